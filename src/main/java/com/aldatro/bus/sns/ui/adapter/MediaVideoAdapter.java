/*
 * Shows a video album's episodes in a RecyclerView, each with a cover, a numbered title and a
 * download badge, and starts playback or a download when a row is tapped. The constructor takes a
 * snapshot of the album's download records from the MediaDownloadManager singleton into
 * mDownLoadMap and registers a listener. Download events then either reload that map and call
 * notifyDataSetChanged, or pass a DownRecordInfo payload to notifyItemChanged, which the payload
 * bind applies to a single badge. Each row's position and badge state are kept as view tags that
 * one shared click listener reads. setVideoListData and setAlbumControl must be called before rows
 * are bound or clicked, and onDestroy unregisters the listener.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.player.activity.VideoPlayerActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.VideoAlbumControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaVideoAdapter extends RecyclerView.Adapter<MediaVideoAdapter.MediaVideoHolder> {

    /**
     * Held by reference and indexed by adapter position; setVideoListData doesn't notify, so
     * callers refresh the adapter themselves.
     */
    ArrayList<VideoAlbumListBean.VideoAlbumSingle> mVideoList;
    /**
     * Taken from the parent in onCreateViewHolder and used by the holder constructor, the click
     * handler and the toasts, so it stays null until the first holder is created.
     */
    Context                                        mContext;

    /**
     * Supplies the album detail: its id goes to the player, and the whole detail goes with each
     * download request.
     */
    VideoAlbumControl mControl;

    @Override
    public MediaVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflated without a parent, so the layout params from the XML are dropped; the holder
        // constructor sets a match-parent width and a wrap-content height instead.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_video, null);
        return new MediaVideoHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MediaVideoHolder holder, final int position) {
        VideoAlbumListBean.VideoAlbumSingle videoInfo = mVideoList.get(position);
        if (videoInfo != null) {
            //init ui
            ImageLoader.getInstance()
                    .displayImage(mContext, videoInfo.getCover(), holder.mCoverIv);
            holder.mNameTv.setText(String.format(mContext.getResources()
                    .getString(R.string.snsbus_video_list_sort), videoInfo.getSort(), videoInfo
                    .getName()));
            // The badge state is looked up in mDownLoadMap by episode id, not by position.
            setDownLoadStatus(holder, videoInfo.getId(), position);
            // The row and its download button both carry the adapter position under tag_first,
            // which the click listener reads back to index mVideoList.
            holder.itemView.setTag(R.string.tag_first, position);
            holder.mDownLoadLayout.setTag(R.string.tag_first, position);
        }
    }

    @Override
    public void onBindViewHolder(final MediaVideoHolder holder, int position, List<Object> payloads) {
        // A plain notifyItemChanged or notifyDataSetChanged arrives without payloads and falls
        // back to the full bind.
        if (payloads == null || payloads.size() == 0){
            this.onBindViewHolder(holder, position);
            return;
        }
        try {
            // Only the latest payload is read, so if several updates are merged, the earlier ones
            // are ignored. A payload that is not a DownRecordInfo ends up in the catch below.
            DownRecordInfo downInfo = (DownRecordInfo) payloads.get(payloads.size() - 1);
            if (downInfo != null) {
                int downStatus = downInfo.getDownloadStatus();
                // Same mapping as setDownLoadStatus: -2, 0 and 3 show the spinner, -3 shows the
                // saved icon, and any other value shows the download icon; the tag_second value
                // set here is what the click listener checks.
                switch (downStatus) {
                    case -2:
                    case 0:
                    case 3:
                        holder.mDownPb.setVisibility(View.VISIBLE);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_DOING);
                        holder.mDownStatusIv.setVisibility(View.GONE);
                        break;
                    case -3:
                        holder.mDownPb.setVisibility(View.GONE);
                        holder.mDownStatusIv.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setImageResource(R.drawable.list_xz_wc);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_SAVED);
                        break;
                    default:
                        holder.mDownPb.setVisibility(View.GONE);
                        holder.mDownStatusIv.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
                        break;
                }
                // Records built by the click handler carry no record id, so the episode at this
                // position supplies the key; storing the record keeps its state when the row is
                // later fully rebound.
                String recordId = TextUtils.isEmpty(downInfo.getRecordId())
                        ? mVideoList.get(position).getId() : downInfo.getRecordId();
                mDownLoadMap.put(recordId, downInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setVideoListData provides a list.
        return mVideoList == null ? 0 : mVideoList.size();
    }

    public void setVideoListData(ArrayList<VideoAlbumListBean.VideoAlbumSingle> mVideoList) {
        this.mVideoList = mVideoList;
    }

    public void setAlbumControl(VideoAlbumControl control) {
        mControl = control;
    }

    /**
     * Non-static so its constructor can reach the adapter's mContext and mClickListener;
     * onCreateViewHolder and the adapter constructor set both before any holder is built.
     */
    public class MediaVideoHolder extends RecyclerView.ViewHolder {

        private FrameLayout mDownLoadLayout;
        private ImageView   mDownStatusIv;
        private ImageView   mCoverIv;
        private TextView    mNameTv;
        private ProgressBar mDownPb;

        public MediaVideoHolder(View itemView) {
            super(itemView);
            mDownLoadLayout = (FrameLayout) itemView.findViewById(R.id.video_download_layout);
            mDownStatusIv = (ImageView) itemView.findViewById(R.id.video_down);
            mCoverIv = (ImageView) itemView.findViewById(R.id.video_cover);
            mNameTv = (TextView) itemView.findViewById(R.id.video_name);
            mDownPb = (ProgressBar) itemView.findViewById(R.id.video_down_pb);
            BtnStyleUtils.setNormalBackground(mContext, mCoverIv, R.color.b_1, 5);
            RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(itemParams);
            // One listener serves every row, and it tells the row from its download button by view
            // id.
            itemView.setOnClickListener(mClickListener);
            mDownLoadLayout.setOnClickListener(mClickListener);
        }
    }

    /**
     * Values kept under tag_second on the download button; they decide whether a tap may start a
     * download.
     */
    private final int DOWNLOAD_STATUS_EMPTY = -1;
    private final int DOWNLOAD_STATUS_DOING = 0;
    private final int DOWNLOAD_STATUS_SAVED = 1;

    private MediaDownloadListener mDownloadListener;
    /**
     * Maps episode id to its latest download record. It is replaced as a whole on onWait and on
     * album deletes, and updated one entry at a time by payload binds; when it is null, every row
     * shows the download icon.
     */
    private Map<String, DownRecordInfo> mDownLoadMap;
    private String mAlbumId;

    public MediaVideoAdapter(String albumId) {
        mAlbumId = albumId;
        // Snapshot taken before the listener is registered; events that arrive after registration
        // refresh it.
        mDownLoadMap = MediaDownloadManager.getInstance().getDownLoadedMedia(mAlbumId, DownloadGlobal.MEDIA_TYPE_ANIM);
        // Must run before registration, because this call is what assigns mDownloadListener.
        createListener();
        MediaDownloadManager.getInstance().addMediaDownloadListener(mDownloadListener);
    }

    /**
     * Every branch resets all badge views and the tag, because holders are recycled and may still
     * show another episode's state.
     */
    private void setDownLoadStatus(MediaVideoHolder holder, String videoId, int position) {
        if (mDownLoadMap == null) {
            holder.mDownPb.setVisibility(View.GONE);
            holder.mDownStatusIv.setVisibility(View.VISIBLE);
            holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
            holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
        } else {
            DownRecordInfo recordInfo = mDownLoadMap.get(videoId);
            if (recordInfo == null) {
                holder.mDownPb.setVisibility(View.GONE);
                holder.mDownStatusIv.setVisibility(View.VISIBLE);
                holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
                holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
            } else {
                int downStatus = recordInfo.getDownloadStatus();
                // For example, status 0 shows the progress bar and marks the button busy, so
                // further taps on it are ignored.
                switch (downStatus) {
                    case -2:
                    case 0:
                    case 3:
                        holder.mDownPb.setVisibility(View.VISIBLE);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_DOING);
                        holder.mDownStatusIv.setVisibility(View.GONE);
                        break;
                    case -3:
                        holder.mDownPb.setVisibility(View.GONE);
                        holder.mDownStatusIv.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setImageResource(R.drawable.list_xz_wc);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_SAVED);
                        break;
                    default:
                        holder.mDownPb.setVisibility(View.GONE);
                        holder.mDownStatusIv.setVisibility(View.VISIBLE);
                        holder.mDownStatusIv.setImageResource(R.drawable.list_xz);
                        holder.mDownLoadLayout.setTag(R.string.tag_second, DOWNLOAD_STATUS_EMPTY);
                        break;
                }
            }
        }
    }

    private View.OnClickListener mClickListener;

    /**
     * Builds both listeners as closures over this adapter, so they read its fields as they are
     * when an event arrives.
     */
    private void createListener() {
        mClickListener = v -> {
            if (v.getId() == R.id.video_download_layout) {
                UMengAgent.onEvent(mContext, mContext.getResources()
                        .getString(R.string.f_yybtj_explore_anilist_downone));
                // With no tag yet, both checks are skipped and the tap goes on to start a
                // download.
                Object statusTag = v.getTag(R.string.tag_second);
                if (statusTag != null){
                    int downStatus = (int) statusTag;
                    // Saved rows only get a toast and in-progress rows ignore the tap, so this
                    // path doesn't queue the same episode twice.
                    if (DOWNLOAD_STATUS_SAVED == downStatus){
                        ToastUtil.showToast(mContext, "已缓存");
                        return;
                    } else if (downStatus == DOWNLOAD_STATUS_DOING){
                        return;
                    }
                }
                final int pos = (int) v.getTag(R.string.tag_first);
                // The download runs in the callback passed to checkNoWifiDialog; pos is captured
                // so the callback still targets the tapped row.
                DownloadUtils.checkNoWifiDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaAlbumBean.MediaAlbumDetail albumBean = mControl.getVideoAlbumDetail();
                        VideoAlbumListBean.VideoAlbumSingle singleAlbum = mVideoList.get(pos);
                        List<VideoAlbumListBean.VideoAlbumSingle> addDownList = new ArrayList<>();
                        addDownList.add(singleAlbum);
                        boolean isAddCache = MediaDownloadManager.getInstance().downloadAnim(addDownList, albumBean);
                        if (isAddCache){
                            ToastUtil.showToast(mContext, "加入缓存");
                            // A new record with status 3 is sent as a payload so the row switches
                            // to the spinner at once; it has no record id, so the payload bind
                            // files it under the episode's id.
                            DownRecordInfo recordInfo = new DownRecordInfo();
                            recordInfo.setDownloadStatus(3);
                            notifyItemChanged(pos, recordInfo);
                        }
                    }
                });
            } else {
                UMengAgent.onEvent(mContext, mContext.getResources()
                        .getString(R.string.f_yybtj_explore_anilist_play));
                // The player gets the whole list plus the tapped index; mContext must be an
                // Activity for the cast below.
                int position = (int) v.getTag(R.string.tag_first);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("video_list", mVideoList);
                bundle.putInt("video_play_pos", position);
                bundle.putString("content_id",
                        mControl.getVideoAlbumDetail().getId());
                ActivityUtils.next((Activity) mContext, VideoPlayerActivity.class, bundle);
            }
        };
        mDownloadListener = new MediaDownloadListener() {
            @Override
            public void onWait(int mediaType, String albumId) {
                // Events for other media types or other albums are ignored; matching ones reload
                // the whole map and rebind every row.
                if (mediaType != DownloadGlobal.MEDIA_TYPE_ANIM){
                    return;
                }
                if (TextUtils.isEmpty(albumId) || !albumId.equals(mAlbumId)){
                    return;
                }
                mDownLoadMap = MediaDownloadManager.getInstance().getDownLoadedMedia(mAlbumId, DownloadGlobal.MEDIA_TYPE_ANIM);
                notifyDataSetChanged();
            }

            @Override
            public void onStart(DownRecordInfo downloadInfo, int mediaType) {
                LogUtil.v("MediaVideoAdapter", "down task onStart type:" + mediaType);
                changeDownloadStatus(downloadInfo, mediaType);
            }

            @Override
            public void onProgress(DownRecordInfo downloadInfo, int mediaType) {
            }

            @Override
            public void onCompleted(DownRecordInfo downloadInfo, int mediaType) {
                LogUtil.v("MediaVideoAdapter", "down task onCompleted type:" + mediaType);
                changeDownloadStatus(downloadInfo, mediaType);
            }

            @Override
            public void onPaused(DownRecordInfo downloadInfo, int mediaType) {
            }

            @Override
            public void onError(DownRecordInfo downloadInfo, int mediaType) {
                LogUtil.v("MediaVideoAdapter", "down task onError type:" + mediaType);
                changeDownloadStatus(downloadInfo, mediaType);
            }

            @Override
            public void onDelete(int mediaType, DownRecordInfo downRecordInfo,
                                 DownAlbumInfo downAlbumInfo, boolean isAlbumDelete) {
                LogUtil.v("MediaVideoAdapter", "down task onDelete type:" + mediaType);
                // A single-record delete updates one row, while an album-wide delete reloads the
                // map because many rows may change.
                if (downRecordInfo != null) {
                    changeDownloadStatus(downRecordInfo, mediaType);
                } else if (downAlbumInfo != null && isAlbumDelete) {
                    mDownLoadMap = MediaDownloadManager.getInstance().getDownLoadedMedia
                            (mAlbumId, DownloadGlobal.MEDIA_TYPE_ANIM);
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Maps a download event to a row. positionInAlbum is treated as 1-based, so a record at album
     * position 4 updates index 3, and out-of-range values, including 0, are dropped. The record
     * travels as the payload, so only the badge is redrawn.
     */
    private void changeDownloadStatus(DownRecordInfo downloadInfo, int mediaType) {
        if (mediaType != DownloadGlobal.MEDIA_TYPE_ANIM || downloadInfo == null) {
            return;
        }
        String downAlbumId = downloadInfo.getAlbumId();
        if (!TextUtils.isEmpty(downAlbumId) && downAlbumId.equals(mAlbumId)) {
            int posInList = downloadInfo.getPositionInAlbum() - 1;
            if (posInList >= 0 && posInList < getItemCount()) {
                notifyItemChanged(posInList, downloadInfo);
            }
        }
    }

    /**
     * Must be called when the screen goes away, because the singleton manager keeps the listener,
     * and through it this adapter, until it is removed.
     */
    public void onDestroy() {
        MediaDownloadManager.getInstance().removeMediaDownloadListener(mDownloadListener);
    }
}
