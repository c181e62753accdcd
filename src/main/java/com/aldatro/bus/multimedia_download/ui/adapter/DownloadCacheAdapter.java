/*
 * Shows the cached download records of one media type, with progress and status text, plus an edit
 * mode for selecting rows to delete. The constructor's type picks the row layout and decides
 * whether a cover is drawn. setDataList and setIsAllPaused rewrite each record's download status
 * in place before refreshing. Full binds render the whole row, while a bind with a payload
 * refreshes only progress. selectSet holds record ids, and every shown change to it except the one
 * in startDeleteSelectedItem is reported through selectStatusCallBack as a count and an
 * all-selected flag. startDeleteSelectedItem hands the selected records to
 * MediaDownloadManager.deleteAlbum.
 */
package com.aldatro.bus.multimedia_download.ui.adapter;

import android.content.Context;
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
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadCacheAdapter extends RecyclerView.Adapter<DownloadCacheAdapter.CacheViewHolder> {

    /**
     * Selection keyed by getRecordId, not getId; cleared by changeEditMode and by
     * updateListSelectdStatus(false).
     */
    protected Set<String> selectSet;

    private Context mContext;
    private List<DownRecordInfo> mDataList;
    private DownAlbumInfo mAlbumInfo;
    /**
     * Picks the row layout, whether anim covers are drawn, and which manager state is queried for
     * the current record and pause reason.
     */
    private int mType;

    /**
     * When false the select icon is hidden and row clicks do nothing.
     */
    private boolean isEditMode;
    /**
     * Decides whether a status-0 row reads as paused or as waiting.
     */
    private boolean isAllPaused;

    protected SelectListener selectListener;

    public DownloadCacheAdapter(Context context, int type, SelectListener selectListener) {
        this.mContext = context;
        this.mType = type;
        this.selectListener = selectListener;
        this.selectSet = new HashSet<>();
    }

    public void setDataList(List<DownRecordInfo> dataList, DownAlbumInfo albumInfo) {
        this.mDataList = dataList;
        this.mAlbumInfo = albumInfo;

        // 处理当前正在下载item
        DownRecordInfo recordInfo = MediaDownloadManager.getInstance().getCurrentCacheRecord(mType);
        // Only a current record in status 3, the state rendered with a download speed, counts as
        // downloading.
        boolean isDownloading = recordInfo != null && recordInfo.getDownloadStatus() == 3;
        if (mDataList != null) {
            if (isDownloading) {
                boolean isMatch = false;
                // Statuses change on the caller's objects. For rows A, B, C, D with C current and
                // B at -1: A becomes -2, B stays -1, C keeps its own status, D becomes 0.
                for (DownRecordInfo downRecordInfo : mDataList) {
                    if (downRecordInfo.getId() == recordInfo.getId()) {
                        isMatch = true;
                    } else if (isMatch) {
                        if (downRecordInfo.getDownloadStatus() != -1) {
                            downRecordInfo.setDownloadStatus(0);
                        }
                    } else {
                        if (downRecordInfo.getDownloadStatus() != -1) {
                            downRecordInfo.setDownloadStatus(-2);
                        }
                    }
                }
            } else {
                // With nothing downloading, every row except those at -1 is set to -2.
                for (DownRecordInfo downRecordInfo : mDataList) {
                    if (downRecordInfo.getDownloadStatus() != -1) {
                        downRecordInfo.setDownloadStatus(-2);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public void changeEditMode(boolean isEditMode) {
        // Selection is cleared and reported even when the list is empty.
        selectSet.clear();
        selectStatusCallBack();

        // With no rows, isEditMode keeps its previous value and no refresh happens.
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }

        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    /**
     * When isManualAction is false or there is no list, only the flag is stored and the list
     * redrawn.
     */
    public void setIsAllPaused(boolean isAllPaused, boolean isManualAction) {
        this.isAllPaused = isAllPaused;
        if (isManualAction && mDataList != null) {
            if (isAllPaused) {
                for (DownRecordInfo recordInfo : mDataList) {
                    // Pausing leaves -1 and -3 rows alone, while resuming below sets every row
                    // except -3 to 0, including rows at -1.
                    if (recordInfo.getDownloadStatus() != -1
                            && recordInfo.getDownloadStatus() != -3) {
                        recordInfo.setDownloadStatus(-2);
                    }
                }
            } else {
                for (DownRecordInfo recordInfo : mDataList) {
                    if (recordInfo.getDownloadStatus() != -3) {
                        recordInfo.setDownloadStatus(0);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选中或取消选中所有item
     *
     * @param select true：选中所有item，false：取消选中所有item
     */
    public void updateListSelectdStatus(boolean select) {
        if (select) {
            if (mDataList != null) {
                for (DownRecordInfo recordInfo : mDataList) {
                    // Every row is selected whatever its status; the set makes repeated calls
                    // harmless.
                    selectSet.add(recordInfo.getRecordId());
                }
            }
        } else {
            selectSet.clear();
        }

        notifyDataSetChanged();

        selectStatusCallBack();
    }

    /**
     * 移除列表中指定位置的item
     */
    public void notifyListItemRemoved(int position) {
        // Removes from the caller's list first, so the callback below compares the selection count
        // against the shortened list. A selected row is toggled off with a null view, since its
        // row is gone.
        if (mDataList != null && position < mDataList.size()) {
            DownRecordInfo recordInfo = mDataList.remove(position);
            if (selectSet.contains(recordInfo.getRecordId())) {
                selectOrUnselectItem(null, recordInfo);
            }

            notifyItemRemoved(position);
        }
    }

    /**
     * 删除选中的item
     */
    public void startDeleteSelectedItem(DeleteListener deleteListener) {
        if (mDataList != null && mDataList.size() > 0) {
            // Ids are dropped from selectSet while collecting, but no selection callback is sent
            // here; an empty list is still passed to deleteAlbum.
            List<DownRecordInfo> list = new ArrayList<>();
            for (DownRecordInfo recordInfo : mDataList) {
                if (selectSet.contains(recordInfo.getRecordId())) {
                    selectSet.remove(recordInfo.getRecordId());
                    list.add(recordInfo);
                }
            }

            // Uses the album from the last setDataList call, which is null if none was made.
            MediaDownloadManager.getInstance().deleteAlbum(mType, list, mAlbumInfo, deleteListener);
        }
    }

    private void selectStatusCallBack() {

        if (selectListener != null) {
            int selectCount = selectSet.size();
            // Needs at least one selection equal to the row count: 3 of 3 gives (3, true), and 0
            // of 0 gives (0, false).
            boolean selectAll = selectCount > 0 && selectCount == getItemCount();

            selectListener.select(selectCount, selectAll);
        }
    }

    @Override
    public CacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than anim or song gets no holder.
        if (mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
            return new CacheViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_download_cache_anim, parent, false));
        } else if (mType == DownloadGlobal.MEDIA_TYPE_SONG) {
            return new CacheViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_download_cache_song, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(CacheViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read, and it must be a DownRecordInfo.
        if (payloads.isEmpty()) {
            // 完全重新绑定
            onBindViewHolder(holder, position);
        } else {
            DownRecordInfo recordInfo = (DownRecordInfo) payloads.get(0);
            if (recordInfo != null) {
                // 只更新下载进度
                updateDownloadProgress(holder, recordInfo);
            }
        }
    }

    @Override
    public void onBindViewHolder(final CacheViewHolder holder, int position) {
        final DownRecordInfo recordInfo = getItem(position);
        if (recordInfo != null) {
            // The icon mirrors selectSet on each bind, so the selection survives view recycling.
            if (isEditMode) {
                holder.selectStatusView.setVisibility(View.VISIBLE);
                holder.selectStatusView.setImageResource(selectSet.contains(recordInfo.getRecordId()) ?
                        R.drawable.hc_xz_o : R.drawable.hc_xz);
            } else {
                holder.selectStatusView.setVisibility(View.GONE);
            }

            // Only anim rows get a background and cover; song rows leave coverView untouched.
            if (mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
                // 背景
                BtnStyleUtils.setNormalBackground(mContext, holder.coverView, R.color.b_1, 5);

                // 封面
                ImageLoader.getInstance().displayImage(mContext, recordInfo.getCover(), holder.coverView,
                        GlobalDefine.emptyOption, DownloadGlobal.getImageLoadingListenerForEmtpy());
            }

            // 名称
            holder.nameView.setText(recordInfo.getName() != null ? recordInfo.getName() : "");

            // 进度条 下载中、暂停等
            updateDownloadProgress(holder, recordInfo);

            // 点击选择item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the record captured at bind time; outside edit mode clicks are ignored.
                    if (isEditMode) {
                        selectOrUnselectItem(holder.selectStatusView, recordInfo);
                    }
                }
            });
        }
    }

    /**
     * 更新进度条
     */
    private void updateDownloadProgress(CacheViewHolder holder, DownRecordInfo recordInfo) {
        holder.progressBar.setProgress(recordInfo.getDownloadPercent());
        long totalSize = recordInfo.getTotalBytes();
        // When the byte total is not positive, the size string is parsed instead; totalBytes 0
        // with size "2048" gives 2048. A parse failure keeps the old value.
        if (totalSize <= 0) {
            try {
                totalSize = Long.parseLong(recordInfo.getSize());
            } catch (Exception e) {
            }
        }
        String size = "";
        // Shows "received/total" once bytes have arrived, otherwise only the total.
        if (recordInfo.getSoFarBytes() > 0) {
            size = DownloadUtils.formatFileSize(recordInfo.getSoFarBytes()) + "/";
        }
        size += DownloadUtils.formatFileSize(totalSize);
        holder.downloadSizeView.setText(size);

        // Statuses not handled below, such as -3, leave the status text and drawable from whatever
        // this recycled holder showed before.
        int status = recordInfo.getDownloadStatus();
        // Status 0 reads as paused, with the manager's pause reason, when all are paused,
        // otherwise as waiting; both use the pause drawable.
        if (status == 0) {
            if (isAllPaused) {
                int reason = MediaDownloadManager.getInstance().getCachePauseReason(mType);
                holder.downloadStatusView.setText(reason == DownloadGlobal.PAUSE_REASON_WIFI_DISCONNECT ? "非WIFI下已暂停" : "已暂停");
                holder.downloadStatusView.setTextColor(mContext.getResources().getColor(R.color.t_7));
                holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_pause));
            } else {
                holder.downloadStatusView.setText("等待缓存...");
                holder.downloadStatusView.setTextColor(mContext.getResources().getColor(R.color.t_1));
                holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_download_pause));
            }
        } else if (status == -2) {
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
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private DownRecordInfo getItem(int pos) {
        // Returns null past the end of the list or before any list is set.
        return mDataList != null && pos < mDataList.size() ? mDataList.get(pos) : null;
    }

    /**
     * 选中或不选中item
     */
    private void selectOrUnselectItem(ImageView selectView, DownRecordInfo recordInfo) {
        // Toggles membership and redraws the icon only when a view is given. notifyListItemRemoved
        // passes null because its row has already been removed.
        String dataId = recordInfo.getRecordId();

        boolean select;

        boolean isSelect = selectSet.contains(dataId);
        if (isSelect) {
            selectSet.remove(dataId);
            select = false;
        } else {
            selectSet.add(dataId);
            select = true;
        }

        if (selectView != null) {
            selectView.setImageResource(select ? R.drawable.hc_xz_o : R.drawable.hc_xz);
        }

        selectStatusCallBack();
    }

    /**
     * Looks up the row's views once when inflated, from whichever layout onCreateViewHolder chose.
     */
    public static class CacheViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectStatusView;
        public RoundedImageView coverView;
        public TextView nameView;
        public ProgressBar progressBar;
        public TextView downloadStatusView;
        public TextView downloadSizeView;

        public CacheViewHolder(View itemView) {
            super(itemView);
            selectStatusView = (ImageView) itemView.findViewById(R.id.select_status);
            coverView = (RoundedImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            downloadStatusView = (TextView) itemView.findViewById(R.id.download_status);
            downloadSizeView = (TextView) itemView.findViewById(R.id.download_size);
        }
    }
}
