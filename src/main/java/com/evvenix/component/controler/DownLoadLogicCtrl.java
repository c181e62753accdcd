/*
 * Drives video downloads for the app. Callers use the shared download instance, or the outer
 * startDownloadTaskWithCheck, to record a VideoDownloadInfo with VideoDownloadInfoDataManager and
 * launch CheckVideoParseTask. That task sets the info's mFlag from its URL in the background, then
 * on the UI thread runs an optional network check before calling realDownloadTask.
 * realDownloadTask either starts a new FileDownload task, with the data manager as listener, or
 * passes an existing task to downloadTaskToNext. State changes go out through the data manager's
 * notifyEvent. handParserResult chooses a video URL from parsed JSON by quality.
 */
package com.evvenix.component.controler;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.HttpUtil;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownLoadLogicCtrl {

	public static final String TAG = "DownLoadLogicCtrl";

	/**
	 * Event codes passed to notifyEvent; of these three, this class only sends
	 * MSG_DOWNLOAD_STATE_CHANGE.
	 */
	final public static int MSG_UPDATE_PROGRESS = 1100;
	final public static int MSG_DOWNLOAD_STATE_CHANGE = 1101;
	final public static int MSG_DOWNLOAD_RESTART = 1102;

	/**
	 * Compared against getQuality() in handParserResult; mQuality also forms part of the default
	 * download folder name.
	 */
	public final static String QUALITY_HD = "hd";
	public final static String QUALITY_SHD = "shd";
	public final static String QUALITY_SD = "sd";

	/**
	 * Only MODE_VIDEO_MP4 and MODE_VIDEO_M3U8 are compared, against the result of
	 * HttpUtil.checkVideoStatus; any other value, including "0", leaves mFlag unchanged.
	 */
	public final static String MODE_VIDEO_SERVER = "1";
	public final static String MODE_VIDEO_CLIENT = "2";
	public final static String MODE_VIDEO_BOTH = "0";
	private final static String MODE_VIDEO_NONE = "0";
	private final static String MODE_VIDEO_MP4 = "1";
	private final static String MODE_VIDEO_M3U8 = "2";

	public static void pauseAllDownloadingTask() {
		FileDownload.pauseAllDownloadTask();
	}

	/**
	 * Starts or resumes one download in a folder and file name chosen by the caller. If no task
	 * exists for mVideoId, the info is marked waiting and announced, gets the path exactly as
	 * given, is added to the data manager, and a new file download starts. Otherwise the existing
	 * task is advanced. Returns 0 on every path.
	 */
	private static int realDownloadTask(VideoDownloadInfo videoDownloadInfo, String path, String filename) {
		FileUtils.saveDownloadLogToFile("开始正式下载  URL:" + videoDownloadInfo.mVideoUrl,
				videoDownloadInfo.mVideoId);
		DownloadTask task = FileDownload.getDownloadTask(videoDownloadInfo.mVideoId);
		LogUtil.e(TAG, "获取到 task" + task);
		if (task == null) {
			videoDownloadInfo.mState = VideoDownloadInfo.STATE_WAITTING;
			VideoDownloadInfoDataManager.getInstance().notifyEvent(MSG_DOWNLOAD_STATE_CHANGE,
					videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
			videoDownloadInfo.setPath(path);
			FileUtils.saveDownloadLogToFile("下载存储路径  PATH:" + path, videoDownloadInfo.mVideoId);
			addDownloadInfo(videoDownloadInfo);
			LogUtil.e(TAG, "初始化下载路径 downloadPath=" + path);
			FileDownload.startDownloadFile(videoDownloadInfo.mVideoUrl, path, filename,
					videoDownloadInfo.mTotalSize, videoDownloadInfo.mFlag, videoDownloadInfo.getmHeader(),
					videoDownloadInfo,
					VideoDownloadInfoDataManager.getInstance());
		} else {
			task.setmVideoDownloadInfo(videoDownloadInfo);
			// Only status 2 or 0 sends a STATE_PAUSE event before the task is advanced; other
			// statuses send no state event here.
			if (task.getStatus() == 2 ||
					task.getStatus() == 0) {
				videoDownloadInfo.mState = VideoDownloadInfo.STATE_PAUSE;
				VideoDownloadInfoDataManager.getInstance().notifyEvent(MSG_DOWNLOAD_STATE_CHANGE,
						videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
			}
			FileDownload.downloadTaskToNext(task, VideoDownloadInfoDataManager.getInstance());
		}
		return 0;
	}

	/**
	 * Same flow as the overload above, but the folder is VIDEO_DOWNLOAD_INDEX_DIR + mVideoId + "_"
	 * + mQuality and the file name is mVideoId. For example, id "abc" with quality "hd" gives
	 * folder VIDEO_DOWNLOAD_INDEX_DIR + "abc_hd".
	 */
	private static int realDownloadTask(VideoDownloadInfo videoDownloadInfo) {
		FileUtils.saveDownloadLogToFile("开始正式下载  URL:" + videoDownloadInfo.mVideoUrl,
				videoDownloadInfo.mVideoId);
		DownloadTask task = FileDownload.getDownloadTask(videoDownloadInfo.mVideoId);
		LogUtil.e(TAG, "获取到 task" + task);
		if (task == null) {
			videoDownloadInfo.mState = VideoDownloadInfo.STATE_WAITTING;
			VideoDownloadInfoDataManager.getInstance().notifyEvent(MSG_DOWNLOAD_STATE_CHANGE,
					videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
			String downloadPath = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + videoDownloadInfo.mVideoId + "_"
					+ videoDownloadInfo.mQuality;
			// The stored path gets a trailing "/", but startDownloadFile below receives the folder
			// without it.
			videoDownloadInfo.setPath(downloadPath + "/");
			FileUtils.saveDownloadLogToFile("下载存储路径  PATH:" + downloadPath, videoDownloadInfo.mVideoId);
			addDownloadInfo(videoDownloadInfo);
			LogUtil.e(TAG, "初始化下载路径 downloadPath=" + downloadPath);
			FileDownload.startDownloadFile(videoDownloadInfo.mVideoUrl, downloadPath,
					videoDownloadInfo.mVideoId, videoDownloadInfo.mTotalSize, videoDownloadInfo.mFlag,
					videoDownloadInfo.getmHeader(),
					videoDownloadInfo,
					VideoDownloadInfoDataManager.getInstance());
		} else {
			task.setmVideoDownloadInfo(videoDownloadInfo);
			if (task.getStatus() == 2 ||
					task.getStatus() == 0) {
				videoDownloadInfo.mState = VideoDownloadInfo.STATE_PAUSE;
				VideoDownloadInfoDataManager.getInstance().notifyEvent(MSG_DOWNLOAD_STATE_CHANGE,
						videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
			}
			FileDownload.downloadTaskToNext(task, VideoDownloadInfoDataManager.getInstance());
		}
		return 0;
	}

	/**
	 * 添加一条下载数据到数据列表中
	 */
	public static boolean addDownloadInfo(VideoDownloadInfo info) {
		// Uses the data manager's addDownloadInfo, not addDownloadInfo2; the return value is
		// always true.
		VideoDownloadInfoDataManager.getInstance().addDownloadInfo(info);
		return true;
	}

	/**
	 * The constructor is private, so this is the only Download instance; creating it runs
	 * VideoDownloadManager.init() once, when this class is initialized.
	 */
	public static final Download download = new Download();

	public static class Download {

		private Download() {
			VideoDownloadManager.getInstance().init();
		}

		public void addVideoDownloadHandler(Handler handler) {
			VideoDownloadInfoDataManager.getInstance().regHandler(handler);
		}

		public void removeVideoDownloadHandler(Handler handler) {
			VideoDownloadInfoDataManager.getInstance().unRegHandler(handler);
		}

		/**
		 * 添加一条下载数据到数据列表中
		 */
		public boolean addDownloadInfo2(VideoDownloadInfo info) {
			// Always returns true, whatever the data manager does with the entry.
			VideoDownloadInfoDataManager.getInstance().addDownloadInfo2(info);
			return true;
		}

		public List<VideoDownloadInfo> getDownloadVideo() {
			return VideoDownloadInfoDataManager.getInstance().getAllDownload();
		}

		public List<VideoDownloadInfo> getDownloadedList() {
			return VideoDownloadInfoDataManager.getInstance().getDownloaded();
		}

		public List<VideoDownloadInfo> getDownloadingInfoList() {
			return VideoDownloadInfoDataManager.getInstance().getDownloading();
		}

		/**
		 * Counts the entries in getDownloading(), while getDownloadingTaskCount asks the data
		 * manager for its own count.
		 */
		public int getUnfinishDownloadTaskCount() {
			return VideoDownloadInfoDataManager.getInstance().getDownloading().size();
		}

		public int getDownloadingTaskCount() {
			return VideoDownloadInfoDataManager.getInstance().getDownloadingTaskCount();
		}

		public VideoDownloadInfo getDownloadingInfo() {
			return VideoDownloadInfoDataManager.getInstance().getDownloadingInfo();
		}

		public VideoDownloadInfo getDownloadInfoFromVideoId(String videoId) {
			return VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoId);
		}

		/**
		 * 开始所有的下载
		 */
		public void startAllDownloadTask(ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownload) {
			// When notWifiDownload is true the network check is skipped; otherwise all tasks start
			// only if checkNetworkAndDownload, given a null info, returns true.
			if(notWifiDownload) {
				FileDownload.startAllDownloadTask();
			}else {
				if (VideoDownloadManager.getInstance().checkNetworkAndDownload(null, iCheckFileDownloadListener)) {
					FileDownload.startAllDownloadTask();
				}
			}
		}

		/**
		 * 暂停指定的任务
		 *
		 * @param info
		 * @param type 未使用
		 */
		public void pauseDownloadTask(VideoDownloadInfo info, int type) {
			// Pausing is done by downloadTaskToNext with a null listener; the lookup result is
			// passed on even if no task exists for the id. type is ignored.
			FileDownload.downloadTaskToNext(FileDownload.getDownloadTask(info.mVideoId), null);
		}

		/**
		 * 删除单个任务
		 *
		 * @param info
		 */
		public synchronized void delDownloadTask(VideoDownloadInfo info) {
			// The task is paused first, then both the task and the record are removed.
			pauseDownloadTask(info, 0);
			FileDownload.deleteDownloadTask(info.mVideoId);
			VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(info);
		}

        public synchronized void delDownloadedFile(VideoDownloadInfo info) {
			// Unlike delDownloadTask, no pause is issued; the record is removed first, then the
			// task, then the downloaded file through deleteDownloadedFile.
			VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(info);
			FileDownload.deleteDownloadTask(info.mVideoId);
			FileDownload.deleteDownloadedFile(info);
        }

		/**
		 * 删除一批下载任务中的记录
		 *
		 * @param downloadInfoList
		 */
		public synchronized void deleteDownloadingTaskBatch(ArrayList<VideoDownloadInfo> downloadInfoList) {

			// A null or empty list returns without pausing or deleting anything.
			if (downloadInfoList == null || downloadInfoList.isEmpty()) {
				return;
			}
			// This pauses only the waiting or running tasks in the list. The 500 ms sleep holds
			// this object's lock, and an interrupt is ignored.
			for (VideoDownloadInfo item : downloadInfoList) {
				DownloadTask pauseTask = FileDownload.getDownloadTask(item.mVideoId);
				if (pauseTask != null && pauseTask.getStatus() <= 2) {
					FileDownload.downloadTaskToNext(pauseTask, null);
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			// Task ids are gathered so that deleteDownloadTaskBatch runs once for the whole list.
			ArrayList<Integer> delIds = new ArrayList<Integer>();
			for (int i = 0; i < downloadInfoList.size(); i++) {
				// Each entry is removed twice: first the passed object, then whatever the manager
				// still returns for the same video id, which covers a stored entry that is a
				// different instance.
				VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(downloadInfoList.get(i));
				VideoDownloadInfo info = VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(
						downloadInfoList.get(i).getmVideoId());
				DownloadTask task = FileDownload
						.getDownloadTask(downloadInfoList.get(i).mVideoId);
				// Entries with no FileDownload task add no id, so only their records are removed.
				if (task != null) {
					delIds.add(task.getTaskId());
				}
				VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(info);
			}
			FileDownload.deleteDownloadTaskBatch(delIds, true,null);
		}

		public void updateDownloadInfoState(String taskTag, int state) {
			VideoDownloadInfoDataManager.getInstance().updateState(taskTag, state);
		}

		/**
		 * 删除数据列表中的一条信息
		 */
		public boolean removeDownloadInfo(VideoDownloadInfo info) {
			// Removes the record and the task, but unlike delDownloadedFile it does not call
			// deleteDownloadedFile; the return value is always true.
			VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(info);
			FileDownload.deleteDownloadTask(info.mVideoId);
			return true;
		}

		/**
		 * 开始用户选中的下载任务
		 */
		public synchronized int startDownloadTask(VideoDownloadInfo videoDownloadInfo,
												  ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownload) {
			LogUtil.e(TAG, "开始下载");

			// A null info returns 0 without action; a failed network check also leaves errorType
			// at 0, so the result is 0 on every path.
			if (videoDownloadInfo != null) {
				int errorType = 0;
				if(notWifiDownload){
					errorType = DownLoadLogicCtrl.realDownloadTask(videoDownloadInfo);
				}else{
					if (VideoDownloadManager.getInstance().checkNetworkAndDownload(videoDownloadInfo, iCheckFileDownloadListener)) {
						errorType = DownLoadLogicCtrl.realDownloadTask(videoDownloadInfo);
					}
				}
				return errorType;
			}
			return 0;
		}

		/**
		 * Records the info with addDownloadInfo2, then runs the URL check and download in
		 * CheckVideoParseTask. A null path makes the task use the default folder. Returns 0 at
		 * once, before any download starts.
		 */
		public synchronized int startDownloadTaskWithCheck(VideoDownloadInfo videoDownloadInfo,
				ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownload,String path,String fileName) {
			LogUtil.e(TAG, "开始下载");
			if (videoDownloadInfo != null) {
				FileUtils.saveDownloadLogToFile("开始下载 url:" + videoDownloadInfo.mVideoUrl,
						videoDownloadInfo.mVideoId);
				DownLoadLogicCtrl.download.addDownloadInfo2(videoDownloadInfo);
				CheckVideoParseTask task = new CheckVideoParseTask(videoDownloadInfo, iCheckFileDownloadListener,
						notWifiDownload,path,fileName);
				// From API 11 on, execute() runs tasks one after another, so the thread pool lets
				// checks for several videos run in parallel.
				if (Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
			return 0;
		}
	}

	/**
	 * An instance method, unlike the static members around it, so it needs an outer
	 * DownLoadLogicCtrl object.
	 */
	public int getAllDownloadCount() {
		return VideoDownloadInfoDataManager.getInstance().getAllDownloadTaskCount();
	}

	/**
	 * 开始用户选中的下载任务
	 */
	public synchronized int startDownloadTaskWithCheck(VideoDownloadInfo videoDownloadInfo) {
		// Synchronized on the outer instance, not on the shared download object, so it does not
		// exclude the Download methods of the same name.
		LogUtil.e(TAG, "开始下载");
		if (videoDownloadInfo != null) {
			FileUtils.saveDownloadLogToFile("开始下载 url:" + videoDownloadInfo.mVideoUrl,
					videoDownloadInfo.mVideoId);
			download.addDownloadInfo2(videoDownloadInfo);

			// There is no listener and notWifiDownload is true, so the network check is skipped.
			// path and fileName stay null, so the overload of realDownloadTask that builds its own
			// folder is used.
			CheckVideoParseTask task = new CheckVideoParseTask(videoDownloadInfo, null, true);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
		return 0;
	}

	/**
	 * 检测服务器返回的URL地址并确定视频类型
	 *
	 * @param videoDownloadInfo
	 */
	private static void checkVideoUrlStatus(VideoDownloadInfo videoDownloadInfo) {
		// A URL containing "index.concat" gets flag 2 without a network request. Otherwise
		// checkVideoStatus decides: "2" sets flag 1, "1" sets flag 0, and any other result keeps
		// the previous mFlag.
		FileUtils.saveDownloadLogToFile("解析模式 type " + videoDownloadInfo.mParseType,
				videoDownloadInfo.mVideoId);
		if (videoDownloadInfo.getURL().contains("index.concat")) {
			videoDownloadInfo.mFlag = 2;
		} else {
			String type = HttpUtil.checkVideoStatus(videoDownloadInfo.getURL());
			if (MODE_VIDEO_M3U8.equals(type)) {
				// 视频是m3u8分片播放类型
				videoDownloadInfo.mFlag = 1;

			} else if (MODE_VIDEO_MP4.equals(type)) {
				// 视频是Mp4视频下载类型
				videoDownloadInfo.mFlag = 0;
			}

		}
		// Every non-zero flag is logged as m3u8, including 2.
		FileUtils.saveDownloadLogToFile(
				"检测视频类型为 flag" + (videoDownloadInfo.mFlag == 0 ? "MP4" : "m3u8"),
				videoDownloadInfo.mVideoId);
	}

	/**
	 * Runs checkVideoUrlStatus off the UI thread, then in onPostExecute runs the optional network
	 * check and starts the download. The result string is always empty and is not read.
	 */
	public static class CheckVideoParseTask extends AsyncTask<Void, String, String> {
		private VideoDownloadInfo mVideoDownloadInfo;
		private ICheckFileDownloadListener mICheckFileDownloadListener;
		private boolean notWifiDownload;
		private String path;
		private String fileName;

		public CheckVideoParseTask(VideoDownloadInfo videoInfo, ICheckFileDownloadListener checkFileDownloadListener,
								   boolean notWifiDownload) {
			this.mVideoDownloadInfo = videoInfo;
			this.mICheckFileDownloadListener = checkFileDownloadListener;
			this.notWifiDownload = notWifiDownload;
		}

		public CheckVideoParseTask(VideoDownloadInfo videoInfo, ICheckFileDownloadListener checkFileDownloadListener,
				boolean notWifiDownload,String path,String fileName) {
			this.mVideoDownloadInfo = videoInfo;
			this.mICheckFileDownloadListener = checkFileDownloadListener;
			this.notWifiDownload = notWifiDownload;
			this.path = path;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... invoid) {

			String result = "";
			try {

				// Any exception from the URL check is swallowed, so onPostExecute still starts the
				// download with whatever mFlag held before.
				DownLoadLogicCtrl.checkVideoUrlStatus(mVideoDownloadInfo);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
				// When notWifiDownload is true the check is skipped; when checkNetworkAndDownload
				// returns false, this task starts nothing.
				if(notWifiDownload) {
					startRealDownload();
				}else {
					if (VideoDownloadManager.getInstance().checkNetworkAndDownload(mVideoDownloadInfo, mICheckFileDownloadListener)) {
						startRealDownload();
					}
				}
		}

		private void startRealDownload() {
			// A null path picks the overload that builds the default folder; fileName is passed as
			// it is, even when null.
			if (path == null) {
				DownLoadLogicCtrl.realDownloadTask(mVideoDownloadInfo);
			} else {
				DownLoadLogicCtrl.realDownloadTask(mVideoDownloadInfo, path, fileName);
			}
		}
	}

	/**
	 * Parse errors print a stack trace and return null. A clazz whose result is not a
	 * VideoParseBean fails the cast inside the try, which also returns null.
	 */
	protected static VideoParseBean parseJsonObject(String jsonString, Class<?> clazz) {
		VideoParseBean object = null;
		try {
			object = (VideoParseBean) JSON.parseObject(jsonString, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Picks a URL by quality, with fallbacks. sd uses only sd; shd tries shd, then hd, then sd; hd
	 * tries hd, then sd. A null parse result, null data or an unknown quality gives "". For
	 * example, quality shd with empty shd and hd "x" returns "x".
	 */
	protected static String handParserResult(String result, VideoDownloadInfo videoDownloadInfo) {
		VideoParseBean videoParseBean;
		String url = "";
		videoParseBean = DownLoadLogicCtrl.parseJsonObject(result, VideoParseBean.class);
		if (videoParseBean != null && videoParseBean.getData() != null) {
			if (QUALITY_SD.equals(videoDownloadInfo.getQuality())) {
				url = videoParseBean.getData().getVideoInfo().getVideo_urls().getSd();
			} else if (QUALITY_SHD.equals(videoDownloadInfo.getQuality())) {
				url = videoParseBean.getData().getVideoInfo().getVideo_urls().getShd();
				if (TextUtils.isEmpty(url)) {
					url = videoParseBean.getData().getVideoInfo().getVideo_urls().getHd();
					if (TextUtils.isEmpty(url)) {
						url = videoParseBean.getData().getVideoInfo().getVideo_urls().getSd();
					}
				}

			} else if (QUALITY_HD.equals(videoDownloadInfo.getQuality())) {
				url = videoParseBean.getData().getVideoInfo().getVideo_urls().getHd();
				if (TextUtils.isEmpty(url)) {
					url = videoParseBean.getData().getVideoInfo().getVideo_urls().getSd();
				}
			}
		}
		return url;
	}

}
