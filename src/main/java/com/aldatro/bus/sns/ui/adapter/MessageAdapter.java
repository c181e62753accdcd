/*
 * Lists reply notifications in a RecyclerView. Each row shows the replier's avatar, name and time,
 * the replied-to text and the reply, and the first mNewSize rows carry a red dot. Taps on the
 * avatar, the name or the row are passed by list index to the ICommentItemListener given to the
 * constructor.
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

import com.evvenix.GlobalDefine;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.DateUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.MessageDetailBean;
import com.aldatro.bus.sns.ui.listener.ICommentItemListener;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHold> {

    /**
     * Count of leading rows treated as new. The default of -1 marks none, since every position is
     * at least 0; with 3, rows 0 to 2 get the dot.
     */
    private int mNewSize = -1;
    private List<MessageDetailBean> mMessageList;
    private Context                 mContext;
    private ICommentItemListener mCommentLisnter;

    public MessageAdapter(ICommentItemListener lisnter) {
        mCommentLisnter = lisnter;
    }

    /**
     * Keeps the caller's list by reference and doesn't notify, so the caller refreshes the
     * adapter.
     */
    public void setMessageList(List<MessageDetailBean> mMessageList) {
        this.mMessageList = mMessageList;
    }

    public void setNewSize(int mNewSize) {
        this.mNewSize = mNewSize;
    }

    @Override
    public MessageViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for the bind, which needs it for image loading and string resources.
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_message, parent,
                false);
        return new MessageViewHold(convertView);
    }

    @Override
    public void onBindViewHolder(MessageViewHold holder, int position) {
        if (mMessageList != null) {
            MessageDetailBean detailBean = mMessageList.get(position);
            if (detailBean != null) {
                //init data
                ImageLoader.getInstance().displayImage(mContext,
                        detailBean.getFrom_user_avatar(), holder.headerIv,
                        GlobalDefine.avatarImageOption);
                String createTime = detailBean.getCreate_time();
                // A create time that doesn't parse as a long is only logged, and the time text for
                // that row is not set.
                try {
                    long time = Long.valueOf(createTime);
                    holder.timeTv.setText(DateUtils.busConvertTime(time));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                holder.nameTv.setText(String.format(mContext.getString(R.string.new_message_replay),
                        detailBean.getFrom_username()));
                String toContent = detailBean.getTo_content();
                String toName = detailBean.getTo_username();
                // With a target name, the shown text becomes the name, a full-width colon, then
                // the content, as in "name：text".
                if (!TextUtils.isEmpty(toName)){
                    toContent = toName + "：" + toContent;
                }
                holder.contentTv.setText(toContent);
                holder.replayTv.setText(detailBean.getFrom_content());
                // The drawable is cleared as well as set, because recycled holders may still carry
                // the dot.
                if (position >= mNewSize) {
                    holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                            .red_dot, 0);
                }
                setBackListener(holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    /**
     * A new listener is made on each bind; the position travels in tag_first so the listener can
     * report which row was tapped.
     */
    private void setBackListener(MessageViewHold holder, int position) {
        MessageViewClickListener clickListener = new MessageViewClickListener();
        holder.headerIv.setOnClickListener(clickListener);
        holder.nameTv.setOnClickListener(clickListener);
        holder.rootLayout.setOnClickListener(clickListener);
        holder.headerIv.setTag(R.id.tag_first,position);
        holder.nameTv.setTag(R.id.tag_first,position);
        holder.rootLayout.setTag(R.id.tag_first,position);

    }

    /**
     * The avatar and the name both go to onAvaterClick, and the row root goes to
     * onCommentItemClick.
     */
    class MessageViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int listPosition = (int) v.getTag(R.id.tag_first);
            int id = v.getId();
            if (id == R.id.message_header || id == R.id.message_name) {
                mCommentLisnter.onAvaterClick(listPosition);
            } else if (id == R.id.message_item_root) {
                mCommentLisnter.onCommentItemClick(listPosition);
            }
        }
    }

    class MessageViewHold extends RecyclerView.ViewHolder{
        CircleImageView headerIv;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        TextView replayTv;
        LinearLayout rootLayout;

        public MessageViewHold(View itemView) {
            super(itemView);
            headerIv = (CircleImageView) itemView.findViewById(R.id.message_header);
            nameTv = (TextView) itemView.findViewById(R.id.message_name);
            timeTv = (TextView) itemView.findViewById(R.id.message_time);
            contentTv = (TextView) itemView.findViewById(R.id.message_content);
            replayTv = (TextView) itemView.findViewById(R.id.message_replay_content);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.message_item_root);
        }
    }
}
