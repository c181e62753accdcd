/*
 * Shows filtered content entries (cover, name, reason, readable badge, age range) in a
 * RecyclerView and opens an album screen when one is tapped. setDataList replaces the list
 * together with the tab info, and addDataList appends a further page to it. The tab's tag id
 * decides which of three album activities a tap launches. The tab info is shared by every row, so
 * all rows in one list open the same kind of album.
 */
package com.aldatro.bus.sns.ui.adapter.multimedia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.FindFilterListBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.evaluation.BooksAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;

import java.util.List;

public class FindFilterAdapter extends RecyclerView.Adapter<FindFilterAdapter.FindViewHolder> {
    private Context mContext;
    private List<FindFilterListBean.DataBean> mDataList;
    /**
     * Tab the current list belongs to; its tag id picks the album activity on click. When it is
     * null, taps do nothing.
     */
    private TabInfoBean mTabInfoBean;

    public FindFilterAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<FindFilterListBean.DataBean> dataList, TabInfoBean tabInfoBean) {
        this.mDataList = dataList;
        this.mTabInfoBean = tabInfoBean;
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current entries and notifies only the inserted range, so existing
     * rows are not rebound; a null argument is ignored. The page is added into the same list
     * object passed to setDataList.
     */
    public void addDataList(List<FindFilterListBean.DataBean> dataList) {
        if (dataList != null) {
            // Example: 10 entries plus a page of 5 gives positionStart 10 and an inserted count of
            // 15 - 10 = 5.
            int positionStart = mDataList.size();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(positionStart, mDataList.size() - positionStart);
        }
    }

    @Override
    public FindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_find_filter, parent, false);
        return new FindViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FindViewHolder holder, int position) {
        final FindFilterListBean.DataBean dataBean = getItem(position);

        if (dataBean != null) {
            // The divider separates a row from the one above, so the first row hides it.
            holder.dividerView.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            BtnStyleUtils.setNormalBackground(mContext, holder.coverView, R.color.b_1, 5);
            ImageLoader.getInstance().displayImage(mContext, dataBean.getCover(), holder.coverView, GlobalDefine.emptyOption,
                    BusGlobalDefine.getImageLoadingListenerForEmtpy());
            holder.nameView.setText(dataBean.getName() != null ? dataBean.getName() : "");
            holder.reasonView.setText(dataBean.getReason() != null ? dataBean.getReason() : "");
            // The readable badge shows only when the flag equals exactly 1.
            holder.readableView.setVisibility(dataBean.getIsReadable() == 1 ? View.VISIBLE : View.GONE);

            String ageRang = null;
            // A range is shown only if either bound is positive; with both at 0 the view is
            // cleared. Example: begin 3, end 6 and unit text U give "3-6U".
            if (dataBean.getSuitableAgeBegin() > 0 || dataBean.getSuitableAgeEnd() > 0) {
                ageRang = dataBean.getSuitableAgeBegin() + "-" + dataBean.getSuitableAgeEnd() + dataBean.getSuitableAgeUnit();
            }
            holder.rangeView.setText(ageRang != null ? ageRang : "");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabInfoBean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", dataBean.getId());
                        try {
                            // Tag id 1 opens the books album, 2 the video album and 3 the song
                            // album, each with the entry id under "content_id"; other ids do
                            // nothing. A tag id that is not an integer makes parseInt throw, the
                            // catch swallows it, and the tap is ignored.
                            int tagId = Integer.parseInt(mTabInfoBean.getTag_id());
                            if (tagId == 1) {
                                ActivityUtils.next((Activity) mContext, BooksAlbumActivity.class, bundle);
                            } else if (tagId == 2) {
                                ActivityUtils.next((Activity) mContext, VideoAlbumActivity.class, bundle);
                            } else if (tagId == 3) {
                                ActivityUtils.next((Activity) mContext, SongAlbumActivity.class, bundle);

                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private FindFilterListBean.DataBean getItem(int position) {
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    public static class FindViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;
        public ImageView coverView;
        public TextView nameView;
        public TextView reasonView;
        public TextView readableView;
        public TextView rangeView;

        public FindViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.divider_line);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            reasonView = (TextView) itemView.findViewById(R.id.reason);
            readableView = (TextView) itemView.findViewById(R.id.readable);
            rangeView = (TextView) itemView.findViewById(R.id.range);

        }
    }
}
