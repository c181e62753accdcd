/*
 * Shows the downloaded albums of one media type as a RecyclerView list, with an optional leading
 * row for downloads still in progress and a multi-select edit mode for deleting albums. The
 * in-progress row is recognised by the album id "$" and drawn from the current download record,
 * while other rows show cover, name and counts. Selection lives in a set of album ids shared by
 * the bind code, the click handlers and the select-all and delete calls, and each change to it is
 * reported through selectStatusCallBack. Partial updates arrive as payloads, so progress and
 * counts refresh without rebinding whole rows.
 */
package com.aldatro.bus.multimedia_download.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.ui.activity.AlbumCacheActivity;
import com.aldatro.bus.multimedia_download.ui.activity.DownloadCacheActivity;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.ui.listener.LongClickListener;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * View type 0 is an ordinary album row; TYPE_CACHE marks the in-progress row.
 */
public class DownloadManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CACHE = 1;

    /**
     * Album id that marks the in-progress row; getItemViewType and removeCacheItemShow both key on
     * it, so the list passed to setDataList must carry it on that row.
     */
    public static final String TYPE_CACHE_ALBUM_SIGN = "$";

    private Context mContext;
    private List<DownAlbumInfo> mDataList;
    /**
     * Record shown in the in-progress row; replaced by setDataList and by each record payload, so
     * a full rebind draws the latest one.
     */
    private DownRecordInfo mCurrentRecord;

    private int mType;
    /**
     * Ids of selected albums; kept across rebinds and read by each bind to draw the check icon.
     */
    private Set<String> selectSet;
    /**
     * Media word inserted into each album's count text; empty for types other than song and
     * animation.
     */
    private String mTypeStr;
    /**
     * Changed only through changeEditMode; while true, taps toggle selection instead of opening an
     * activity.
     */
    private boolean isEditMode;
    private SelectListener selectListener;
    private LongClickListener longClickListener;

    public DownloadManagerAdapter(Context context, int type, SelectListener listener, LongClickListener longListener) {
        mContext = context;
        mType = type;
        selectListener = listener;
        longClickListener = longListener;
        selectSet = new HashSet<>();

        if (type == DownloadGlobal.MEDIA_TYPE_SONG) {
            mTypeStr="音频";

        } else if (type == DownloadGlobal.MEDIA_TYPE_ANIM) {
            mTypeStr="视频";

        } else {
            mTypeStr="";
        }
    }

    /**
     * Replaces the list and record and redraws every row; the selection set is left as it is.
     */
    public void setDataList(List<DownAlbumInfo> dataList, DownRecordInfo recordInfo) {
        mDataList = dataList;
        mCurrentRecord = recordInfo;
        notifyDataSetChanged();
    }

    /**
     * The selection is cleared and reported even when the list is empty, but the mode itself only
     * changes if there is at least one row, so an empty list stays in its current mode.
     */
    public void changeEditMode(boolean isEditMode) {
        selectSet.clear();
        selectStatusCallBack();

        if (mDataList != null && mDataList.size() > 0) {
            this.isEditMode = isEditMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Selecting all adds every album id, including "$" for the in-progress row, so the count
     * matches getItemCount and the listener gets isSelectAll true.
     */
    public void updateListSelectdStatus(boolean isAll) {
        if (isAll) {
            if (mDataList != null) {
                for (DownAlbumInfo albumInfo : mDataList) {
                    selectSet.add(albumInfo.getAlbumId());
                }
            }
        } else {
            selectSet.clear();
        }

        notifyDataSetChanged();
        selectStatusCallBack();
    }

    /**
     * Collects the selected albums in list order and hands them to MediaDownloadManager with the
     * caller's listener; nothing happens for an empty or null list.
     */
    public void startDeleteSelectedItem(DeleteListener listener) {
        if (mDataList != null && mDataList.size() > 0) {
            List<DownAlbumInfo> albumList = new ArrayList<>();

            for (DownAlbumInfo albumInfo : mDataList) {
                if (selectSet.contains(albumInfo.getAlbumId())) {
                    // Ids leave the selection as their albums are collected; ids with no matching
                    // album stay in the set.
                    selectSet.remove(albumInfo.getAlbumId());
                    albumList.add(albumInfo);
                }
            }

            MediaDownloadManager.getInstance().deleteMultiAlbum(mType, albumList, listener);
        }
    }

    /**
     * Assumes the in-progress row sits at index 0; it drops that row and its selection id and
     * reports the new count. notifyItemRemoved lets only that row animate out.
     */
    public void removeCacheItemShow() {
        selectSet.remove(TYPE_CACHE_ALBUM_SIGN);
        mDataList.remove(0);
        notifyItemRemoved(0);
        selectStatusCallBack();
    }

    private void selectStatusCallBack() {
        if (selectListener != null) {
            int selectCount = selectSet.size();
            // All-selected needs at least one selection and a count equal to the row count: 3 rows
            // with 3 ids selected gives true, while an empty list gives 0 and false.
            boolean isSelectAll = selectCount > 0 && selectCount == this.getItemCount();
            selectListener.select(selectCount, isSelectAll);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DownAlbumInfo info = getItem(position);
        // A missing item at this position falls back to the ordinary album view type.
        return info != null && TYPE_CACHE_ALBUM_SIGN.equals(info.getAlbumId()) ? TYPE_CACHE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_CACHE
                ? new CacheViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_download_manager_cache, parent, false))
                : new AlbumViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_download_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is used, and its class must match the row: a DownRecordInfo for
        // the in-progress row and a DownAlbumInfo for an album row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object object = payloads.get(0);
            int viewType = getItemViewType(position);

            if (viewType == TYPE_CACHE) {
                CacheViewHolder cacheHolder = (CacheViewHolder) holder;
                DownRecordInfo recordInfo = (DownRecordInfo) object;

                if (recordInfo != null) {
                    // Keeping the payload record means a later full bind of this row shows the
                    // same progress.
                    mCurrentRecord = recordInfo;
                    bindCacheRecordData(cacheHolder, recordInfo, getItem(position));
                }
            } else {
                AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
                DownAlbumInfo albumInfo = (DownAlbumInfo) object;

                if (albumInfo != null) {
                    // Only the count text is refreshed; cover, name and listeners keep what the
                    // last full bind set.
                    String content = String.format("共%s个" + mTypeStr+ "/已缓存%s个", albumInfo.getCount(), albumInfo.getCountCached());
                    albumHolder.contentView.setText(content);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CACHE) {
            CacheViewHolder cacheHolder = (CacheViewHolder) holder;
            DownAlbumInfo dataBean = getItem(position);

            if (dataBean != null) {
                bindCacheRecordData(cacheHolder, mCurrentRecord, dataBean);
            }
        } else {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            DownAlbumInfo dataBean = getItem(position);

            if (dataBean != null) {
                bindAlbumData(viewHolder, dataBean);
            }
        }
    }

    /**
     * albumInfo is the "$" row item and supplies the cached count and selection id; recordInfo
     * supplies name, cover icon and progress, and when it is null those views keep their previous
     * content.
     */
    private void bindCacheRecordData(final CacheViewHolder holder, DownRecordInfo recordInfo, final DownAlbumInfo albumInfo) {
        // 显示选中状态
        if (isEditMode) {
            holder.selectStatusView.setVisibility(View.VISIBLE);
            holder.selectStatusView.setImageResource(selectSet.contains(albumInfo.getAlbumId()) ? R.drawable.hc_xz_o : R.drawable.hc_xz);
        } else {
            holder.selectStatusView.setVisibility(View.GONE);
        }
        // 缓存中的数量
        if (albumInfo != null) {
            // Counts above 99 are capped: 120 shows "99+", 42 shows "42".
            holder.cacheCountView.setText(albumInfo.getCountCached() > 99 ? "99+" : String.valueOf(albumInfo.getCountCached()));
            holder.cacheCountView.setVisibility(View.VISIBLE);
            BtnStyleUtils.setNormalBackground(mContext, holder.cacheCountView, R.color.t_18, 13);
        } else {
            holder.cacheCountView.setVisibility(View.GONE);
        }

        if (recordInfo != null) {
            String name = recordInfo.getName() != null ? recordInfo.getName() : "";
            // Status -2 picks one cover drawable; every other status picks the other.
            holder.coverView.setImageResource(recordInfo.getDownloadStatus() == -2
                    ? R.drawable.hc_spxj_zt: R.drawable.hc_spxj_dw);
            holder.nameView.setText(name);

            updateDownloadProgress(holder, recordInfo);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles the row's selection; otherwise DownloadCacheActivity
                // opens with the media type and this album under "media_type" and "album_info".
                // The context must be an Activity for the cast to succeed.
                if (isEditMode) {
                    selectOrUnselectItem(holder.selectStatusView, albumInfo);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("media_type", mType);
                    bundle.putSerializable("album_info", albumInfo);
                    ActivityUtils.next((Activity) mContext, DownloadCacheActivity.class, bundle);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press outside edit mode notifies the listener, then selects this row;
                // returning true consumes the press so no click follows. In edit mode, or with no
                // listener, it returns false.
                if (!isEditMode && longClickListener != null) {
                    longClickListener.longClick();
                    selectOrUnselectItem(holder.selectStatusView, albumInfo);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Progress is always set from the record's percent; the status picks the text, its colour and
     * the progress drawable, and every status except 0 shows downloaded bytes over total bytes.
     */
    private void updateDownloadProgress(CacheViewHolder holder, DownRecordInfo recordInfo) {
        holder.progressBar.setProgress(recordInfo.getDownloadPercent());
        int status = recordInfo.getDownloadStatus();

        // Status 0 shows only the size from getSize; a size that fails to parse leaves the old
        // text.
        if (status == 0) {
            holder.downloadStatusView.setText("等待缓存...");
            holder.downloadStatusView.setTextColor(mContext.getResources().getColor(R.color.t_1));
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download));

            try {
                holder.downloadSizeView.setText(DownloadUtils.formatFileSize(Long.parseLong(recordInfo.getSize())));
            } catch (Exception e) {}
        } else {
            // For status -2 the text depends on the manager's pause reason for this media type,
            // with its own text for PAUSE_REASON_WIFI_DISCONNECT. Statuses other than -2, -1 and 3
            // keep the previous text, colour and drawable.
            if (status == -2) {
                int reason = MediaDownloadManager.getInstance().getCachePauseReason(mType);
                holder.downloadStatusView.setText(reason == DownloadGlobal.PAUSE_REASON_WIFI_DISCONNECT ? "非WIFI下已暂停" : "已暂停");
                holder.downloadStatusView.setTextColor(mContext.getResources().getColor(R.color.t_7));
                holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_pause));
            } else if (status == -1) {
                holder.downloadStatusView.setText("下载失败");
                holder.downloadStatusView.setTextColor(mContext.getResources().getColor(R.color.t_19_1));
                holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_pause));
            } else if (status == 3) {
                holder.downloadStatusView.setText(DownloadUtils.formatDownloadSpeed(recordInfo.getDownloadSpeed()));
                holder.downloadStatusView.setTextColor(mContext.getResources().getColor(R.color.t_1));
                holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download));
            }

            long totalSize = recordInfo.getTotalBytes();

            // A total of zero or less falls back to the parsed size string: totalBytes 0 with size
            // "2048" gives 2048, while an unparsable size leaves the total at 0.
            if (totalSize <= 0) {
                try {
                    totalSize = Long.parseLong(recordInfo.getSize());
                } catch (Exception e) {}
            }

            holder.downloadSizeView.setText(DownloadUtils.formatFileSize(recordInfo.getSoFarBytes()) + "/" +
                    DownloadUtils.formatFileSize(totalSize));
        }
    }

    /**
     * Binds a normal album row; a tap outside edit mode opens AlbumCacheActivity rather than
     * DownloadCacheActivity, and a long press follows the same rule as the in-progress row.
     */
    private void bindAlbumData(final AlbumViewHolder holder, final DownAlbumInfo albumInfo) {
        // 显示选中状态
        if (isEditMode) {
            holder.selectStatusView.setVisibility(View.VISIBLE);
            holder.selectStatusView.setImageResource(selectSet.contains(albumInfo.getAlbumId()) ? R.drawable.hc_xz_o : R.drawable.hc_xz);
        } else {
            holder.selectStatusView.setVisibility(View.GONE);
        }
        BtnStyleUtils.setNormalBackground(mContext, holder.coverView, R.color.b_1, 5);
        // The cover loads through ImageLoader with the shared empty-image option and loading
        // listener.
        ImageLoader.getInstance().displayImage(mContext, albumInfo.getCover(), holder.coverView,
                GlobalDefine.emptyOption, DownloadGlobal.getImageLoadingListenerForEmtpy());

        String name = albumInfo.getName() != null ? albumInfo.getName() : "";
        holder.nameView.setText(name);

        String content = String.format("共%s个" + mTypeStr+ "/已缓存%s个", albumInfo.getCount(), albumInfo.getCountCached());
        holder.contentView.setText(content);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    selectOrUnselectItem(holder.selectStatusView, albumInfo);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("media_type", mType);
                    bundle.putSerializable("album_info", albumInfo);
                    ActivityUtils.next((Activity) mContext, AlbumCacheActivity.class, bundle);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isEditMode && longClickListener != null) {
                    longClickListener.longClick();
                    selectOrUnselectItem(holder.selectStatusView, albumInfo);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 选中或者非选中item
     */
    private void selectOrUnselectItem(ImageView selectView, DownAlbumInfo albumInfo) {
        // Toggles the id in the set, updates just this row's icon without notifying the adapter,
        // and reports the new count.
        String dataId = albumInfo.getAlbumId();
        boolean isSelect = selectSet.contains(dataId);

        if (isSelect) {
            selectSet.remove(dataId);
            isSelect = false;
        } else {
            selectSet.add(dataId);
            isSelect = true;
        }

        selectView.setImageResource(isSelect ? R.drawable.hc_xz_o : R.drawable.hc_xz);
        selectStatusCallBack();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    private DownAlbumInfo getItem(int pos) {
        // Positions at or past the end return null, which the bind methods skip.
        return mDataList != null && pos < mDataList.size() ? mDataList.get(pos) : null;
    }

    /**
     * Holder for normal album rows, inflated from item_download_manager.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectStatusView;
        public RoundedImageView coverView;
        public TextView nameView;
        public TextView contentView;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            selectStatusView = (ImageView) itemView.findViewById(R.id.select_status);
            coverView = (RoundedImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }

    /**
     * Holder for the in-progress row, inflated from item_download_manager_cache.
     */
    public static class CacheViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectStatusView;
        public ImageView coverView;
        public TextView cacheCountView;
        public TextView nameView;
        public ProgressBar progressBar;
        public TextView downloadStatusView;
        public TextView downloadSizeView;

        public CacheViewHolder(View itemView) {
            super(itemView);

            selectStatusView = (ImageView) itemView.findViewById(R.id.select_status);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            cacheCountView = (TextView) itemView.findViewById(R.id.cache_count);
            nameView = (TextView) itemView.findViewById(R.id.name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            downloadStatusView = (TextView) itemView.findViewById(R.id.download_status);
            downloadSizeView = (TextView) itemView.findViewById(R.id.download_size);
        }
    }
}
