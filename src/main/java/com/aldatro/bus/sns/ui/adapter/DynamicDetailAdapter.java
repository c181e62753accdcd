/*
 * Lists top-level comments in a RecyclerView, one row per FirstCommentBean, each with its replies
 * in a SecondaryCommentView. Each row can also show a section header and a footer, inflated from
 * ViewStubs when first needed. setCommentData, setAdapterListener and setMoreHotText only store
 * values, and onBindViewHolder reads them. While binding, it tags each tappable view with its
 * position and attaches two shared listeners, which read the tag back and forward events to the
 * ICommentItemListener. The dispatch calls that listener directly, so setAdapterListener must be
 * called before rows can be tapped.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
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
import com.aldatro.bus.sns.ui.view.SecondaryCommentView;

import java.util.List;

public class DynamicDetailAdapter extends RecyclerView.Adapter<DynamicDetailAdapter.RecyclerHolder> {

    /**
     * Stored by reference from setCommentData; binding and getItemCount read it directly, so
     * changes show only after the caller notifies the adapter.
     */
    private List<FirstCommentBean> mCommentList;

    private Context mContext;

    /**
     * Type values: 2 shows the excellentIv badge, and 0 picks one section header label while every
     * other value picks the other.
     */
    private final int COMMENT_LEVEL_THREE = 2;
    private final int COMMENT_LEVEL_TWO = 1;
    private final int COMMENT_LEVEL_ONE = 0;
    private ICommentItemListener mItemListener;
    private View.OnLongClickListener mLongClickListener;

    private View.OnClickListener mCommentClickListener;

    /**
     * Footer label text; when it is null or empty, setSeparate falls back to a fixed default
     * string.
     */
    private String mMoreHot;



    public DynamicDetailAdapter(){
        createListener();
    }

    public void setCommentData(List<FirstCommentBean> list){
        mCommentList = list;
    }

    public void setAdapterListener(ICommentItemListener itemListener){
        mItemListener = itemListener;
    }

    public void setMoreHotText(String s){
        mMoreHot = s;
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for use in binding, so image loading and theme colours depend on a holder
        // having been created first.
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_detail_comment,parent,false);
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // A null entry returns before any view is filled, tagged or given a listener.
        FirstCommentBean commentDetail = mCommentList.get(position);
        if (commentDetail == null){
            return;
        }
        ImageLoader.getInstance().displayImage(mContext, commentDetail.getAvatar(), holder.avaterIv, GlobalDefine.avatarImageOption);
        holder.nameTv.setText(commentDetail.getNickname());
        holder.upCountTv.setText(StringUtils.formatNumber(commentDetail.getLike_count()));
        holder.timeTv.setText(DateUtils.busConvertTime( commentDetail.getCreate_time()));
        int commentLevel = commentDetail.getType();
        if(COMMENT_LEVEL_THREE == commentLevel){
            holder.excellentIv.setVisibility(View.VISIBLE);
        }else{
            holder.excellentIv.setVisibility(View.GONE);
        }
        holder.commentTv.setText(commentDetail.getContent());
        int upState = commentDetail.getUser_action();
        // setEnabled is used rather than setClickable because the setOnClickListener call further
        // down marks the view clickable again. A disabled view still delivers no click, so
        // onUpDoneClick cannot fire while user_action is 1.
        if(upState == 1){
            holder.upDoneIv.setSelected(true);
            holder.upDoneIv.setEnabled(false);
            holder.upCountTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
        }else{
            holder.upDoneIv.setSelected(false);
            holder.upDoneIv.setEnabled(true);
            holder.upCountTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_1));
        }

        setSecondaryComment(holder,commentDetail,position);
        setSeparate(holder,commentDetail);

        // Tags and listeners are reapplied on every bind, so a recycled holder reports its current
        // position rather than the one it was first bound at.
        holder.shareIv.setTag(R.id.tag_first,position);
        holder.avaterIv.setTag(R.id.tag_first,position);
        holder.nameTv.setTag(R.id.tag_first,position);
        holder.commentTv.setTag(R.id.tag_first,position);
        holder.upDoneIv.setTag(R.id.tag_first,position);
        holder.timeTv.setTag(R.id.tag_first,position);
        holder.firstLayout.setTag(R.id.tag_first,position);
        holder.headerLayout.setTag(R.id.tag_first,position);

        holder.shareIv.setOnClickListener(mCommentClickListener);
        holder.avaterIv.setOnClickListener(mCommentClickListener);
        holder.nameTv.setOnClickListener(mCommentClickListener);
        holder.upDoneIv.setOnClickListener(mCommentClickListener);
        holder.timeTv.setOnClickListener(mCommentClickListener);
        holder.firstLayout.setOnClickListener(mCommentClickListener);
        holder.headerLayout.setOnClickListener(mCommentClickListener);
        holder.commentTv.setOnLongClickListener(mLongClickListener);
        holder.commentTv.setOnClickListener(mCommentClickListener);
    }




    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for an item before
        // setCommentData.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    /**
     * A null or empty reply list clears the view. Otherwise it receives the total from
     * getChild_post_count, which is a separate value from the list size, then the listener with
     * this row's position, then the list itself.
     */
    private void setSecondaryComment(RecyclerHolder holder,FirstCommentBean commentBean,int position){
        List<SecondaryCommentBean> secondaryList = commentBean.getChild_post_list();
        if(secondaryList == null || secondaryList.size() == 0){
            holder.secondaryView.cleanComment();
        }else{
            holder.secondaryView.setSeconDaryAllSize(commentBean.getChild_post_count());
            holder.secondaryView.setSecondaryCommentListener(mItemListener,position);
            holder.secondaryView.setCommentList(secondaryList);
        }

    }

    /**
     * Each stub is inflated at most once per holder; the inflated view and its label are cached on
     * the holder and only made visible on later binds. Hiding goes through the stub, since
     * ViewStub.setVisibility forwards to the inflated view once it exists and, before that, hides
     * the stub without inflating it.
     */
    private void setSeparate(RecyclerHolder holder, FirstCommentBean comment) {
        if (comment.isShow_more_hot()) { //查看更多热评
            if (holder.footerView == null) {
                holder.footerView = holder.footerStub.inflate();
                holder.moreHotTv = (TextView) holder.footerView.findViewById(R.id.comment_separate_more_hot);
            } else {
                holder.footerView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mMoreHot)) { //如果无数据，text默认为查看更多热评
                holder.moreHotTv.setText("查看更多热评");
            } else {
                holder.moreHotTv.setText(mMoreHot);
            }
            // A fresh listener is attached on each bind that shows the footer, replacing the
            // previous one.
            holder.footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemListener.onMoreHotCommentClick();
                }
            });
        } else {
            holder.footerStub.setVisibility(View.GONE);
        }
        if (comment.isShow_latest()) { //最新评论 or 热门评论
            if (holder.headerView == null) {
                holder.headerView = holder.headerStub.inflate();
                holder.commentLab = (TextView) holder.headerView.findViewById(R.id.comment_separate_new_lab);
            } else {
                holder.headerView.setVisibility(View.VISIBLE);
            }
            // Type 0 gets one label; any other type, including the badge type 2, gets the other.
            int commentLevel = comment.getType();
            if(commentLevel == COMMENT_LEVEL_ONE){
                holder.commentLab.setText("最新评论");
            }else{
                holder.commentLab.setText("热门评论");
            }
        } else {
            holder.headerStub.setVisibility(View.GONE);
        }
    }

    private void createListener(){

        mCommentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing tag makes the unboxing cast throw, which is caught and ends handling,
                // as does a negative position. Avatar, name and time share one callback, while the
                // body areas, share and like each map to their own.
                int position = 0;
                try {
                    position = (int) v.getTag(R.id.tag_first);
                    if (position < 0) {
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                int id = v.getId();
                if (id == R.id.comment_avater || id == R.id.comment_name || id == R.id.comment_time) {
                    mItemListener.onAvaterClick(position);
                }else if(id == R.id.comment_share){
                    mItemListener.onShareClick(position);
                }else if (id == R.id.comment_first_layout || id == R.id.comment_user_layout || id == R.id.comment_first) {
                    mItemListener.onFirstCommentClick(position);
                }else if(id == R.id.comment_up){
                    mItemListener.onUpDoneClick(position);
                }
            }
        };
        // Returning true consumes the long-press, so the click listener also set on the comment
        // text does not fire afterwards.
        mLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = (int) v.getTag(R.id.tag_first);
                mItemListener.onFirstLongClick(v,position);
                return true;
            }
        };
    }



    /**
     * Looks up the row's views once. headerView, footerView and their labels start null and are
     * filled by setSeparate when a row first needs them.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder{
        ViewStub headerStub;

        ViewStub footerStub;

        /**
         * Stays null until headerStub is inflated, and setSeparate uses that to decide between
         * inflating and simply showing it; footerView works the same way.
         */
        View headerView;

        TextView commentLab;

        View footerView;

        TextView moreHotTv;

        SecondaryCommentView secondaryView;

        CircleImageView avaterIv;

        TextView nameTv;

        TextView timeTv;

        ImageView upDoneIv;

        TextView upCountTv;

        ImageView shareIv;

        ImageView excellentIv;

        TextView commentTv;

        View firstLayout;

        View headerLayout;

        public RecyclerHolder(View itemView) {
            super(itemView);

            headerStub = (ViewStub) itemView.findViewById(R.id.comment_header_stub);
            footerStub = (ViewStub) itemView.findViewById(R.id.comment_footer_stub);
            secondaryView = (SecondaryCommentView) itemView.findViewById(R.id.comment_second);

            avaterIv = (CircleImageView) itemView.findViewById(R.id.comment_avater);
            nameTv = (TextView) itemView.findViewById(R.id.comment_name);
            timeTv = (TextView) itemView.findViewById(R.id.comment_time);
            upDoneIv = (ImageView) itemView.findViewById(R.id.comment_up);
            upCountTv = (TextView) itemView.findViewById(R.id.comment_count);
            shareIv = (ImageView) itemView.findViewById(R.id.comment_share);
            excellentIv = (ImageView) itemView.findViewById(R.id.comment_excellent);
            commentTv = (TextView) itemView.findViewById(R.id.comment_first);
            firstLayout = itemView.findViewById(R.id.comment_first_layout);
            headerLayout = itemView.findViewById(R.id.comment_user_layout);
        }
    }
}
