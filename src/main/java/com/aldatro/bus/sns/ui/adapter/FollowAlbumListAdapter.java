/*
 * Lists followed albums in a RecyclerView, binding each AlbumBean to a row that shows its cover,
 * title, last-update time and, when present, its latest trend text. Data comes in through setData,
 * and taps go out through an OnItemClickListener set with setListener. The listener may be set at
 * any time, because the handlers read the field only when a tap happens. The follow button in the
 * row layout is hidden on every bind.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.DateUtils;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;

import java.util.List;

public class FollowAlbumListAdapter extends RecyclerView.Adapter<FollowAlbumListAdapter.FollowAlbumListHold> {

    private Context context;
    private List<AlbumBean> albumBeanList;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the reference and makes no notify call, so the caller refreshes the view after
     * changing the data.
     */
    public void setData(List<AlbumBean> albumBeanList) {
        this.albumBeanList = albumBeanList;
    }

    @Override
    public FollowAlbumListHold onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The context is taken from the parent here and reused by onBindViewHolder for image
        // loading; RecyclerView always creates a holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_album_view, parent, false);
        return new FollowAlbumListHold(view);
    }

    @Override
    public void onBindViewHolder(final FollowAlbumListHold holder, final int position) {
        final AlbumBean bean = albumBeanList.get(position);
        // A null entry skips binding entirely, including the listeners.
        if (bean != null) {
            holder.followButton.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(context, bean.getCover_img(), holder.albumImage, BusGlobalDefine.albumimageOption,
                    GlobalDefine.getImageLoadingListenerForEmtpy());
            holder.albumName.setText(bean.getTitle());
            // update_time is stored as a string and parsed as a long before it is formatted.
            holder.albumSecondText.setText("最近更新：" + DateUtils.busConvertTime(Long.parseLong(bean.getUpdate_time())));
            // Null and empty trend text both hide the line; otherwise the line is made visible
            // again, since a recycled row may have hidden it.
            if (TextUtils.isEmpty(bean.getLast_trends_content())) {
                holder.albumNewText.setVisibility(View.GONE);
            } else {
                holder.albumNewText.setVisibility(View.VISIBLE);
                holder.albumNewText.setText(bean.getLast_trends_content());
            }
            // Each bind sets new listeners that replace those left from the row's previous item;
            // they capture this bind's position and bean.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, bean);
                    }
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(position, albumBeanList, v);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return albumBeanList == null ? 0 : albumBeanList.size();
    }


    class FollowAlbumListHold extends RecyclerView.ViewHolder {

        ImageView albumImage;
        TextView albumName;
        LinearLayout itemLayout;
        TextView albumSecondText;
        TextView albumNewText;
        View followButton;

        public FollowAlbumListHold(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            albumImage = (ImageView) itemView.findViewById(R.id.album_image);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumSecondText = (TextView) itemView.findViewById(R.id.album_second_text);
            albumNewText = (TextView) itemView.findViewById(R.id.album_new_text);
            followButton = itemView.findViewById(R.id.follow_button);

        }
    }


    /**
     * Row tap callbacks; the long press also receives the whole list and the pressed view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, AlbumBean bean);

        void onItemLongClick(int position, List<AlbumBean> albumBeanList, View itemView);
    }
}
