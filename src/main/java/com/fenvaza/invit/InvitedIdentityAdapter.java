/*
 * Binds identity beans to tappable text items and lets the user pick one. Each bean's status
 * drives its view: 0 disabled, 1 enabled and unselected, 2 enabled and selected, any other value
 * disabled. One click listener is built in the constructor before any holder exists and is shared
 * by all holders. It finds its bean through the position stored as the view tag in
 * onBindViewHolder. Picking a free item commits its code through UserInfoControl and changes
 * statuses in the caller's list in place.
 */
package com.fenvaza.invit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaza.R;
import com.fenvaza.info_vp.UserInfoControl;
import com.fenvaza.invit_vp.IdentityBean;

import java.util.List;

public class InvitedIdentityAdapter extends RecyclerView.Adapter<InvitedIdentityAdapter.IdentityViewHolder>{

    private List<IdentityBean> mIdentityData;
    private Context mContext;
    private UserInfoControl mUserInfoControl;
    /**
     * Shared by every holder; created in the constructor so no holder attaches a null listener.
     */
    private View.OnClickListener mClickListener;

    public InvitedIdentityAdapter(List<IdentityBean> identityBeen, Context context) {
        this.mIdentityData = identityBeen;
        this.mContext = context;
        createListener();
        mUserInfoControl = new UserInfoControl(mContext);
    }

    @Override
    public IdentityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's for inflation.
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_invited_identity, null);
        return new IdentityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IdentityViewHolder holder, int position) {
        IdentityBean identityBean = mIdentityData.get(position);
        if (identityBean != null) {
            // The tag carries the position to the click listener, which only receives the view.
            holder.mIdentityTv.setTag(position);
            holder.mIdentityTv.setText(identityBean.getIdenName());
            int status = identityBean.getIdenStatus();
            switch (status) {
                case 0://已被选
                    holder.mIdentityTv.setEnabled(false);
                    holder.mIdentityTv.setSelected(false);
                    break;
                case 1://可选但未选
                    holder.mIdentityTv.setEnabled(true);
                    holder.mIdentityTv.setSelected(false);
                    break;
                case 2://已选上
                    holder.mIdentityTv.setEnabled(true);
                    holder.mIdentityTv.setSelected(true);
                    break;
                default://数据错误,不可选
                    holder.mIdentityTv.setSelected(false);
                    holder.mIdentityTv.setEnabled(false);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return mIdentityData == null ? 0 : mIdentityData.size();
    }

    public class IdentityViewHolder extends RecyclerView.ViewHolder{

        private TextView mIdentityTv;

        public IdentityViewHolder(View itemView) {
            super(itemView);
            mIdentityTv = (TextView) itemView.findViewById(R.id.invited_identity_name);
            mIdentityTv.setOnClickListener(mClickListener);
        }
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Reads the bean from the caller's list, so status changes below are seen by
                // anyone holding that list.
                IdentityBean identityBean = mIdentityData.get(position);
                int status = identityBean.getIdenStatus();
                switch (status) {
                    case 0://已被选
                        break;
                    case 1://可选
                        // Picking commits the identity code at once and rebinds every item. Other
                        // items at status 2 are reset to free.
                        mUserInfoControl.commitNewIdentity(identityBean.getIdenCode());
                        // Example: statuses [0, 2, 1] with the third item tapped end as [0, 1, 2].
                        for (IdentityBean other : mIdentityData) {
                            if (other.getIdenStatus() == 2) {
                                other.setIdenStatus(1);
                            }
                        }
                        identityBean.setIdenStatus(2);
                        notifyDataSetChanged();

                        break;
                    case 2://已选
                        // Tapping the selected item frees it only in the list; no commit call is
                        // made here.
                        identityBean.setIdenStatus(1);
                        notifyItemChanged(position);
                        break;
                    default://数据错误
                        break;
                }
            }
        };
    }
}
