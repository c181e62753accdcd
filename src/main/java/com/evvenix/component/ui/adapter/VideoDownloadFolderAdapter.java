/*
 * Adapter that binds download entries to list rows and refreshes those rows in place as download
 * messages arrive. A row at position 0 that is a folder entry shows a summary of active downloads:
 * name, count, progress and speed. Every other row shows a stored video with its title, size,
 * quality and cover. getView registers the folder row's holder under its URL, and the handler uses
 * that URL to find the holder and redraw its progress bar and text without rebinding the list.
 * Edit mode and the status map only affect rows when getView next runs.
 */
package com.evvenix.component.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.TContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.component.utils.Tools;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.dowaload.multiplex.http.Apn;
import com.evvenix.download.R;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频下载列表的适配器
 */
public class VideoDownloadFolderAdapter extends BaseAdapter {
    private static final String TAG = VideoDownloadFolderAdapter.class.getName();

    private LayoutInflater mLayoutInflater = null;
    private VideoDownloadManagerFolderActivity mContext = null;
    PopupContextMenu popContextMenu = null;

    /**
     * Rows in display order; setListData keeps the caller's list itself and replaces null with an
     * empty list, so it is not null after that call.
     */
    List<VideoDownloadInfo> mLoadedList = new ArrayList<VideoDownloadInfo>();
    /**
     * Maps a video URL to the holder last bound for it; only the folder row at position 0 is put
     * here, so handler updates reach that row alone.
     */
    Map<String, ViewHolderLoaded> mUrl2LoadedHolderMap = new ConcurrentHashMap<String, ViewHolderLoaded>();
    public boolean mIsScrollStateIdle = true;
    /**
     * Read only in getView, so a change made by setEditState shows after the list redraws.
     */
    private boolean mIsInEdit;

    /**
     * A Handler built with no Looper argument runs its messages on the thread that creates the
     * adapter.
     */
    public Handler mVideoDownloadHandler = new VideoDownloadHandler(this);

    /**
     * Holds the adapter only weakly, so messages still queued do not keep the adapter or its
     * activity alive.
     */
    private static class VideoDownloadHandler extends Handler {
        private final WeakReference<VideoDownloadFolderAdapter> mAdapterRef;

        public VideoDownloadHandler(VideoDownloadFolderAdapter adapter) {
            mAdapterRef = new WeakReference<VideoDownloadFolderAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoDownloadFolderAdapter adapter = mAdapterRef.get();
            // Drops the message once the adapter is collected, destroy has cleared mContext, or
            // the activity is finishing.
            if (adapter == null || adapter.mContext == null || adapter.mContext.isFinishing()) {
                return;
            }
            // msg.obj is cast to VideoDownloadInfo; for progress messages arg1 and arg2 carry the
            // total and finished sizes.
            VideoDownloadInfo info = (VideoDownloadInfo) msg.obj;
            switch (msg.what) {
                case DownLoadLogicCtrl.MSG_UPDATE_PROGRESS:
                    int totalSize = msg.arg1;
                    int dealtSize = msg.arg2;
                    adapter.onProgressUpdate(info, totalSize, dealtSize);
                    break;
                case DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE:
                    adapter.onDownloadStateChange(info);
                    break;
                // A restart is redrawn the same way as any other state change.
                case DownLoadLogicCtrl.MSG_DOWNLOAD_RESTART:
                    adapter.onDownloadStateChange(info);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Keys are "video_status_" plus the video id; getView only checks whether a key is present,
     * and completion stores 1.
     */
    private HashMap<String, Integer> mStatusMap;

    /**
     * Assigned as the view id of each row's video_item view.
     */
    private static final int VIEW_ID_DOWNLOADING_BTN = 10;

    public VideoDownloadFolderAdapter(VideoDownloadManagerFolderActivity context) {
        mContext = context;
        mStatusMap = new HashMap<String, Integer>();
        // Fetched here while mContext is set, so later calls reuse the cached inflater.
        getLayoutInflater();
    }

    /**
     * Applies a new download state to the bound row; the URL equality check skips holders that
     * were recycled for another row or cleared by destroy.
     */
    private void onDownloadStateChange(VideoDownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.mVideoUrl)) {
            return;
        }
        ViewHolderLoaded fv = mUrl2LoadedHolderMap.get(info.mVideoUrl);
        if (fv == null || !info.mVideoUrl.equals(fv.url)) {
            return;
        }
        int state = info.getState();
        changeLoadState(info, fv, state, info.mVideoUrl);

    }

    private void changeLoadState(VideoDownloadInfo di, ViewHolderLoaded viewHolderLoaded, int state,
                                 String url) {

        // Percentage from the downloaded and total sizes, the same calculation that
        // onProgressUpdate and getView use.
        int progress = TContext.calcListDownloadingProcess(di.mDownloadSize, di.getmTotalSize(), di);
        if (viewHolderLoaded.mProgress != null) {
            // The paused drawable replaces the active one; copying the old bounds lets it draw at
            // the same size without waiting for a new layout pass.
            Rect mRect = viewHolderLoaded.mProgress.getProgressDrawable().getBounds();
            viewHolderLoaded.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_pause));
            viewHolderLoaded.mProgress.getProgressDrawable().setBounds(mRect);
            // The bar is first set 5 above the computed value, then to that value capped at 99;
            // for example 100 gives 105 and then 99.
            viewHolderLoaded.mProgress.setProgress(progress + 5);
            if (progress > 99) {
                progress = 99;
            }
            viewHolderLoaded.mProgress.setProgress(progress);
        }

        // Downloading shows the name; pause clears the speed and shows the pause label; completion
        // clears the bar and speed, reloads the list and marks the video; failure shows the pause
        // look only with no network; redownload resets the bar.
        switch (state) {
            case VideoDownloadInfo.STATE_DOWNLOADING:
                if (viewHolderLoaded.mFileSize != null) {
                    viewHolderLoaded.mFileSize.setText(di.mName);
                }
                break;
            case VideoDownloadInfo.STATE_PAUSE:
                if (viewHolderLoaded.mSpeed != null) {
                    viewHolderLoaded.mSpeed.setText("");
                }
                if (viewHolderLoaded.mFileSize != null) {
                    viewHolderLoaded.mFileSize.setText(mContext.getString(R.string.button_pause));
                }
                break;
            case VideoDownloadInfo.STATE_COMPLE:
                if (viewHolderLoaded.mSpeed != null) {
                    viewHolderLoaded.mSpeed.setText("");
                }
                if (viewHolderLoaded.mProgress != null) {
                    viewHolderLoaded.mProgress.setProgress(0);
                }
                mContext.refreshDownloadList();
                // This key makes getView draw the video's title in the t_3 colour.
                mStatusMap.put("video_status_" + di.getmVideoId(), 1);
                break;
            case VideoDownloadInfo.STATE_DOWNLOAD_FAILED:
                if (!Apn.isNetworkConnected()) {
                    if (viewHolderLoaded.mSpeed != null) {
                        viewHolderLoaded.mSpeed.setText("");
                    }
                    if (viewHolderLoaded.mFileSize != null) {
                        viewHolderLoaded.mFileSize.setText(mContext.getString(R.string.button_pause));
                    }
                }
                break;
            case VideoDownloadInfo.STATE_NEED_REDOWNLOAD:
                if (viewHolderLoaded.mProgress != null) {
                    viewHolderLoaded.mProgress.setProgress(0);
                }
                break;
        }
    }

    /**
     * Redraws the bound row with the active drawable; the percentage comes from the info object's
     * own sizes, not from totalSize and dealtSize.
     */
    private void onProgressUpdate(VideoDownloadInfo d, int totalSize, int dealtSize) {
        if (d == null || TextUtils.isEmpty(d.mVideoUrl)) {
            return;
        }
        ViewHolderLoaded fv = mUrl2LoadedHolderMap.get(d.mVideoUrl);
        if (fv == null || !d.mVideoUrl.equals(fv.url)) {
            return;
        }

        int progress = TContext.calcListDownloadingProcess(d.mDownloadSize, d.getmTotalSize(), d);
        Rect mRect = fv.mProgress.getProgressDrawable().getBounds();
        fv.mProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar));
        fv.mProgress.getProgressDrawable().setBounds(mRect);
        // Same two-step set as in changeLoadState, but capped at 100; for example 103 gives 108
        // and then 100.
        fv.mProgress.setProgress(progress + 5);
        if (progress > 100) {
            progress = 100;
        }
        fv.mProgress.setProgress(progress);
        // Speed is bytes per second formatted by byteToString1 with "/s" added.
        fv.mSpeed.setText(Tools.BaseTool.byteToString1(d.curSpeed) + "/s");
        fv.mFileSize.setText(d.mName);
    }

    /**
     * The caller's list is used directly, so the caller's later edits appear on the next redraw.
     */
    public void setListData(List<VideoDownloadInfo> loadedList) {
        mLoadedList = loadedList;
        if (null == loadedList) {
            mLoadedList = new ArrayList<VideoDownloadInfo>();
        }
    }

    /**
     * A null map leaves the current one in place.
     */
    public void setStatusMap(HashMap<String, Integer> map) {
        if (null != map) {
            mStatusMap = map;
        }
    }

    private LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mLayoutInflater;
    }

    public int getloadedListSize() {
        return mLoadedList == null ? 0 : mLoadedList.size();
    }

    /**
     * Clears the list given to setListData, which also empties the caller's list. A null mContext
     * then makes the handler drop every later message.
     */
    public void destroy() {
        mLayoutInflater = null;
        mContext = null;
        if (mLoadedList != null) {
            mLoadedList.clear();
            mLoadedList = null;
        }

        mLoadedList = null;
    }

    @Override
    public int getCount() {
        return mLoadedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLoadedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row and caches its views in a holder stored as the view's tag, or reuses the
     * holder of a recycled view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderLoaded mHolder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.video_download_list_folder_item, null);
            mHolder = new ViewHolderLoaded();
            mHolder.mName = (TextView) convertView.findViewById(R.id.name);
            mHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.process);
            mHolder.mSpeed = (TextView) convertView.findViewById(R.id.speed);
            mHolder.mCountTv = (TextView) convertView.findViewById(R.id.dwonload_item_folder_count);
            mHolder.mVideoItem = convertView.findViewById(R.id.video_item);
            mHolder.mFileSize = (TextView) convertView.findViewById(R.id.filesize);

            mHolder.mSelectedCb = (CheckBox) convertView.findViewById(R.id.download_item_cb);
            mHolder.mVideoNameTv = (TextView) convertView.findViewById(R.id.download_item_video_name);
            mHolder.mVideoSizeTv = (TextView) convertView.findViewById(R.id.download_item_video_filesize);
            mHolder.mVideoCoverIv = (ImageView) convertView.findViewById(R.id.download_item_video_icon);

            mHolder.mFolderRl = (RelativeLayout) convertView.findViewById(R.id.download_item_folder_layout);
            mHolder.mVideoRl = (RelativeLayout) convertView.findViewById(R.id.download_item_video_layout);
            mHolder.mQualityTv = (TextView) convertView.findViewById(R.id.download_item_video_quality);

            // The video_item view gets the fixed id and also carries the holder as its tag.
            mHolder.mVideoItem.setId(VIEW_ID_DOWNLOADING_BTN);
            mHolder.mVideoItem.setTag(mHolder);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolderLoaded) convertView.getTag();
        }
        VideoDownloadInfo info = mLoadedList.get(position);
        if (info != null) {
            // In edit mode the checkbox mirrors the entry's checked flag; otherwise it is hidden
            // and unchecked.
            if (mIsInEdit) {
                mHolder.mSelectedCb.setVisibility(View.VISIBLE);
                mHolder.mSelectedCb.setChecked(info.getIsChecked());

            } else {
                mHolder.mSelectedCb.setVisibility(View.GONE);
                mHolder.mSelectedCb.setChecked(false);
            }

            // Only a folder entry at position 0 gets the folder layout; a folder entry at any
            // other position is drawn as a video row.
            if (position == 0 && info.isFolder()) {
                mHolder.mFolderRl.setVisibility(View.VISIBLE);
                mHolder.mVideoRl.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(info.mVideoUrl)) {
                    // Registering the holder here is what lets handler messages find this row by
                    // URL.
                    mUrl2LoadedHolderMap.put(info.mVideoUrl, mHolder);
                    mHolder.url = info.mVideoUrl;
                }

                mHolder.mFileSize.setText(info.mName);
                // The count is the size of the controller's downloading list, not a value stored
                // in info.
                mHolder.mCountTv.setText("" + DownLoadLogicCtrl.download.getDownloadingInfoList().size());
                int progress = TContext.calcListDownloadingProcess(info.mDownloadSize, info.getmTotalSize(), info);
                Log.i(TAG, "progress:" + progress);
                // A zero result leaves whatever value the bar already holds.
                if (progress != 0) {
                    mHolder.mProgress.setProgress(progress);
                }

            } else {

                // Maps "hd" and "shd" to their labels; any other value, including null, shows the
                // standard-quality label.
                String quality = info.getQuality();
                if ("hd".equals(quality)) {
                    quality = mContext.getResources().getString(R.string.download_quality_hd);
                } else if ("shd".equals(quality)) {
                    quality = mContext.getResources().getString(R.string.download_quality_shd);
                } else {
                    quality = mContext.getResources().getString(R.string.download_quality_sd);
                }
                // Videos marked complete in the status map get the t_3 title colour, and all
                // others get t_1.
                if (mStatusMap.containsKey("video_status_" + info.getmVideoId())) {
                    ThemeUtil.setTextColor(R.attr.t_3, mHolder.mVideoNameTv);
                } else {
                    ThemeUtil.setTextColor(R.attr.t_1, mHolder.mVideoNameTv);
                }
                mHolder.mFolderRl.setVisibility(View.GONE);
                mHolder.mVideoRl.setVisibility(View.VISIBLE);
                mHolder.mVideoNameTv.setText(info.mName);

                int mFlag = info.mFlag;
                String sizeStr = Tools.BaseTool.byteToString(info.getTotalSize());
                // With flag 1 or 2, or a stored total that formats as "0B", the size is measured
                // from the directory at info.getPath() during binding.
                if (1 != mFlag
                        && 2 != mFlag
                        && !"0B".equals(sizeStr)) {
                    mHolder.mVideoSizeTv.setText(sizeStr);
                } else {
                    long size = FileUtils.getDirectorySize(info.getPath());
                    mHolder.mVideoSizeTv.setText(Tools.BaseTool.byteToString(size));
                }
                mHolder.mQualityTv.setText(quality);
                // The cover is loaded by the image library into the row's icon with the shared
                // white option.
                ImageLoader.getInstance().displayImage(info.mImageUrl, mHolder.mVideoCoverIv,
                        GlobalDefine.gloablImageWhiteOption);
            }

        }
        return convertView;
    }

    /**
     * Dismisses the context popup, if one exists, when the screen pauses.
     */
    public void onPause() {
        if (popContextMenu != null) {
            popContextMenu.disMiss();
        }
    }

    /**
     * One holder covers both layouts of a row; getView toggles the folder and video containers, so
     * each set of views is present on every row.
     */
    static class ViewHolderLoaded {
        RelativeLayout mFolderRl = null;
        RelativeLayout mVideoRl = null;
        TextView mName = null;
        ProgressBar mProgress = null;
        TextView mSpeed = null;
        TextView mCountTv = null;
        TextView mFileSize = null;

        TextView mVideoNameTv = null;
        TextView mVideoSizeTv = null;
        CheckBox mSelectedCb = null;
        ImageView mVideoCoverIv = null;
        TextView mQualityTv = null;

        View mVideoItem = null;

        /**
         * Compared with the message's URL before any handler update, so a holder reused for
         * another entry is not redrawn by stale messages.
         */
        String url = "";

        /**
         * A null url makes later URL comparisons fail, so handler messages skip this holder.
         */
        public void destroy() {

            if (mVideoItem != null) {
                mVideoItem.setOnClickListener(null);
                mVideoItem.setTag(null);
            }
            url = null;
        }
    }

    /**
     * Takes effect the next time getView binds the rows.
     */
    public void setEditState(boolean isEdit) {
        mIsInEdit = isEdit;
    }
}
