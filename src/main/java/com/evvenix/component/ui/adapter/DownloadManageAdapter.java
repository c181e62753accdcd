/*
 * Backs a list of video downloads. getView binds each VideoDownloadInfo to a recycled row holder
 * and shows either an info layout (state text, progress, size, quality) or an edit layout with a
 * checkbox. Row clicks reach mDownloadBtnListener, which toggles the row's selection in the
 * activity or pauses, resumes, retries or re-resolves the download through
 * DownLoadLogicCtrl.download. Progress and state messages arrive on mVideoDownloadHandler, which
 * finds the row in mUrlLoadedHolderMap by video id, updates it in place and syncs the backing list
 * through updateList. Re-resolving goes through sendVideoParser or FetchVideoUrlTask; both end in
 * a quality dialog whose choice rewrites the info's URL, quality and flag and restarts the task,
 * with the shared hd_url, sd_url and shd_url fields carrying the addresses from parse to click.
 */
package com.evvenix.component.ui.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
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

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.VideoLuaBaseParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.TContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.ICheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.component.utils.Tools;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.download.R;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManageAdapter extends BaseAdapter {
    private static final String TAG             = DownloadManageAdapter.class.getName();
    /**
     * Created on first use by getLayoutInflater and cleared again by destroy().
     */
    private LayoutInflater      mLayoutInflater = null;

    /**
     * Runs on a background thread and then, in onPostExecute on the UI thread, parses the result
     * with VideoLuaBaseParser. When that yields a model, each non-empty URL becomes a choice in a
     * dialog, and the chosen one restarts the download. The click listener starts it for
     * STATE_NEED_REDOWNLOAD items whose mParseType is "2".
     */
    class FetchVideoUrlTask extends AsyncTask<Void, String, String> {

        private String           source_url;

        private VideoDownloadInfo mVideoDownloadInfo;


        /**
         * Keeps the info object itself, so the dialog click below can change its fields and hand
         * the same object back to the controller.
         */
        public FetchVideoUrlTask(VideoDownloadInfo videoDownloadInfo) {
            super();
            this.source_url = videoDownloadInfo.mSourceUrl;
            this.mVideoDownloadInfo = videoDownloadInfo;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // Stays null when parse throws ParseException, and in that case no dialog is shown. A
            // successful parse also resets this video's failure counter to 0, so the retry limit
            // in the click listener starts counting again.
            VideoLuaParserModel videoLuaParser = null;
            try {
                VideoLuaBaseParser osParser = new VideoLuaBaseParser();
                videoLuaParser = (VideoLuaParserModel) osParser.parse(result);
                mDownloadErrorCountMap.put(mVideoDownloadInfo.getmVideoId(), 0);
            } catch (ParseException e) {
            }

            if (videoLuaParser != null) {
                // The order of the three checks below sets the order of the dialog rows. The list
                // is final so the click listener can read it, and the listener maps the clicked
                // index back to a label here.
                final List<String> downloadSelList = new ArrayList<String>();
                if (!TextUtils.isEmpty(videoLuaParser.getSd_url())) {
                    downloadSelList.add("超清下载");
                    shd_url = videoLuaParser.getSd_url();
                }
                if (!TextUtils.isEmpty(videoLuaParser.getHd_url())) {
                    downloadSelList.add("高清下载");
                    hd_url = videoLuaParser.getHd_url();
                }
                if (!TextUtils.isEmpty(videoLuaParser.getShd_url())) {
                    downloadSelList.add("标清下载");
                    sd_url = videoLuaParser.getShd_url();
                }

                // An empty array passed to toArray makes it allocate a String[] of exactly the
                // list's size.
                String[] downloadArray = {};

                // mManagerActivity is null after destroy(), and then no dialog is built.
                if (mManagerActivity != null) {
                    Dialog alertDialog = new AlertDialog.Builder(mManagerActivity)
                            .setTitle(mManagerActivity.getString(R.string.dialog_retry_video_download_tips))
                            .setItems(downloadSelList.toArray(downloadArray),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Drops the old record from the controller before the
                                            // same object is reset and started again.
                                            DownLoadLogicCtrl.download.removeDownloadInfo(mVideoDownloadInfo);
                                            String quality = "";
                                            String offlineUrl = "";
                                            // Holders are registered only by non-edit getView, so
                                            // this is the row last bound to this video id.
                                            ViewHolderLoaded fv = mUrlLoadedHolderMap
                                                    .get(mVideoDownloadInfo.mVideoId);
                                            // The clicked row is matched by label text, not by
                                            // index, so each branch works whatever the order or
                                            // number of entries.
                                            if (downloadSelList != null && downloadSelList.size() > 0) {
                                                if (downloadSelList.get(which).contains("超清下载")) {
                                                    offlineUrl = shd_url;
                                                    quality = "shd";
                                                    fv.mQualityTv.setText("超清");
                                                } else if (downloadSelList.get(which).contains("高清下载")) {
                                                    offlineUrl = hd_url;
                                                    quality = "hd";
                                                    fv.mQualityTv.setText("高清");
                                                } else if (downloadSelList.get(which).contains("标清下载")) {
                                                    offlineUrl = sd_url;
                                                    quality = "sd";
                                                    fv.mQualityTv.setText("标清");
                                                }
                                                // Puts the holder back under the same id so later
                                                // progress messages still reach this row.
                                                mUrlLoadedHolderMap.put(mVideoDownloadInfo.mVideoId, fv);
                                                // Restarting from a new URL counts bytes from zero,
                                                // so the progress computed from mDownloadSize begins
                                                // at 0.
                                                mVideoDownloadInfo.mDownloadSize = 0;
                                                mVideoDownloadInfo.setURL(offlineUrl);
                                                mVideoDownloadInfo.setQuality(quality);

                                                // URL类型
                                                if(offlineUrl.contains("m3u8")){
                                                	mVideoDownloadInfo.mFlag = 1;
                                                }else if(offlineUrl.contains("mp4")){
                                                	mVideoDownloadInfo.mFlag = 0;
                                                }else if(offlineUrl.contains("index.concat")){
                                                	mVideoDownloadInfo.mFlag = 2;
                                                }else{
                                                	mVideoDownloadInfo.mFlag = 0;
                                                }
                                                mVideoDownloadInfo.mDownloadSize = 0;
                                                DownLoadLogicCtrl.download.startDownloadTask(mVideoDownloadInfo, mICheckFileDownloadListener, false);
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    alertDialog.show();
                }
            }

        }

    }

    /**
     * Debounces clicks. A call within 600 ms of the last accepted one returns false, and lastTime
     * moves only on accepted calls. For example, after a call is accepted at t=1000, a call at
     * 1500 is refused (500 ≤ 600) and one at 1601 is accepted, setting lastTime to 1601. lastTime
     * starts at 0, so the first call is accepted.
     */
    public boolean allowNext() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= 600) {
            return false;
        }

        lastTime = currentTime;
        return true;
    }

    /**
     * Dismissed in onPause if it has been set.
     */
    PopupContextMenu         popContextMenu        = null;
    /**
     * The rows shown by the list. setListData replaces it and updateList copies live state into
     * its entries.
     */
    List<VideoDownloadInfo> mLoadedList           = new ArrayList<VideoDownloadInfo>();
    /**
     * Maps a video id to the holder last bound to it in non-edit mode. Holders are recycled, so an
     * entry can point at a row now showing another video; readers therefore compare fv.videoId
     * with the id before writing. As a ConcurrentHashMap it cannot hold null values.
     */
    Map<String, ViewHolderLoaded> mUrlLoadedHolderMap   = new ConcurrentHashMap<String, ViewHolderLoaded>();

    /**
     * Time in milliseconds of the last click that allowNext accepted.
     */
    public long lastTime; // 事件响应时间

    /**
     * Written by FetchVideoUrlTask and by showDefiChoosePopup, and read by their dialog clicks. A
     * click uses whatever values the fields hold at click time.
     */
    private String hd_url;
    private String sd_url;

    private String shd_url;
    /**
     * Holds the most recently started fetch task.
     */
    private FetchVideoUrlTask mFetchVideoUrlTask;


    public boolean    mIsScrollStateIdle        = true;
    /**
     * Chooses between the edit and info layouts in getView and between selection and download
     * control in the click listener. Rows pick up a change when getView next binds them.
     */
    private boolean mIsEditState;
    /**
     * Counts retry clicks per video id for failed downloads. With MAX_ERROR_COUNT of 2, the first
     * two clicks retry and the third shows a toast and reports the download instead of restarting
     * it.
     */
    private Map<String, Integer> mDownloadErrorCountMap = new ConcurrentHashMap<String, Integer>();
    private int MAX_ERROR_COUNT = 2;

    /**
     * A null list becomes an empty one so getCount and getView have something to read. A non-null
     * list is stored by reference, so updateList writes into the caller's objects.
     */
    public void setListData(List<VideoDownloadInfo> loadedList) {
        mLoadedList = loadedList == null ? new ArrayList<VideoDownloadInfo>() : loadedList;
    }


    private GameManagerActivity mManagerActivity = null;
    private ICheckFileDownloadListener mICheckFileDownloadListener;

    /**
     * Both arguments are kept for the adapter's lifetime. The inflater is fetched at once, while
     * the activity is known to be set.
     */
    public DownloadManageAdapter(GameManagerActivity context, ICheckFileDownloadListener iCheckFileDownloadListener) {
        mManagerActivity = context;
        mICheckFileDownloadListener = iCheckFileDownloadListener;
        getLayoutInflater();
    }

    /**
     * Caches the system inflater from the activity on the first call.
     */
    private LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mManagerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return mLayoutInflater;
    }

    /**
     * Tolerates a null list, unlike getCount, which reads it directly.
     */
    public int getloadedListSize() {
        return mLoadedList == null ? 0 : mLoadedList.size();
    }

    /**
     * Releases the activity, the list and the click listener. Afterwards mVideoDownloadHandler
     * drops every message because mManagerActivity is null.
     */
    public void destroy() {
        mLayoutInflater = null;
        mManagerActivity = null;
        if (mLoadedList != null) {
            mLoadedList.clear();
            mLoadedList = null;
        }
        mDownloadBtnListener = null;

        mLoadedList = null;
    }

    /**
     * Closes the context menu when the screen pauses so it is not left showing.
     */
    public void onPause() {
        if (popContextMenu != null) {
            popContextMenu.disMiss();
        }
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
        // Row ids are positions, so an id is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolderLoaded mHolder;

        // On first inflation the same holder is tagged on both the root and mVideoItem. The click
        // listener reads the tag from mVideoItem, since that is the view it is attached to.
        if (v == null) {
            v = getLayoutInflater().inflate(R.layout.game_download_list_item, null);
            mHolder = new ViewHolderLoaded();
            mHolder.mVideoCoverIv = (ImageView) v.findViewById(R.id.icon);
            mHolder.mName = (TextView) v.findViewById(R.id.name);
            mHolder.mProgress = (ProgressBar) v.findViewById(R.id.process);
            mHolder.mSpeed = (TextView) v.findViewById(R.id.speed);
            mHolder.mVideoItem = v.findViewById(R.id.video_item);
            mHolder.mFileSize = (TextView) v.findViewById(R.id.filesize);
            mHolder.mSelectedCb = (CheckBox) v.findViewById(R.id.download_manager_item_cb);
            mHolder.mEditNameTv = (TextView) v.findViewById(R.id.edit_name);
            mHolder.mEditSizeTv = (TextView) v.findViewById(R.id.edit_size);
            mHolder.mQualityTv = (TextView) v.findViewById(R.id.download_manager_item_quality);
            mHolder.mInfoLayout = (RelativeLayout) v.findViewById(R.id.down_manager_info_rl);
            mHolder.mEditLayout = (RelativeLayout) v.findViewById(R.id.down_manager_edit_rl);
            mHolder.mVideoItem.setTag(mHolder);
            v.setTag(mHolder);
        } else {
            mHolder = (ViewHolderLoaded) v.getTag();
        }

        VideoDownloadInfo info = mLoadedList.get(position);

        if (info != null) {
            try {
                // Uses the numeric video id as the view id. A non-numeric id throws
                // NumberFormatException, which is swallowed, and the view keeps its previous id.
                mHolder.mVideoItem.setId(Integer.parseInt(info.mVideoId));
            } catch (Exception e) {

            }
            // Prefers the total size. When the total is 0 (not yet known), getdlSize is formatted
            // instead.
            String videoSize = Tools.BaseTool.byteToString(info.getmTotalSize() == 0 ?
                            info.getdlSize() :
                            info.getmTotalSize()
            );

            // Edit mode shows the checkbox and the name/size layout. Rows bound here are not put
            // into mUrlLoadedHolderMap.
            if (mIsEditState) {
                mHolder.mSelectedCb.setVisibility(View.VISIBLE);
                mHolder.mInfoLayout.setVisibility(View.GONE);
                mHolder.mEditLayout.setVisibility(View.VISIBLE);
                mHolder.mSelectedCb.setChecked(info.getIsChecked());
                mHolder.mEditNameTv.setText(info.mName);

                if (0 != info.getmTotalSize()) {
                    mHolder.mEditSizeTv.setText(videoSize);
                } else {
                    mHolder.mEditSizeTv.setText(Tools.BaseTool.byteToString(info.getdlSize()));
                }
                mHolder.videoId = info.mVideoId;
            } else {
                // Info mode clears the checkbox and registers the holder, so handler messages for
                // this video update the row directly.
                mHolder.mSelectedCb.setVisibility(View.GONE);
                mHolder.mInfoLayout.setVisibility(View.VISIBLE);
                mHolder.mEditLayout.setVisibility(View.GONE);
                mHolder.mSelectedCb.setChecked(false);
                mUrlLoadedHolderMap.put(info.mVideoId, mHolder);
                mHolder.videoId = info.mVideoId;
                mHolder.mName.setText(info.mName);
                renameDownloadState(info, mHolder.mSpeed);
            }

            int progress = TContext.calcListDownloadingProcess(info.mDownloadSize, info.getmTotalSize(), info); // 返回进度0到100
            // "hd" and "shd" map to their own strings. Any other value, null included, shows the
            // sd string, because "hd".equals(null) is false.
            String quality = info.getQuality();
            if("hd".equals(quality)){
            	quality = mManagerActivity.getResources().getString(R.string.download_quality_hd);
            }else if("shd".equals(quality)){
            	quality = mManagerActivity.getResources().getString(R.string.download_quality_shd);
            }else{
            	quality = mManagerActivity.getResources().getString(R.string.download_quality_sd);
            }
            // With no known total, the field shows bytes downloaded so far. For segmented
            // downloads the bar shows segments done: index 3 of 8 gives 300/8 = 37.
            if (info.getmTotalSize() == 0) {
                mHolder.mFileSize.setText(Tools.BaseTool.byteToString(info.mDownloadSize));
                //m3u8的
                if (info.downloadM3u8FileCount > 0) {
                	// Multiplying by 100L does the product in long arithmetic, so a large index
                	// cannot overflow an int before the division.
                	int process = (int)(info.currentDownloadM3u8Index * 100L / info.downloadM3u8FileCount);
                	mHolder.mProgress.setProgress(process);
                }
            } else {
                mHolder.mFileSize.setText(videoSize);
                mHolder.mProgress.setProgress(progress);
            }
            mHolder.mQualityTv.setText(quality);
            
            // 刷新图标
            ImageLoader.getInstance().displayImage(info.mImageUrl,
                    mHolder.mVideoCoverIv, GlobalDefine.gloablImageWhiteOption);
            // Stored for edit-mode clicks, which pass this position to the activity's changeState.
            mHolder.mPosition = position;
            // Set on every bind because the same view may now stand for another item.
            mHolder.mVideoItem.setOnClickListener(mDownloadBtnListener);
        }

        return v;
    }

    /**
     * Every row's mVideoItem uses this listener, which reads the holder from the clicked view's
     * tag.
     */
    private View.OnClickListener mDownloadBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // In edit mode a click only toggles selection through the activity and refreshes the
            // bottom button text; no download action is taken.
            if (mIsEditState) {
                if (obj instanceof ViewHolderLoaded) {
                    int pos = ((ViewHolderLoaded) obj).mPosition;
                    mManagerActivity.changeState(pos);
                    // 设置按钮文字
                    mManagerActivity.setBottomTvChange();
                }
                return;
            } else {
                if (obj instanceof ViewHolderLoaded) {
                    String videoId = ((ViewHolderLoaded) obj).videoId;
                    // Reads the item from the controller by id rather than from mLoadedList, so
                    // the switch acts on the controller's current state.
                    VideoDownloadInfo item = DownLoadLogicCtrl.download.getDownloadInfoFromVideoId(videoId);
                    if (item != null) {
                        int state = item.getmState();
                        if (allowNext()) { // 防止用户快速点击
                            switch (state) {
                                // Both waiting and downloading items are paused; the second
                                // argument is passed as 1.
                                case VideoDownloadInfo.STATE_WAITTING:
                                case VideoDownloadInfo.STATE_DOWNLOADING:
                                    DownLoadLogicCtrl.download.pauseDownloadTask(item, 1);
                                    break;
                                case VideoDownloadInfo.STATE_PAUSE:
                                    DownLoadLogicCtrl.download.startDownloadTask(item, mICheckFileDownloadListener, false);
                                    break;
                                // Reads the previous count (0 if absent) and stores count+1 before
                                // deciding. For example, stored 0→1 on the first click and 1→2 on
                                // the second, both retry; on the third click errorCount is 2,
                                // which reaches MAX_ERROR_COUNT.
                                case VideoDownloadInfo.STATE_DOWNLOAD_FAILED:
                                    // 重试 先进行一个错误连接计数
                                    int errorCount = 0;
                                    try {
                                        if (!TextUtils.isEmpty(videoId) && !mDownloadErrorCountMap.isEmpty()) {
                                            Integer count = mDownloadErrorCountMap.get(videoId);
                                            if (count != null) {
                                                errorCount = count;
                                            }
                                        }
                                        mDownloadErrorCountMap.put(videoId, (errorCount + 1));
                                    } catch (Exception e) {

                                    }
                                    if (errorCount >= MAX_ERROR_COUNT) {
                                        ToastUtil.showToast(mManagerActivity, "视频源地址已失效");
                                        try {
                                            // Reports the failed download; any exception from
                                            // building or sending the report is swallowed so the
                                            // click still returns quietly.
                                            uploadDownloadInfo(item);
                                        } catch (Exception e) {

                                        }
                                        return;
                                    }

                                    DownLoadLogicCtrl.download.startDownloadTask(item, mICheckFileDownloadListener, false);
                                    break;

                                // Items with parse type "2" run FetchVideoUrlTask; all others go
                                // through sendVideoParser. Both end in a quality dialog.
                                case VideoDownloadInfo.STATE_NEED_REDOWNLOAD:
                                    if ("2".equals(item.mParseType)) {
                                        mFetchVideoUrlTask = new FetchVideoUrlTask(item);
                                        // From Honeycomb on, execute() runs tasks one at a time on
                                        // a serial executor, so the thread pool is chosen to let
                                        // this task run alongside others.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            mFetchVideoUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            mFetchVideoUrlTask.execute();
                                        }
                                    } else {
                                        sendVideoParser(item);
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                }
            }

        }
    };

    /**
     * Sets the row's status text and color from the stored state. A failed download shows retry
     * only while a network is connected, otherwise waiting. A downloading item whose speed formats
     * as "0B" shows waiting instead of a rate. States not listed here leave the text unchanged.
     */
    public void renameDownloadState(VideoDownloadInfo info, TextView speedTv) {
        Resources res = mManagerActivity.getResources();
        if (VideoDownloadInfo.STATE_PAUSE == info.mState) {
            ThemeUtil.setTextColor(R.attr.t_7, speedTv);
            speedTv.setText(res.getString(R.string.button_pause));
        } else if (info.mState == VideoDownloadInfo.STATE_WAITTING) {
            ThemeUtil.setTextColor(R.attr.t_2, speedTv);
            speedTv.setText(res.getString(R.string.button_waiting));
        } else if (VideoDownloadInfo.STATE_DOWNLOAD_FAILED == info.mState) {
            ThemeUtil.setTextColor(R.attr.t_7, speedTv);
            if(NetworkUtils.isConnect(mManagerActivity)){
                speedTv.setText(R.string.button_retry);
            }else{
                speedTv.setText(R.string.button_waiting);
            }
        } else if (VideoDownloadInfo.STATE_NEED_REDOWNLOAD == info.mState) {
            ThemeUtil.setTextColor(R.attr.t_7, speedTv);
            speedTv.setText(res.getString(R.string.button_redownload));
        } else if (info.mState == VideoDownloadInfo.STATE_DOWNLOADING) {
            ThemeUtil.setTextColor(R.attr.t_7, speedTv);

            String size = Tools.BaseTool.byteToString1(info.curSpeed);
            if ("0B".equals(size)) {
                speedTv.setText(res.getString(R.string.button_waiting));
            } else {
                speedTv.setText(Tools.BaseTool.byteToString1(info.curSpeed)
                        + "/s");
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the adapter alive.
     * Messages are dropped once the adapter is collected, after destroy() clears the activity, or
     * while the activity is finishing. msg.obj must be a VideoDownloadInfo; for progress messages
     * arg1 is the total size and arg2 the size dealt. A restart is handled the same way as a state
     * change.
     */
    private static class VideoDownloadHandler extends Handler {

        private final WeakReference<DownloadManageAdapter> mAdapterRef;

        public VideoDownloadHandler(DownloadManageAdapter adapter) {
            mAdapterRef = new WeakReference<DownloadManageAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadManageAdapter adapter = mAdapterRef.get();
            if (adapter == null || adapter.mManagerActivity == null || adapter.mManagerActivity.isFinishing()) {
                return;
            }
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
                case DownLoadLogicCtrl.MSG_DOWNLOAD_RESTART:
                    adapter.onDownloadStateChange(info);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the adapter and its messages run on that thread.
     */
    public Handler mVideoDownloadHandler = new VideoDownloadHandler(this);

	/**
	 * Ignores a null info or one with an empty mVideoUrl. It syncs the list and then redraws the
	 * row only if the registered holder still shows this video id. The speed view is passed for
	 * both text arguments of changeLoadState.
	 */
	private void onDownloadStateChange(VideoDownloadInfo info) {
		if (info == null || TextUtils.isEmpty(info.mVideoUrl))
			return;
		updateList(info);
		ViewHolderLoaded fv = mUrlLoadedHolderMap.get(info.mVideoId);
		if (null != fv) {
			if (info.mVideoId.equals(fv.videoId)) {
				int state = info.getState();
				changeLoadState(info, fv.mSpeed, fv.mProgress, fv.mSpeed, state, info.mVideoUrl);
			}
		}

	}

	/**
	 * Saves the old drawable's bounds and reapplies them to the pause-style drawable, which would
	 * otherwise have none until the next layout. Setting progress+5 before progress forces a
	 * redraw even when the value is unchanged, because ProgressBar ignores a set to its current
	 * value. A completed download makes the activity reload the whole list.
	 */
	private void changeLoadState(VideoDownloadInfo di, TextView fileState, ProgressBar progressBar, TextView speedTextView, int state, String url) {
        int progress = TContext.calcListDownloadingProcess(di.mDownloadSize, di.getmTotalSize(), di);
        LogUtil.e(TAG, "[DownloadManager] onProgressUpdate() totalSize= " + di.getmTotalSize() + "dealtSize=" + di.mDownloadSize);
        LogUtil.e(TAG, "[DownloadManager] changeLoadState() state= " + state);
        if (progressBar != null) {
            Rect mRect = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(mManagerActivity.getResources()
                    .getDrawable(R.drawable.download_seekbar_pause));
            progressBar.getProgressDrawable().setBounds(mRect);
            progressBar.setProgress(progress + 5);
            progressBar.setProgress(progress);
        }
		updateList(di);
		fileState.setEnabled(true);
		switch (state) {
		case VideoDownloadInfo.STATE_WAITTING:
			ThemeUtil.setTextColor(R.attr.t_2, fileState);
			fileState.setText(R.string.button_waiting);
			break;
		case VideoDownloadInfo.STATE_DOWNLOAD_FAILED:
			ThemeUtil.setTextColor(R.attr.t_7, fileState);
			fileState.setText(R.string.button_retry);
			break;
		case VideoDownloadInfo.STATE_NEED_REDOWNLOAD:
			ThemeUtil.setTextColor(R.attr.t_7, fileState);
			fileState.setText(R.string.button_redownload);

			if (progressBar != null) {
				// A download that must be redone shows an empty bar.
				progressBar.setProgress(0);
			}
			break;
		case VideoDownloadInfo.STATE_PAUSE:
			ThemeUtil.setTextColor(R.attr.t_7, fileState);
			fileState.setText(R.string.button_pause);
			break;
		case VideoDownloadInfo.STATE_COMPLE:// 下载完成
			mManagerActivity.refreshDownloadList();
			break;
		default:
		    break;
		}
	}

    /**
     * Same guards as onDownloadStateChange, but it swaps in the normal drawable and caps the bar
     * at 99, so a computed 100 shows 99. With totalSize 0 the size field shows dealtSize;
     * otherwise it shows totalSize.
     */
    private void onProgressUpdate(VideoDownloadInfo d, int totalSize, int dealtSize) {
        if (d == null || TextUtils.isEmpty(d.mVideoUrl))
            return;
        ViewHolderLoaded fv = mUrlLoadedHolderMap.get(d.mVideoId);
        updateList(d);
        if (null != fv) {
            if (d.mVideoId.equals(fv.videoId)) {
                int progress = TContext.calcListDownloadingProcess(d.mDownloadSize, d.getmTotalSize(), d);
                Log.v("DownloadManageAdapter", "mDownloadSize:" + d.mDownloadSize + " totalSize:" + d.getmTotalSize());
                Rect mRect = fv.mProgress.getProgressDrawable().getBounds();
                fv.mProgress.setProgressDrawable(mManagerActivity.getResources().getDrawable(R.drawable.download_seekbar));
                fv.mProgress.getProgressDrawable().setBounds(mRect);
                fv.mProgress.setProgress(progress + 5);
                if (progress > 99) {
                    progress = 99;  // 下载中进度最多显示99
                }
                fv.mProgress.setProgress(progress);
                ThemeUtil.setTextColor(R.attr.t_7, fv.mSpeed);
                fv.mSpeed.setText(Tools.BaseTool.byteToString1(d.curSpeed) + "/s");
                if (totalSize == 0) {
                    // m3u8 下载完成之后文件大小计算
                    fv.mFileSize.setText(Tools.BaseTool.byteToString(dealtSize));
                } else {
                    fv.mFileSize.setText(Tools.BaseTool.byteToString(totalSize));
                }
            }
        }
    }


	/**
     * 更新列表
     * 
     * @param d
     */
    private void updateList(VideoDownloadInfo d) {
        for(VideoDownloadInfo cinfo : mLoadedList){
        	if (d.mVideoId.equals(cinfo.mVideoId)) {
                cinfo.setState(d.mState);
                cinfo.mProcess = d.mProcess;
                cinfo.curSpeed = d.curSpeed;
                break;
            }
        }
    }

    /**
     * Posts the failed download's name, source, sizes, quality, flag and network type to the
     * report API. Both response callbacks do nothing. Called once the retry limit is reached.
     */
    private void uploadDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("download_filesize", String.valueOf(videoDownloadInfo.mDownloadSize));
        if (videoDownloadInfo != null) {
            params.put("name", videoDownloadInfo.mName);
            params.put("source_url", videoDownloadInfo.mSourceUrl);
        }
        params.put("network_type", NetworkUtils.getCurrentNetType(ComponentContext.getContext()));
        params.put("quality", videoDownloadInfo.mQuality);
        params.put("source_filesize", String.valueOf(videoDownloadInfo.mTotalSize));
        params.put("video_id", videoDownloadInfo.getmVideoId());
        params.put("video_type", String.valueOf(videoDownloadInfo.mFlag));
        params.put("api", "video.downloadReport");

        GameApiClient.postReqWithUrl(params, "", new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false, URLHelper.LUA_VIDEO_PARSER_URL);
    }

    /**
     * Holds one row's views together with the video id and position last bound to it. The video id
     * lets callers skip holders that have been recycled for another video.
     */
    static class ViewHolderLoaded {
        TextView    mName                = null;
        ProgressBar mProgress            = null;
        TextView    mSpeed               = null;
        TextView    mFileSize            = null;
        CheckBox    mSelectedCb          = null;
        ImageView   mVideoCoverIv        = null;
        RelativeLayout mInfoLayout           = null;
        RelativeLayout mEditLayout           = null;
        TextView    mEditNameTv          = null;
        TextView    mEditSizeTv          = null;
        TextView    mQualityTv           = null;
        View        mVideoItem           = null;
        String      videoId              = "";
        int         mPosition            = 0;

        /**
         * Detaches the click listener and tag so the view no longer refers to this holder.
         */
        public void destroy() {
            if (mVideoItem != null) {
                mVideoItem.setOnClickListener(null);
                mVideoItem.setTag(null);
            }
            videoId = null;
        }

    }

    /*
     * 使用后台服务重新解析视频地址
     */
    LoadingProgressUtil       mProgress;
    /**
     * Set by the request callbacks and returned by sendVideoParser. mProgress is the single
     * loading indicator that sendVideoParser hides, replaces and shows.
     */
    private boolean           mParseSuccess;

    /**
     * Hides any earlier indicator before showing a new one so repeated calls do not stack. It then
     * posts the video id and stored quality to the report API and, on a response that has data,
     * opens the quality dialog. The returned flag is read when the method returns; the callbacks
     * set it when they run.
     */
    protected boolean sendVideoParser(final VideoDownloadInfo videoDownloadInfo) {

        if (mProgress != null) {
            mProgress.hide();
        }
        mProgress = new LoadingProgressUtil(mManagerActivity);
        mProgress.show();

        mParseSuccess = false;

        LogUtil.e(TAG, "[Downloader] video url is failure  and parse again");
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", videoDownloadInfo.getmVideoId());
            params.put("api", "video.report");
            params.put("params[game]", "");
            params.put("params[quality]", videoDownloadInfo.mQuality);
            GameApiClient.postReqWithUrl(params, "", new Response.Listener<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(String response) {
                    VideoParseBean videoParseBean = null;
                    try {
                        // A parse failure leaves the bean null, so no dialog opens. The indicator
                        // is hidden on every path.
                        videoParseBean = JSON.parseObject(response, VideoParseBean.class);
                    } catch (Exception e) {
                        mParseSuccess = false;
                    }
                    if (videoParseBean != null && videoParseBean.getData() != null ) {
                        mParseSuccess = true;
                        showDefiChoosePopup(videoParseBean, videoDownloadInfo);
                    }
                    mProgress.hide();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mParseSuccess = false;
                    mProgress.hide();
                }
            }, false, URLHelper.VIDEO_WORK_API_URL);

        } catch (Exception e) {
            mParseSuccess = false;
            mProgress.hide();
        }

        return mParseSuccess;
    }

    /**
     * For each quality, a direct URL is preferred. Otherwise a multi-part MP4 list is written to
     * an index.concat file and its path is used. Sizes that fail to parse stay 0, and that entry's
     * label then shows no size. The URL fields are cleared first, so only the qualities in this
     * response are offered.
     */
    public void showDefiChoosePopup(VideoParseBean videoParseBean, final VideoDownloadInfo videoDownloadInfo) {
        long shdFileSize = 0l;
        long hdFileSize = 0l;
        long sdFileSize = 0l;

        if (videoParseBean != null) {
            VideoBean mVideoBean = videoParseBean.getData().getVideoInfo();
            final List<String> downloadSelList = new ArrayList<String>();
            String path;
            // Fields are cleared here, so a quality missing from this response cannot keep an
            // address from an earlier parse.
            sd_url = null;
            hd_url = null;
            shd_url = null;

            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
                sd_url = mVideoBean.getVideo_urls().getSd();
                try {
                    sdFileSize = Long.parseLong(mVideoBean.getVideo_sizes().getSd());
                } catch (Exception e) {

                }
            } else if (mVideoBean.getVideo_urls().getMulti_mp4_sd().size() > 0) {

                // The saved file's path becomes the URL only when it is non-empty, so a failed
                // save leaves this quality out of the dialog.
                path = FileUtils.saveMultiVideoDownloadUrl(mVideoBean.getVideo_urls().getMulti_mp4_sd(), "sh", mVideoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(path)) {
                    sd_url = path;
                }
                try {
                    sdFileSize = Long.parseLong(mVideoBean.getVideo_sizes().getMulti_mp4_sd());
                } catch (Exception e) {

                }
            }

            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
                hd_url = mVideoBean.getVideo_urls().getHd();
                try {
                    hdFileSize = Long.parseLong(mVideoBean.getVideo_sizes().getHd());
                } catch (Exception e) {

                }
            } else if (mVideoBean.getVideo_urls().getMulti_mp4_hd().size() > 0) {
                path = FileUtils.saveMultiVideoDownloadUrl(mVideoBean.getVideo_urls().getMulti_mp4_hd(), "hd", mVideoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(path)) {
                    hd_url = path;
                }
                try {
                    hdFileSize = Long.parseLong(mVideoBean.getVideo_sizes().getMulti_mp4_hd());
                } catch (Exception e) {

                }
            }

            if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
                shd_url = mVideoBean.getVideo_urls().getShd();

                try {
                    shdFileSize = Long.parseLong(mVideoBean.getVideo_sizes().getShd());
                } catch (Exception e) {

                }
            } else if (mVideoBean.getVideo_urls().getMulti_mp4_shd().size() > 0) {

                path = FileUtils.saveMultiVideoDownloadUrl(mVideoBean.getVideo_urls().getMulti_mp4_shd(), "shd", mVideoBean.getId(), "index.concat");
                if (!TextUtils.isEmpty(path)) {
                    shd_url = path;
                }
                try {
                    shdFileSize = Long.parseLong(mVideoBean.getVideo_sizes().getMulti_mp4_shd());
                } catch (Exception e) {

                }
            }

            // Final copies so the dialog listener can read the sizes.
            final long finalShdFileSize = shdFileSize;
            final long finalHdFileSize = hdFileSize;
            final long finalSdFileSize = sdFileSize;
            String[] downloadArray = {};
            // Rows are added in the order shd, hd, sd, and the click handler finds the chosen one
            // by label prefix. A size of 0 omits the size text from the label.
            if (shd_url != null && !shd_url.equals("")) {
                if (shdFileSize == 0) {
                    downloadSelList.add("超清下载");
                } else {
                    downloadSelList.add("超清下载（" + Tools.BaseTool.byteToString(shdFileSize) + ")");
                }
            }
            if (hd_url != null && !hd_url.equals("")) {
                if (hdFileSize == 0) {
                    downloadSelList.add("高清下载");
                } else {
                    downloadSelList.add("高清下载(" + Tools.BaseTool.byteToString(hdFileSize) + ")");
                }
            }
            if (sd_url != null && !sd_url.equals("")) {
                if (sdFileSize == 0) {
                    downloadSelList.add("标清下载");
                } else {
                    downloadSelList.add("标清下载(" + Tools.BaseTool.byteToString(sdFileSize) + ") ");
                }
            }

            // No dialog opens when no quality produced a URL.
            if (downloadSelList.size() != 0) {
                try {
                    if (mManagerActivity != null) {
                        Dialog alertDialog = new AlertDialog.Builder(mManagerActivity)
                                .setTitle(mManagerActivity.getString(R.string.dialog_retry_video_download_tips))
                                .setItems(downloadSelList.toArray(downloadArray),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DownLoadLogicCtrl.download.removeDownloadInfo(videoDownloadInfo);
                                                String quality = "";
                                                String offlineUrl = "";
                                                // fv may be null or recycled; setQualityLabel checks
                                                // both before writing.
                                                ViewHolderLoaded fv = mUrlLoadedHolderMap.get(videoDownloadInfo.mVideoId);
                                                if (downloadSelList != null && downloadSelList.size() > 0) {
                                                    if (downloadSelList.get(which).contains("超清下载")) {
                                                        offlineUrl = shd_url;
                                                        quality = "shd";
                                                        setQualityLabel(fv, videoDownloadInfo.mVideoId, "超清");
                                                        // The total size comes from the chosen quality, or 0
                                                        // if its size did not parse, which makes the rows
                                                        // fall back to showing bytes downloaded.
                                                        videoDownloadInfo.setmTotalSize(finalShdFileSize);
                                                    } else if (downloadSelList.get(which).contains("高清下载")) {
                                                        offlineUrl = hd_url;
                                                        quality = "hd";
                                                        setQualityLabel(fv, videoDownloadInfo.mVideoId, "高清");
                                                        videoDownloadInfo.setmTotalSize(finalHdFileSize);
                                                    } else if (downloadSelList.get(which).contains("标清下载")) {
                                                        offlineUrl = sd_url;
                                                        quality = "sd";
                                                        setQualityLabel(fv, videoDownloadInfo.mVideoId, "标清");
                                                        videoDownloadInfo.setmTotalSize(finalSdFileSize);
                                                    }
                                                    // Re-put only when present, because
                                                    // ConcurrentHashMap rejects null values.
                                                    if (fv != null) {
                                                        mUrlLoadedHolderMap.put(videoDownloadInfo.mVideoId, fv);
                                                    }
                                                    videoDownloadInfo.mDownloadSize = 0;
                                                    videoDownloadInfo.setURL(offlineUrl);
                                                    videoDownloadInfo.setQuality(quality);

                                                    // URL类型
                                                    if (offlineUrl.contains("m3u8")) {
                                                        videoDownloadInfo.mFlag = 1;
                                                    } else if (offlineUrl.contains("mp4")) {
                                                        videoDownloadInfo.mFlag = 0;
                                                    } else if (offlineUrl.contains("index.concat")) {
                                                        videoDownloadInfo.mFlag = 2;
                                                    } else {
                                                        videoDownloadInfo.mFlag = 0;
                                                    }
                                                    videoDownloadInfo.mDownloadSize = 0;
                                                    DownLoadLogicCtrl.download.startDownloadTask(videoDownloadInfo, mICheckFileDownloadListener, false);
                                                }
                                            }

                                        })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                }catch (Exception e) {

                }
            }
        }
    }

    /**
     * Writes the label only when the holder is non-null and still bound to this video id, so a
     * recycled row keeps the quality of the video it now shows.
     */
    private void setQualityLabel(ViewHolderLoaded fv, String videoId, String label) {
        if (fv != null && videoId != null && videoId.equals(fv.videoId)) {
            fv.mQualityTv.setText(label);
        }
    }

	/**
	 * Only stores the flag; rows switch layout and click behavior when getView next binds them.
	 */
	public void setEditState(boolean state) {
		mIsEditState = state;
	}
}
