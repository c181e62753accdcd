/*
 * Shows a list of albums as RecyclerView rows built from AlbumBean objects, each with cover,
 * title, subscriber count, description, tag chip, update badge and follow button. setDataList
 * replaces the list and addDataList appends to it, each followed by a full redraw. A follow tap
 * goes to followAction, which hands the request to AlbumFollowHelper, after a login dialog if the
 * user is logged out. A row tap clears the album's update count, stores the bean, and opens the
 * album detail page. The context is cast to Activity for navigation and to FragmentActivity for
 * the login dialog, so it must be one.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.savedata.AlbumAttentionSaveData;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.AlbumFollowHelper;
import com.aldatro.bus.sns.ui.activity.TagDetailActivity;
import com.aldatro.bus.sns.ui.view.FollowButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumListHolder> {
    private List<AlbumBean> mDataList;
    /**
     * Compared against "1" during binding; only then does the first row show its divider.
     */
    private String type;

    public List<AlbumBean> getDataList() {
        return mDataList;
    }

    private Context mContext;
    private AlbumFollowHelper mFollowHelper;
    /**
     * Created on the first follow tap while logged out, then reused for later taps.
     */
    protected ThirdLoginDialog mThirdLoginDialog;

    public AlbumListAdapter(Context context, String type) {
        this.type = type;
        this.mContext = context;
        // One helper per adapter serves both getFollowState, which reads follow state, and
        // followAction, which sends follow requests.
        mFollowHelper = new AlbumFollowHelper(mContext);
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up here
     * after the next notify.
     */
    public void setDataList(List<AlbumBean> albumBeanList) {
        mDataList = albumBeanList;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Otherwise the items are appended to the list from setDataList,
     * which must already be non-null and support addAll.
     */
    public void addDataList(List<AlbumBean> albumBeanList) {
        if (albumBeanList != null) {
            mDataList.addAll(albumBeanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public AlbumListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_album_view, parent, false);
        return new AlbumListHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbumListHolder holder, final int position) {
        // getItem returns null past the list end or when there is no list; the row is then left
        // with whatever a recycled holder last showed.
        final AlbumBean bean = getItem(position);
        if (bean != null) {
            ImageLoader.getInstance().displayImage(mContext, bean.getCover_img(), holder.albumImage, BusGlobalDefine.albumimageOption, GlobalDefine.getImageLoadingListenerForEmtpy());

            // The divider is also set to GONE in every other case, so a recycled first row does
            // not carry it to other positions.
            if (type.equals("1") && position==0)
            {
                holder.view.setVisibility(View.VISIBLE);
            } else
                {
                    holder.view.setVisibility(View.GONE);
                }
            holder.albumName.setText(bean.getTitle() != null ? bean.getTitle() : "");
            // The count goes through StringUtils.formatNumber and is followed by the fixed "关注"
            // label; followAction redraws this text after a successful follow.
            holder.albumSecondText.setText(StringUtils.formatNumber(bean.getSubscribe_num()) + "  关注");
            if (TextUtils.isEmpty(bean.getDescription())) {
                holder.albumNewText.setVisibility(View.GONE);
            } else {
                holder.albumNewText.setVisibility(View.VISIBLE);
                holder.albumNewText.setText(bean.getDescription());
            }
            // The chip appears only when the tag exists and has a non-empty name. Tapping it opens
            // TagDetailActivity with the tag's id, name and type under the content_* keys.
            if (bean.getTag() != null && !TextUtils.isEmpty(bean.getTag().getName())) {
                holder.albumViewTag.setVisibility(View.VISIBLE);
                holder.albumViewTag.setText(bean.getTag().getName());
                holder.albumViewTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", bean.getTag().getId());
                        bundle.putString("content_info", bean.getTag().getName());
                        bundle.putString("content_type", bean.getTag().getType());
                        ActivityUtils.next((Activity) mContext, TagDetailActivity.class, bundle);
                    }
                });

            } else {
                holder.albumViewTag.setVisibility(View.GONE);
            }
            // A count that does not parse stays 0 and hides the badge. For example "5" shows
            // "5条更新", "150" shows "99+条更新", and "0" hides it.
            int updateCount = 0;
            if (!TextUtils.isEmpty(bean.getUpdate_count())) {
                try {
                    updateCount = Integer.parseInt(bean.getUpdate_count());
                } catch (Exception e) {
                }
                if (updateCount > 0) {
                    holder.albumUpdateCountText.setVisibility(View.VISIBLE);
                    if (updateCount > 99) {
                        holder.albumUpdateCountText.setText("99+条更新");
                    } else {
                        holder.albumUpdateCountText.setText(updateCount + "条更新");
                    }

                } else {
                    holder.albumUpdateCountText.setVisibility(View.GONE);
                }
            } else {
                holder.albumUpdateCountText.setVisibility(View.GONE);
            }
            // The button's state comes from getFollowState, but the button is hidden when the
            // album's user id matches the current user's id.
            int state = getFollowState(bean);
            holder.followButton.setState(state);
            if (bean.getUser_id().equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            // When logged in, the tap follows at once. Otherwise the login dialog is shown, and a
            // successful login runs followAction with the holder and bean captured here. A failed
            // login does nothing.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        followAction(holder, bean, position);
                    } else {
                        if (mThirdLoginDialog == null) {
                            mThirdLoginDialog = new ThirdLoginDialog();
                        }
                        mThirdLoginDialog.showStyleDialog((FragmentActivity) mContext);
                        mThirdLoginDialog.setThirdLoginListener(new ILoginListener() {
                            @Override
                            public void onLoginSuccess(int requestCode, String data) {
                                followAction(holder, bean, position);
                            }

                            @Override
                            public void onLoginFailed(int requestCode, String msg) {
                            }
                        }, 1);

                    }
                }
            });

            // The update count is reset in the list entry at the bound position and saved under
            // ALBUM_LIST_KEY. The full redraw then hides that row's badge before the detail page
            // opens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the album clears its unread update count
                    if (mDataList != null && mDataList.get(position) != null) {
                        mDataList.get(position).setUpdate_count("0");
                        SaveDataHelper.getInstance().getAlbumAttionPreference().update(AlbumAttentionSaveData.ALBUM_LIST_KEY, mDataList.get(position));
                    }

                    // The adapter position is read at click time and sent as list_position, while
                    // the list write above uses the position captured at bind time.
                    int listPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content_info", bean);
                    bundle.putInt("list_position", listPosition);
                    // Passes the bean and list position to the album detail page with request code
                    // 701, so the calling activity can match the result.
                    AppEngine.getInstance().getTopicHelper().gotoPage((Activity) mContext, TopicHelper.INTERNAL_PAGE_ALBUM_DETAIL, bundle, 701);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Returns null instead of throwing when there is no list or the position is past its end.
     */
    private AlbumBean getItem(int position) {
        return mDataList != null && mDataList.size() > position ? mDataList.get(position) : null;
    }

    /**
     * Returns 0, 1 or 2 for FollowButton. Logged out gives 0 and also writes "0" into the bean's
     * is_subscribed. Logged in gives 1 when mFollowHelper.isFollowing is true, checked first, then
     * 2 when is_subscribed is "1", and 0 otherwise.
     */
    private int getFollowState(AlbumBean albumBean) {
        int state = 0;
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            albumBean.setIs_subscribed("0");
        } else if (mFollowHelper.isFollowing(albumBean)) {
            state = 1;
        } else if ("1".equals(albumBean.getIs_subscribed())) {
            state = 2;
        }
        return state;
    }

    /**
     * Results for other album ids are ignored. The button state is recomputed from the bean's
     * is_subscribed as it stands when the result arrives, if the row still shows that album. On
     * success the bean is posted on EventBus and, if the row still shows it, its subscriber count
     * is redrawn; on failure the message is shown as a toast.
     */
    private void followAction(final AlbumListHolder holder, final AlbumBean bean, int position) {
        mFollowHelper.followAlbum(holder.followButton, bean, new AlbumFollowHelper.FollowListener() {
            @Override
            public void followResult(String albumId, boolean success, String msg) {
                if (albumId.equals(bean.getId())) {
                    int current = holder.getAdapterPosition();
                    // Compares object identity with the bean captured when the row was bound. A
                    // holder recycled for another album fails the check, so only the EventBus post
                    // or the toast happens.
                    boolean shown = current != RecyclerView.NO_POSITION && getItem(current) == bean;
                    if (shown) {
                        holder.followButton.setState("1".equals(bean.getIs_subscribed()) ? 2 : 0);
                    }
                    if (success) {
                        EventBus.getDefault().post(bean);
                        if (shown) {
                            holder.albumSecondText.setText(StringUtils.formatNumber(bean.getSubscribe_num()) + "  关注");
                        }
                    } else {
                        ToastUtil.showToast(mContext, msg);
                    }
                }
            }
        });
    }

    /**
     * Looks up each row's views once when the row is inflated; binding then reuses these
     * references.
     */
    class AlbumListHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView albumImage;
        TextView albumName;
        TextView albumViewTag;
        TextView albumSecondText;
        TextView albumUpdateCountText;
        TextView albumNewText;
        FollowButton followButton;
        View view;
        public AlbumListHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            albumImage = (ImageView) itemView.findViewById(R.id.album_image);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumViewTag = (TextView) itemView.findViewById(R.id.album_view_tag);
            albumSecondText = (TextView) itemView.findViewById(R.id.album_second_text);
            albumUpdateCountText = (TextView) itemView.findViewById(R.id.update_count);
            albumNewText = (TextView) itemView.findViewById(R.id.album_new_text);
            followButton = (FollowButton) itemView.findViewById(R.id.follow_button);
            // The divider whose visibility onBindViewHolder sets from type and position.
            view = itemView.findViewById(R.id.divider_follow_album);
        }
    }
}
