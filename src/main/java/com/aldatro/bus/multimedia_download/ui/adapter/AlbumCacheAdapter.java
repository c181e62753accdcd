/*
 * Lists the downloaded records of one album for a single media type, with an edit mode in which
 * rows can be ticked for deletion. Selection is kept as a set of record ids, shared by row taps,
 * select-all and deletion. Each change made through these paths is reported to the SelectListener
 * with the count and whether all rows are ticked. Outside edit mode a tap hands the whole list to
 * a local player, starting at the tapped position. Videos go through the topic helper's local
 * video page, songs through an EventBus event.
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
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.base.event.LocalPlayerEvent;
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

import org.greenrobot.eventbus.EventBus;

public class AlbumCacheAdapter extends RecyclerView.Adapter<AlbumCacheAdapter.AlbumViewHolder> {

    protected Context mContext;
    protected int mType;
    private List<DownRecordInfo> mDataList;
    private boolean isEditMode;
    protected SelectListener selectListener;
    /**
     * Holds record ids, not positions, so ticks survive the reordering done by addData; records
     * sharing an id count once.
     */
    protected Set<String> selectSet;
    private DownAlbumInfo mAlbumInfo;


    public AlbumCacheAdapter(Context context, int type, SelectListener listener) {
        this.mContext = context;
        this.mType = type;
        this.selectListener = listener;
        selectSet = new HashSet<>();
    }

    public void setDataList(List<DownRecordInfo> dataList, DownAlbumInfo albumInfo) {
        this.mDataList = dataList;
        this.mAlbumInfo = albumInfo;
        AlbumCacheAdapter.this.notifyDataSetChanged();
    }

    public void addData(DownRecordInfo info) {
        if (info != null) {
            int index = -1;
            if (mDataList != null) {
                int size = mDataList.size();
                for (int i = 0; i < size; i++) {
                    DownRecordInfo downloadInfo = mDataList.get(i);
                    // Inserts before the first record with a larger positionInAlbum, so a list
                    // already ordered by that value stays ordered. With positions 1, 3, 5, a
                    // record at 4 goes to index 2, while one at 5 or 6 is appended after all
                    // existing records.
                    if (info.getPositionInAlbum() < downloadInfo.getPositionInAlbum()) {
                        index = i;
                        break;
                    }
                }
            }
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            if (index >= 0) {
                mDataList.add(index, info);
            } else {
                mDataList.add(info);
            }
            AlbumCacheAdapter.this.notifyDataSetChanged();
        }
    }

    public void changeEditMode(boolean editMode) {
        // The selection is cleared and reported as zero even when the mode itself does not change.
        selectSet.clear();
        selectStatusCallBack();
        // With no records the edit flag keeps its old value and no rebind happens.
        if (mDataList != null && mDataList.size() > 0) {
            this.isEditMode = editMode;
            AlbumCacheAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Selecting all adds every record id; clearing empties the set. Rows are rebound first so
     * their tick icons match, then the new count is reported.
     */
    public void updateListSelectdStatus(boolean isSelectAll) {
        if (isSelectAll) {
            if (mDataList != null) {
                for (DownRecordInfo info : mDataList) {
                    selectSet.add(info.getRecordId());
                }
            }
        } else {
            selectSet.clear();
        }
        notifyDataSetChanged();
        selectStatusCallBack();
    }

    protected void selectStatusCallBack() {
        if (selectListener != null) {
            int size = selectSet.size();
            // All-selected is reported only for a non-empty selection whose size equals the row
            // count, so an empty list reports 0 and false.
            selectListener.select(size, size > 0 && size == getItemCount());
        }
    }

    /**
     * Collects the ticked records in list order, dropping their ids from the set as it goes. It
     * passes them with the album to the manager, which reports back through the DeleteListener.
     * Nothing happens when the list is empty.
     */
    public void startDeleteSelectedItem(DeleteListener listener) {
        if (mDataList != null && mDataList.size() > 0) {
            List<DownRecordInfo> dataList = new ArrayList<>();
            for (DownRecordInfo info : mDataList) {
                if (selectSet.contains(info.getRecordId())) {
                    selectSet.remove(info.getRecordId());
                    dataList.add(info);
                }
            }
            MediaDownloadManager.getInstance().deleteAlbum(mType, dataList, mAlbumInfo, listener);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout depends on the media type given to the constructor.
        if (mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
            return new AlbumViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_album_cache_anim, parent, false));
        } else if (mType == DownloadGlobal.MEDIA_TYPE_SONG) {
            return new AlbumViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_album_cache_song, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final DownRecordInfo recordInfo = getItem(position);
        if (recordInfo != null) {
            // The tick icon is shown only in edit mode and reflects whether the record id is in
            // the selection set.
            if (isEditMode) {
                holder.selectStatusView.setVisibility(View.VISIBLE);
                holder.selectStatusView.setImageResource(selectSet.contains(recordInfo.getRecordId()) ? R.drawable.hc_xz_o : R.drawable.hc_xz);
            } else {
                holder.selectStatusView.setVisibility(View.GONE);
            }

            holder.nameView.setText((recordInfo.getName() != null) ? recordInfo.getName() : "");
            // Only animation rows get a rounded background and a loaded cover; song rows keep
            // whatever cover the layout defines.
            if (mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
                BtnStyleUtils.setNormalBackground(mContext, holder.coverView, R.color.b_1, 5);

                ImageLoader.getInstance().displayImage(mContext, recordInfo.getCover(), holder.coverView, GlobalDefine.emptyOption, DownloadGlobal.getImageLoadingListenerForEmtpy());

            } else if (mType == DownloadGlobal.MEDIA_TYPE_SONG) {

            }

            // The size text uses the known total bytes and falls back to parsing the record's size
            // string. If that string is missing or not a number, the original totalBytes value is
            // formatted.
            long length = recordInfo.getTotalBytes();
            if (length <= 0) {
                try {
                    length = Long.parseLong(recordInfo.getSize());
                } catch (Exception exception) {
                }
            }
            holder.contentView.setText(DownloadUtils.formatFileSize(length));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In edit mode a tap only toggles this row's tick.
                    if (isEditMode) {
                        selectOrUnselectItem(holder.selectStatusView, recordInfo);
                    } else {
                        if (AlbumCacheAdapter.this.mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
                            // Each record becomes a video entry whose url is the local file path
                            // resolved by the manager. The player gets the whole album and starts
                            // at the tapped position.
                            ArrayList<VideoAlbumListBean.VideoAlbumSingle> mVideoList = new ArrayList<>();
                            for (int i = 0; i < mDataList.size(); i++) {
                                VideoAlbumListBean.VideoAlbumSingle vas = new VideoAlbumListBean.VideoAlbumSingle();
                                vas.setId(mDataList.get(i).getRecordId());
                                vas.setDuration(mDataList.get(i).getDuration());
                                vas.setName(mDataList.get(i).getName());
                                vas.setPlayType(1);
                                vas.setUrl(MediaDownloadManager.getInstance().getLocalVideoPath(mDataList.get(i).getUrl(), mDataList.get(i).getOriginUrl()));
                                mVideoList.add(vas);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("video_list", mVideoList);
                            bundle.putInt("video_play_pos", position);
                            bundle.putBoolean("video_is_local", true);
                            bundle.putString("content_id", mAlbumInfo.getAlbumId());

                            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_VIDEO_PLAYER_LOCAL, bundle);
                        } else {
                            // Songs go to the player as one album bean built from the album info
                            // and every record with its local file path. It is posted on the
                            // default EventBus with the tapped position and needPlay set.
                            DayListBean.DataBean dataBean = new DayListBean.DataBean();

                            List<SongAlbumSingle> songAlbumSingles = new ArrayList<>();
                            for (int i = 0; i < mDataList.size(); i++) {
                                SongAlbumSingle sas = new SongAlbumSingle();
                                sas.setId(mDataList.get(i).getRecordId());
                                sas.setDuration(mDataList.get(i).getDuration());
                                sas.setLyrics(mDataList.get(i).getLyrics());
                                sas.setName(mDataList.get(i).getName());
                                sas.setUrl(MediaDownloadManager.getInstance().getLocalMediaPath(DownloadGlobal.MEDIA_TYPE_SONG, mDataList.get(i).getUrl()));
                                songAlbumSingles.add(sas);
                            }
                            dataBean.setAudioList(songAlbumSingles);
                            dataBean.setCover(mAlbumInfo.getCover());
                            dataBean.setName(mAlbumInfo.getName());
                            dataBean.setId(mAlbumInfo.getAlbumId());
                            dataBean.setFavType(mAlbumInfo.getFavType());
                            dataBean.setIsFav(-1);

                            LocalPlayerEvent event = new LocalPlayerEvent();
                            event.object = dataBean;
                            event.pos = position;
                            event.needPlay = true;
                            EventBus.getDefault().post(event);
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

    private DownRecordInfo getItem(int pos) {
        // Returns null when there is no list or the position is past its end, so onBindViewHolder
        // leaves such rows untouched.
        return (mDataList != null && pos < mDataList.size()) ? mDataList.get(pos) : null;
    }

    /**
     * Toggles the record's id in the set and updates only this row's icon directly rather than
     * rebinding, then reports the new count.
     */
    private void selectOrUnselectItem(ImageView selectView, DownRecordInfo info) {
        String mId = info.getRecordId();
        boolean isSelect = false;

        if (selectSet.contains(mId)) {
            selectSet.remove(mId);
        } else {
            selectSet.add(mId);
            isSelect = true;
        }

        selectView.setImageResource(isSelect ? R.drawable.hc_xz_o : R.drawable.hc_xz);

        selectStatusCallBack();
    }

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
}
