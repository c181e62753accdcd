/*
 * Lists the songs of one album as selectable rows and queues the chosen ones for download.
 * setDataList stores the songs and album detail, rebuilds the record map through the base class
 * and then asks for all rows to be selected, which initItemSelectStatus limits to songs with no
 * record entry. downloadSelectItems first checks storage for the selected songs only, then moves
 * each selected id from the selection set into the record map and passes the batch and album
 * detail to the download manager.
 */
package com.aldatro.bus.multimedia_download.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvenix.utils.DateUtils;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends MediaSelectBaseAdapter {

    private List<SongAlbumSingle>           mDataList;

    public SongSelectAdapter(Context context, SelectListener listener) {
        super(context, listener);
        this.mType = DownloadGlobal.MEDIA_TYPE_SONG;
    }

    public void setDataList(List<SongAlbumSingle> dataList, MediaAlbumBean.MediaAlbumDetail albumDetail) {
        mDataList = dataList;
        mAlbumDetail = albumDetail;
        initDownloadRecordMap();
        updateListSelectdStatus(true);
    }

    @Override
    protected void initItemSelectStatus(boolean selectAll) {
        if (selectAll) {
            if (mDataList != null) {
                for (SongAlbumSingle dataBean : mDataList) {
                    if (recordMap.get(dataBean.getId()) == null) {
                        selectSet.add(dataBean.getId());
                    }
                }
            }
        } else {
            selectSet.clear();
        }
    }

    @Override
    protected void downloadSelectItems() {
        // When storage is too small nothing changes: the selection is kept and no record is
        // written.
        boolean hasSpace = checkAvailableSize();
        if (!hasSpace) {
            return;
        }
        List<SongAlbumSingle> aSongs = new ArrayList<>();
        for (SongAlbumSingle dataBen : mDataList) {
            if (selectSet.contains(dataBen.getId())) {
                // Removing the id and recording it with 1 in the same step keeps a repeated call
                // from queuing the song twice, and a later select-all skips it.
                selectSet.remove(dataBen.getId());
                recordMap.put(dataBen.getId(), 1);
                aSongs.add(dataBen);
            }
        }
        // The callback, the redraw and the download run only when at least one song was taken.
        if (aSongs.size() > 0) {
            selectStatusCallBack();
            notifyDataSetChanged();
            MediaDownloadManager.getInstance().downloadSong(aSongs, mAlbumDetail);
        }
    }

    @Override
    protected String bindDataToView(final SelectViewHolder holder, final int position) {
        final SongAlbumSingle dataBean = getItem(position);
        if (dataBean != null) {
            // A song at album position 3 named "Intro" gives "3. Intro"; a null name gives an
            // empty title even though the position is known.
            String name = dataBean.getName() != null ? dataBean.getPosInAlbum() + ". " + dataBean.getName() : "";
            holder.nameView.setText(name);
            // The duration value is treated as seconds by DateUtils.convertTimeBySecond.
            holder.contentView.setText(DateUtils.convertTimeBySecond(dataBean.getDuration()));
        }
        // Returns the song id, or null when the position has no song.
        return dataBean != null ? dataBean.getId() : null;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_song_select, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private SongAlbumSingle getItem(int pos) {
        return mDataList != null && pos < mDataList.size() ? mDataList.get(pos) : null;
    }

    private boolean checkAvailableSize() {
        // Collects the selected songs in list order so the size check covers exactly what
        // downloadSelectItems would queue.
        List<SongAlbumSingle> list = new ArrayList<>();
        for (SongAlbumSingle dataBean : mDataList) {
            if (selectSet.contains(dataBean.getId())) {
                list.add(dataBean);
            }
        }
        return DownloadUtils.isSongSizeEnough(mContext, list);
    }
}
