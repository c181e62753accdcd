/*
 * Displays one top-level comment and its replies as the single row of a RecyclerView.
 * onBindViewHolder reads the bean given to setCommentData and fills the inflated item layout. It
 * tags each tappable view with its adapter position and hands the reply list to a
 * SecondaryCommentDetailView. Two shared listeners, built once in the constructor, read that tag
 * back and route taps and long-presses to the ICommentItemListener. The listeners must exist
 * before any holder is created, because the holder constructor attaches them.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.StringUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.FirstCommentBean;
import com.aldatro.bus.sns.bean.SecondaryCommentBean;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;
import com.aldatro.bus.sns.ui.view.SecondaryCommentDetailView;

import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<CommentDetailAdapter.CommentDetailHolder> {

    /**
     * The comment shown by the row; while it is null, binding returns without touching any view.
     */
    private FirstCommentBean mCommentDetail;

    /**
     * Taken from the parent in onCreateViewHolder and reused while binding for image loading and
     * theme colours, so it stays null until the first holder is created.
     */
    private Context mContext;

    /**
     * A comment whose getType() equals this value (2) gets the excellentIv badge; any other type
     * hides it.
     */
    private final int COMMENT_LEVEL_THREE = 2;

    private ICommentItemListener mItemListener;

    private View.OnLongClickListener mLongClickListener;

    private View.OnClickListener mClickListener;

    /**
     * The listeners are built here, before any holder exists, because CommentDetailHolder's
     * constructor attaches them; built later, every holder would receive null listeners.
     */
    public CommentDetailAdapter(ICommentItemListener itemListener){
        mItemListener =  itemListener;
        createListener();
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so the caller has to trigger
     * a refresh for a new bean to appear.
     */
    public void setCommentData(FirstCommentBean data){
        mCommentDetail = data;
    }

    @Override
    public CommentDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_detail, parent, false);
        return new CommentDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentDetailHolder holder, int position) {
        if (mCommentDetail == null){
            return;
        }
        // Stores the adapter position on each tappable view under tag_first so the shared
        // listeners can recover it; since getItemCount is fixed at 1, the stored value is always
        // 0.
        holder.headerIv.setTag(R.id.tag_first,position);
        holder.nameTv.setTag(R.id.tag_first,position);
        holder.upDoneIv.setTag(R.id.tag_first,position);
        holder.shareIv.setTag(R.id.tag_first,position);
        holder.commentTv.setTag(R.id.tag_first,position);
        holder.timeTv.setTag(R.id.tag_first,position);
        holder.firstLayout.setTag(R.id.tag_first,position);
        holder.headerLayout.setTag(R.id.tag_first,position);

        ImageLoader.getInstance().displayImage(mContext, mCommentDetail.getAvatar(), holder.headerIv, GlobalDefine.avatarImageOption);
        holder.nameTv.setText(mCommentDetail.getNickname());
        // Is_lz equal to 1 puts a badge drawable to the right of the name; any other value clears
        // the compound drawables, so a recycled view does not keep an earlier badge.
        if (1 == mCommentDetail.getIs_lz()){
            holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ksc_siji,0);
        }else{
            holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        holder.upCountTv.setText(StringUtils.formatNumber(mCommentDetail.getLike_count()));
        holder.timeTv.setText(DateUtils.busConvertTime(mCommentDetail.getCreate_time()));
        if(mCommentDetail.getType() == COMMENT_LEVEL_THREE){
            holder.excellentIv.setVisibility(View.VISIBLE);
        }else{
            holder.excellentIv.setVisibility(View.GONE);
        }
        holder.commentTv.setText(mCommentDetail.getContent());
        // User_action 1 marks the like icon selected and not clickable and colours the count with
        // t_7; any other value restores selection, clickability and t_1. This setClickable call
        // runs after the holder constructor's setOnClickListener, so it is the one that takes
        // effect.
        int upState = mCommentDetail.getUser_action();
        if(upState == 1){
            holder.upDoneIv.setSelected(true);
            holder.upDoneIv.setClickable(false);
            holder.upCountTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
        }else{
            holder.upDoneIv.setSelected(false);
            holder.upDoneIv.setClickable(true);
            holder.upCountTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_1));
        }

        List<SecondaryCommentBean> commentList = mCommentDetail.getChild_post_list();
        // A null or empty reply list hides the divider, fills the empty view with a fixed icon and
        // message, and makes the reply view INVISIBLE so it keeps its space. Otherwise the empty
        // view goes GONE and the root view is reset to full width and wrapped height.
        if(commentList == null || commentList.size() == 0){
            holder.secondLine .setVisibility(View.GONE);
            holder.mEmpty.setVisibility(View.VISIBLE);
            holder.mEmpty.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
            ((ImageView)holder.mEmpty.findViewById(R.id.empty_image)).setImageResource(R.drawable.empty_icon_3);
            ((TextView)holder.mEmpty.findViewById(R.id.empty_text)).setText("尴尬了，什么都没有");
            holder.secondaryView.setVisibility(View.INVISIBLE);

        }else{
            holder.secondLine .setVisibility(View.VISIBLE);
            holder.mEmpty.setVisibility(View.GONE);
            holder.secondaryView.setVisibility(View.VISIBLE);
            holder.rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        //二级评论赋值
        holder.secondaryView.setSecondaryCommentListener(mItemListener,position);
        // The reply list is passed on even when it is null or empty, after the listener and row
        // position have been set.
        holder.secondaryView.setCommentList(commentList);
        holder.secondaryView.setIsHideMore(true);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Both listeners read the position from tag_first. A missing tag makes the unboxing cast
     * throw, which is caught and ends handling, and a negative position ends it too; the
     * long-click then returns false and leaves the event unconsumed.
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = -1;
                try {
                    position = (int) v.getTag(R.id.tag_first);
                    if (position < 0){
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                int id = v.getId();
                // Avatar, name and time share one callback, while share, like and the comment body
                // areas each map to their own; any other id does nothing.
                if (id == R.id.comment_avater || id == R.id.comment_name || id == R.id.comment_time) {
                    if (mItemListener != null){
                        mItemListener.onAvaterClick(position);
                    }
                } else if (id == R.id.comment_share) {
                    if (mItemListener != null){
                        mItemListener.onShareClick(position);
                    }
                }else if(id == R.id.comment_up){
                    if (mItemListener != null){
                        mItemListener.onUpDoneClick(position);
                    }
                }else if(id == R.id.comment_first_layout || id == R.id.comment_user_layout || id == R.id.comment_first){ //评论内容
                    if (mItemListener != null){
                        mItemListener.onFirstCommentClick(position);
                    }
                }
            }
        };

        mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = -1;
                try {
                    position = (int) v.getTag(R.id.tag_first);
                    if (position < 0){
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // Returning true consumes the long-press, so the click listener also registered on
                // the comment text does not fire afterwards.
                if (mItemListener != null){
                    mItemListener.onFirstLongClick(v,position);
                }
                return true;
            }
        };
    }

    /**
     * Inner class, so its constructor can read the adapter's listener fields. It looks up the item
     * views once and attaches the click listener to the avatar, name, time, like, share, both
     * layouts and the comment text, plus the long-click on the comment text.
     */
    class CommentDetailHolder extends RecyclerView.ViewHolder{

        CircleImageView headerIv;

        ImageView excellentIv;

        TextView nameTv;

        TextView timeTv;

        ImageView shareIv;

        ImageView upDoneIv;

        TextView upCountTv;

        TextView commentTv;

        SecondaryCommentDetailView secondaryView;

        View rootView;

        ViewStub headerStub;

        ViewStub footerStub;

        View secondLine;

        View firstLayout;

        View headerLayout;

        View mEmpty;

        public CommentDetailHolder(View itemView) {
            super(itemView);

            headerStub = (ViewStub) itemView.findViewById(R.id.comment_header_stub);
            footerStub = (ViewStub) itemView.findViewById(R.id.comment_footer_stub);
            secondaryView = (SecondaryCommentDetailView) itemView.findViewById(R.id.comment_second);
            rootView = itemView.findViewById(R.id.root_view);

            headerIv = (CircleImageView) itemView.findViewById(R.id.comment_avater);
            nameTv = (TextView) itemView.findViewById(R.id.comment_name);
            timeTv = (TextView) itemView.findViewById(R.id.comment_time);
            upDoneIv = (ImageView) itemView.findViewById(R.id.comment_up);
            upCountTv = (TextView) itemView.findViewById(R.id.comment_count);
            shareIv = (ImageView) itemView.findViewById(R.id.comment_share);
            excellentIv = (ImageView) itemView.findViewById(R.id.comment_excellent);
            commentTv = (TextView) itemView.findViewById(R.id.comment_first);
            secondLine = itemView.findViewById(R.id.first_second_line);
            firstLayout = itemView.findViewById(R.id.comment_first_layout);
            headerLayout = itemView.findViewById(R.id.comment_user_layout);
            mEmpty = itemView.findViewById(R.id.global_empty_view);

            headerIv.setOnClickListener(mClickListener);
            nameTv.setOnClickListener(mClickListener);
            upDoneIv.setOnClickListener(mClickListener);
            shareIv.setOnClickListener(mClickListener);
            timeTv.setOnClickListener(mClickListener);
            firstLayout.setOnClickListener(mClickListener);
            headerLayout.setOnClickListener(mClickListener);
            commentTv.setOnLongClickListener(mLongClickListener);
            commentTv.setOnClickListener(mClickListener);
        }
    }

    class CommentItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

        }
    }

}
