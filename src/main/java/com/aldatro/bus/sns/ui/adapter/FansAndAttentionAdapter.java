/*
 * Lists users in a RecyclerView, each row showing an avatar, a nickname and a subtitle taken from
 * the last trend content, then the signature, then a default string. Tapping a row opens
 * UserCenterActivity with the user id read back from the row's tag. A long press sends the row's
 * current adapter position and the whole list to the optional OnItemClickListener. mContext is set
 * from the parent in onCreateViewHolder, and binding and clicks use it afterwards. setDataList
 * does not notify, so the caller must call notifyDataSetChanged itself.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.FansDetailBean;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;

import java.util.List;

public class FansAndAttentionAdapter extends RecyclerView.Adapter<FansAndAttentionAdapter.FansAndAttentionHold> {
    private Context mContext;
    private List<FansDetailBean> mFansList;
    /**
     * One listener instance serves every row and finds the user through the view tag instead of
     * capturing a bean.
     */
    private FansAndAttentionItemListener mItemListener = new FansAndAttentionItemListener();
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FansAndAttentionHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time a view is created. The click handler
        // later casts it to Activity.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fans_attention, parent, false);
        return new FansAndAttentionHold(view);
    }

    /**
     * The list is only stored, so rows are not redrawn until the caller notifies the adapter.
     */
    public void setDataList(List<FansDetailBean> fansList) {
        mFansList = fansList;
    }

    @Override
    public void onBindViewHolder(final FansAndAttentionHold holder, final int position) {
        // Binding needs a non-null list; getItemCount returns 0 for null, so bind is not reached
        // then. A null element is skipped, and that recycled row keeps its previous content.
        final FansDetailBean fansDetailBean = mFansList.get(position);
        if (fansDetailBean != null) {
            ImageLoader.getInstance().displayImage(mContext, fansDetailBean.getAvatar(), holder.headerIv, GlobalDefine.avatarImageOption);
            // 优先显示最后一条动态
            String signStr = fansDetailBean.getLast_trends_content();
            // 其次显示个性签名
            if (TextUtils.isEmpty(signStr)) {
                signStr = fansDetailBean.getSignature();
            }
            // 都没有时给个默认值
            if (TextUtils.isEmpty(signStr)) {
                signStr = mContext.getString(R.string.user_info_sign);
            }
            holder.nameTv.setText(fansDetailBean.getNickname());
            holder.signTv.setText(signStr);
            // The click handler reads this tag back as a String user id.
            holder.itemLayout.setTag(fansDetailBean.getUser_id());
            holder.itemLayout.setOnClickListener(mItemListener);

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The current adapter position is used rather than the captured one, so the
                    // position stays right after insertions or removals. NO_POSITION, which comes
                    // while an update is pending, is ignored.
                    int currentPosition = holder.getAdapterPosition();
                    if (listener != null && currentPosition != RecyclerView.NO_POSITION) {
                        // The whole list is passed along with the row's current adapter position.
                        listener.onItemLongClick(currentPosition, mFansList, view);
                    }
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the row's click.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return mFansList == null ? 0 : mFansList.size();
    }

    class FansAndAttentionHold extends RecyclerView.ViewHolder {
        CircleImageView headerIv;
        TextView nameTv;
        TextView signTv;
        View bottomLine;
        LinearLayout itemLayout;

        public FansAndAttentionHold(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_fans_attention_layout);
            headerIv = (CircleImageView) itemView.findViewById(R.id.user_header);
            nameTv = (TextView) itemView.findViewById(R.id.user_name);
            signTv = (TextView) itemView.findViewById(R.id.user_sign);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
        }


    }

    class FansAndAttentionItemListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The id check makes only the row layout open the user page.
            if (v.getId() == R.id.item_fans_attention_layout) {
                String userId = (String) v.getTag();
                // A null or empty user id opens nothing.
                if (!TextUtils.isEmpty(userId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", userId);
                    ActivityUtils.next((Activity) mContext, UserCenterActivity.class, bundle);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, FansDetailBean fansDetailBean);

        void onItemLongClick(int pos, List<FansDetailBean> fansList, View v);
    }
}
