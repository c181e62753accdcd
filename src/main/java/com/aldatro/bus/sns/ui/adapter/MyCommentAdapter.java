/*
 * Lists the user's own comments in a RecyclerView, showing each comment's time, its text and the
 * title of the post it belongs to. Each holder builds one click listener in its constructor. That
 * listener reads the row index from a view tag set at bind time and routes the tap to the
 * ICommentItemListener by position.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.utils.DateUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.MyCommentBean;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;

import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<MyCommentAdapter.MyCommentHolder> {

    /**
     * Set by reference; setCommentList doesn't notify the adapter.
     */
    private List<MyCommentBean>   mCommentList;
    private Context               mContext;
    private ICommentItemListener mItemListener;

    public MyCommentAdapter(ICommentItemListener listener){
        mItemListener = listener;
    }

    public void setCommentList(List<MyCommentBean> mCommentList) {
        this.mCommentList = mCommentList;
    }

    @Override
    public void onBindViewHolder(MyCommentHolder holder, int position) {
        MyCommentBean detailBean = mCommentList.get(position);
        if (detailBean != null) {
            String publishTime = detailBean.getPost_time();
            // Stays 0 if the post time is not a number, so busConvertTime gets 0 instead of the
            // bind failing.
            long commentTime = 0;
            try {
                commentTime = Long.valueOf(publishTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String dynamic = detailBean.getMixture_title();
            holder.timeTv.setText(DateUtils.busConvertTime(commentTime));
            holder.replayTv.setText(detailBean.getPost_content());
            // A missing title shows fixed placeholder text so the line is not blank; both branches
            // set visibility because holders are recycled.
            if (TextUtils.isEmpty(dynamic)) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText("不多说进来看看");
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(dynamic);
            }
            // Each clickable view carries the row index that the listener reads back.
            holder.rootLayout.setTag(R.id.tag_first, position);
            holder.replayTv.setTag(R.id.tag_first, position);
            holder.contentTv.setTag(R.id.tag_first, position);
        }
    }

    @Override
    public MyCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment, parent,
                false);
        return new MyCommentHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return mCommentList == null ? 0 : mCommentList.size();
    }

    class MyCommentHolder extends RecyclerView.ViewHolder {
        TextView                 timeTv;
        TextView                 contentTv;
        TextView                 replayTv;
        LinearLayout rootLayout;
        View.OnClickListener mClickListener;

        public MyCommentHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.message_time);
            contentTv = (TextView) itemView.findViewById(R.id.message_content);
            replayTv = (TextView) itemView.findViewById(R.id.message_my_replay);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.message_item_root);
            createListener();
            contentTv.setOnClickListener(mClickListener);
            replayTv.setOnClickListener(mClickListener);
            rootLayout.setOnClickListener(mClickListener);
        }

        private void createListener() {
            mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Catches a tap that comes before any bind, when the tag is still null and
                    // unboxing it throws, as well as any error from the item listener.
                    try {
                        int pos = (int) v.getTag(R.id.tag_first);
                        int id = v.getId();
                        // The reply text and the whole row both go to onFirstCommentClick; only
                        // the title text goes to onCommentItemClick.
                        if (id == R.id.message_my_replay) {
                            mItemListener.onFirstCommentClick(pos);
                        } else if (id == R.id.message_content) {
                            mItemListener.onCommentItemClick(pos);
                        } else if (id == R.id.message_item_root) {
                            mItemListener.onFirstCommentClick(pos);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }
    }
}
