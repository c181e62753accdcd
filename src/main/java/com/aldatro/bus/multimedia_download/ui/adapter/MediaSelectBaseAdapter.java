/*
 * Base for adapters that list the items of one album and let the user pick items. Subclasses bind
 * each row and return its id, fill the selection for select-all and act on the selection in
 * downloadSelectItems; this class draws the selection icon, progress ring and complete mark and
 * handles taps. Items that already have a download record, loaded into recordMap by
 * initDownloadRecordMap, cannot be selected, so the all-selected test counts only items without a
 * record. Record payloads keep the map and a row's progress current without a full rebind.
 */
package com.aldatro.bus.multimedia_download.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MediaSelectBaseAdapter extends RecyclerView.Adapter<MediaSelectBaseAdapter.SelectViewHolder> {
    protected Context mContext;
    protected int mType;
    protected Set<String> selectSet;
    protected MediaAlbumBean.MediaAlbumDetail mAlbumDetail;
    /**
     * Download status by record id for items of this album that already have a record; a key being
     * present makes that row unselectable.
     */
    protected Map<String, Integer> recordMap;
    protected SelectListener selectListener;

    public MediaSelectBaseAdapter(Context context, SelectListener listener) {
        mContext = context;
        selectListener = listener;
        recordMap = new HashMap<>();
        selectSet = new HashSet<>();
    }

    /**
     * initItemSelectStatus decides what goes into selectSet, then every row is redrawn and the new
     * count reported.
     */
    public void updateListSelectdStatus(boolean isAll) {
        initItemSelectStatus(isAll);
        notifyDataSetChanged();
        selectStatusCallBack();
    }

    /**
     * Calls downloadSelectItems only when at least one id is selected.
     */
    public void startDownloadSelectItem() {
        if (selectSet.size() > 0) {
            downloadSelectItems();
        }
    }

    /**
     * Does nothing until mAlbumDetail is set; otherwise rebuilds recordMap from the records
     * MediaDbTask returns for this album id and media type, and redraws every row.
     */
    public void initDownloadRecordMap() {
        if (mAlbumDetail != null) {
            recordMap.clear();
            List<DownRecordInfo> list = MediaDbTask
                    .readRecordByAlbumId(AppEngine.getInstance().getApp(), mAlbumDetail.getId(), mType);

            if (list != null) {
                for (DownRecordInfo recordInfo : list) {
                    recordMap.put(recordInfo.getRecordId(), recordInfo.getDownloadStatus());
                }
            }

            notifyDataSetChanged();
        }
    }

    protected void selectStatusCallBack() {
        if (selectListener != null) {
            int selectCount = selectSet.size();
            // Recorded items are left out of the total: 10 rows with 4 recorded need 6 selected
            // ids for isSelectAll to be true.
            boolean isSelectAll = selectCount > 0 && selectCount == getItemCount() - recordMap.size();
            selectListener.select(selectCount, isSelectAll);
        }
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be a DownRecordInfo; its status is
            // stored in recordMap even when neither branch below applies.
            DownRecordInfo recordInfo = (DownRecordInfo)payloads.get(0);

            if (recordInfo != null) {
                int downloadStatus = recordInfo.getDownloadStatus();
                recordMap.put(recordInfo.getRecordId(), downloadStatus);

                // Status 3 shows the ring with the record's percent; status -3 shows the complete
                // mark and resets the ring; other statuses leave the row's views as they are.
                if (downloadStatus == 3) {
                    holder.completeView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(recordInfo.getDownloadPercent());
                } else if (downloadStatus == -3) {
                    holder.completeView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressBar.setProgress(0);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final SelectViewHolder holder, int position) {
        // A null or empty id leaves the selection icon, progress views and click listener
        // untouched.
        String dataId = bindDataToView(holder, position);

        if (!TextUtils.isEmpty(dataId)) {
            // 显示选中状态
            if (recordMap.get(dataId) != null) {
                holder.selectStatusView.setImageResource(R.drawable.hc_xz_bkd);
            } else {
                holder.selectStatusView.setImageResource(selectSet.contains(dataId) ? R.drawable.hc_xz_o : R.drawable.hc_xz);
            }

            // A recorded item shows the complete mark for status -3 and otherwise an empty ring
            // that later payloads fill; items with no record show neither.
            if (recordMap.containsKey(dataId)) {
                if (recordMap.get(dataId).intValue() == -3) {
                    holder.completeView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.completeView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                }
            } else {
                holder.completeView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            final String dataIdFinal = dataId;
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Taps on recorded items are ignored; other taps toggle the id, update this
                    // row's icon and report the count.
                    if (recordMap.get(dataIdFinal) == null) {
                        boolean isSelect = selectSet.contains(dataIdFinal);

                        if (isSelect) {
                            selectSet.remove(dataIdFinal);
                            isSelect = false;
                        } else {
                            selectSet.add(dataIdFinal);
                            isSelect = true;
                        }

                        holder.selectStatusView.setImageResource(isSelect ? R.drawable.hc_xz_o : R.drawable.hc_xz);
                        selectStatusCallBack();
                    }
                }
            });
        }
    }

    protected abstract void downloadSelectItems();

    protected abstract void initItemSelectStatus(boolean isAll);

    protected abstract String bindDataToView(SelectViewHolder holder, int position);

    public static class SelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectStatusView;
        public RoundedImageView coverView;
        public TextView nameView;
        public TextView contentView;
        public CircleProgressBar progressBar;
        public ImageView completeView;

        public SelectViewHolder(View itemView) {
            super(itemView);

            selectStatusView = (ImageView) itemView.findViewById(R.id.select_status);
            coverView = (RoundedImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            progressBar = (CircleProgressBar)itemView.findViewById(R.id.progress);
            completeView = (ImageView)itemView.findViewById(R.id.complete);
        }
    }
}
