/*
 * Decides whether a video download may start and reports any block to a caller's listener.
 * canDownload checks connectivity first, then free space through calStorageSize, then the network
 * type. checkNetworkAndDownload maps that result code to one listener callback. init registers a
 * storage receiver that pauses every FileDownload task when media is ejected. destory unregisters
 * that receiver and drops the shared instance, so the next getInstance builds a fresh manager.
 */
package com.evvenix.component.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.evvenix.component.ComponentContext;
import com.evvenix.component.TContext;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.http.Apn;

import java.util.List;

/**
 * Process-wide singleton that decides whether a video download may start, based on network type
 * and free space. It also reacts to storage broadcasts. Its connectivity receiver is not
 * registered: MediaDownloadManager handles network changes for the downloads.
 */
public class VideoDownloadManager {
	private static final String TAG = "VideoDownloadManager";

	/**
	 * Taken from ComponentContext at construction and cleared by destory; the network receiver
	 * reads it, while storage registration goes through ComponentContext directly.
	 */
	private Context mContext = null;
	private static volatile VideoDownloadManager mInstance = null;
	/**
	 * Static, so it outlives the instance that destory discards; it is checked before
	 * unregistering because unregistering a receiver that was never registered throws.
	 */
	private static boolean mIsRegisterSdcardReceiver = false;
	private boolean mFirstSdCardMount = true;

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/**
	 * Result codes of canDownload and calStorageSize: 0 means allowed, and any other value names
	 * the first limit found. Neither method here returns LIMIT_UNKNOW.
	 */
	public static final int LIMIT_UNKNOW = 1001;
	public static final int LIMIT_CAN_DOWNLOAD = 0;
	public static final int LIMIT_NOT_WIFI = 1;
	public static final int LIMIT_NETWORK_DISCONNECT = 3;
	public static final int LIMIT_STORAGE_PHONE_LOW = 6;
	public static final int LIMIT_STORAGE_SDCARD_LOW = 7;
	public static final int LIMIT_SDCARD_UNMOUNTED = 8;

	private VideoDownloadManager() {
		mContext = ComponentContext.getContext();
	}

	/**
	 * Call once after getInstance: it records whether external storage is mounted right now and
	 * starts listening for storage broadcasts.
	 */
	public void init() {
		loadDownLoadVideoInfo(null);
		mFirstSdCardMount = isSdcardMounted();
		registerSdCardMountReceiver();
	}

	/**
	 * Double-checked locking on the TAG constant; the volatile field keeps another thread from
	 * seeing a half-built instance.
	 */
	public static VideoDownloadManager getInstance() {
		if (mInstance == null) {
			synchronized (TAG) {
				if (mInstance == null) {
					mInstance = new VideoDownloadManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Acts on the shared instance, not necessarily on this one; after it, getInstance creates a
	 * new manager that looks up its context again.
	 */
	public void destory() {
		if (mInstance != null) {
			mInstance.unregisterSdCardMountReceiver();
			mInstance.mContext = null;
			setInstance(null);
		}
	}

	/**
	 * Returns true when the download may go ahead. LIMIT_NOT_WIFI calls the all-start callback
	 * when downloadInfo is null and the per-item callback otherwise. The three storage codes share
	 * onLimitStorageLow. Each blocking code makes exactly one callback and returns false, while
	 * LIMIT_CAN_DOWNLOAD or any unlisted code falls to default and returns true.
	 */
	public boolean checkNetworkAndDownload(VideoDownloadInfo downloadInfo, ICheckFileDownloadListener checkListener) {
		int result = canDownload(downloadInfo);
		boolean is = true;
		if (checkListener == null) {
			// without a listener the check never blocks the download
			return is;
		}
		switch (result) {
			case VideoDownloadManager.LIMIT_NOT_WIFI:
				is = false;
				if (downloadInfo == null) {
					checkListener.onLimitNotWifiAllStart();
				} else {
					checkListener.onLimitNotWifiStart(downloadInfo);
				}
				break;

			case VideoDownloadManager.LIMIT_NETWORK_DISCONNECT:
				is = false;
				checkListener.onLimitNetworkDisconnect(downloadInfo);
				break;

			case VideoDownloadManager.LIMIT_STORAGE_PHONE_LOW:
			case VideoDownloadManager.LIMIT_STORAGE_SDCARD_LOW:
			case VideoDownloadManager.LIMIT_SDCARD_UNMOUNTED:
				is = false;
				checkListener.onLimitStorageLow(downloadInfo);
				break;
			default:
				break;
		}
		return is;
	}

	public void loadDownLoadVideoInfo(Handler handler) {
	}

	/**
	 * Order decides the result: a disconnected network wins over a full disk, and a storage limit
	 * wins over 2G/3G. For example, on 3G with enough space the result is LIMIT_NOT_WIFI, but on
	 * 3G with the SD card unmounted it is LIMIT_SDCARD_UNMOUNTED. When storage passes and the
	 * network is neither 2G/3G nor Wi-Fi, the result stays LIMIT_CAN_DOWNLOAD.
	 */
	public int canDownload(VideoDownloadInfo info) {
		if (!Apn.isNetworkConnected()) {
			return VideoDownloadManager.LIMIT_NETWORK_DISCONNECT;
		}

		int result = calStorageSize(info);
		if (result == VideoDownloadManager.LIMIT_CAN_DOWNLOAD) {
			if (Apn.is3GOr2GMode()) {
				/** 如果处于2G/3G状态，不能下载 **/
				return VideoDownloadManager.LIMIT_NOT_WIFI;
			} else {
				if (Apn.isWifiMode()) {
					return VideoDownloadManager.LIMIT_CAN_DOWNLOAD;
				}
			}
		}
		return result;
	}

	/**
	 * Only the bytes not yet fetched must fit: a 100 MB file with 40 MB downloaded needs 60 MB. A
	 * path under the app's files directory is checked against phone storage. Any other non-empty
	 * path counts as external storage and must be mounted first. A null info or an empty path
	 * skips every check and returns LIMIT_CAN_DOWNLOAD.
	 */
	public int calStorageSize(VideoDownloadInfo info) {
		if (info != null) {
			// getmTotalSize can return mInitTotalSize before the real size is known, so this
			// figure may come from the initial size.
			long totalSize = info.getmTotalSize() - info.mDownloadSize;
			boolean isInPhone = false;
			boolean isInSdcard = false;
			if (info.getPath() != null && info.getPath().length() > 0) {
				String tempPath = info.getPath();
				if (tempPath.startsWith(ComponentContext.getContext().getFilesDir().getPath())) {
					isInPhone = true;
				} else {
					isInSdcard = true;
				}
			}
			if (isInPhone) {
				if (TContext.getPhoneStorageCapacity() < totalSize) {
					return VideoDownloadManager.LIMIT_STORAGE_PHONE_LOW;
				}
			} else if (isInSdcard) {
				if (!"mounted".equals(Environment.getExternalStorageState())) {
					return VideoDownloadManager.LIMIT_SDCARD_UNMOUNTED;
				}
				if (TContext.getExternalStorageCapacity() < totalSize) {
					return VideoDownloadManager.LIMIT_STORAGE_SDCARD_LOW;
				}
			}
		}
		return VideoDownloadManager.LIMIT_CAN_DOWNLOAD;
	}

	/**
	 * The filter admits five media actions, but only ACTION_MEDIA_EJECT pauses tasks; mounted,
	 * removed, unmounted and bad-removal broadcasts arrive and are ignored.
	 */
	private final BroadcastReceiver MsdCardMountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!Intent.ACTION_MEDIA_MOUNTED.equals(action) && Intent.ACTION_MEDIA_EJECT.equals(action)) {
				// sdcard ejected: pause all downloads
				FileDownload.pauseAllDownloadTask();
			}
		}
	};

	/**
	 * On 2G/3G it pauses every task and persists PAUSE for items that were downloading or waiting.
	 * On Wi-Fi it restarts all tasks. With no usable network it pauses tasks but persists PAUSE
	 * only for items that were downloading, leaving waiting ones unchanged.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				List<VideoDownloadInfo> tempDownloadInfos = VideoDownloadInfoDataManager.getInstance().getDownloading();
				if (netInfo != null && netInfo.isAvailable()) {
					boolean is3G = Apn.is3GOr2GMode();
					if (is3G) {
						FileDownload.pauseAllDownloadTask();
						if (tempDownloadInfos != null && tempDownloadInfos.size() > 0) {
							VideoDownloadInfo info = null;
							for (int i = 0; i < tempDownloadInfos.size(); i++) {
								info = tempDownloadInfos.get(i);
								if (info.getState() == VideoDownloadInfo.STATE_DOWNLOADING
										|| info.getState() == VideoDownloadInfo.STATE_WAITTING) {
									info.setState(VideoDownloadInfo.STATE_PAUSE);
									VideoDownloadInfoDataManager.getInstance().updateDownloadInfo(info);
								}
							}
						}

					} else {
						boolean isWifi = Apn.isWifiMode();
						if (Apn.isNetworkConnected() && isWifi) {
							FileDownload.startAllDownloadTask();
						}
					}
				} else {
					// process disconnect
					if (!Apn.isNetworkConnected()) {
						FileDownload.pauseAllDownloadTask();
						if (tempDownloadInfos != null && tempDownloadInfos.size() > 0) {
							VideoDownloadInfo info = null;
							for (int i = 0; i < tempDownloadInfos.size(); i++) {
								info = tempDownloadInfos.get(i);
								if (info.getState() == VideoDownloadInfo.STATE_DOWNLOADING) {
									info.setState(VideoDownloadInfo.STATE_PAUSE);
									VideoDownloadInfoDataManager.getInstance().updateDownloadInfo(info);
								}
							}
						}
					}
				}
			}
		}
	};

	private void registerSdCardMountReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI, so without this data scheme the filter would match
		// none of them.
		filter.addDataScheme("file");

		if (ComponentContext.getContext() != null) {
			ComponentContext.getContext().registerReceiver(MsdCardMountReceiver, filter);
		}
		mIsRegisterSdcardReceiver = true;
	}

	/**
	 * Registers myNetReceiver through mContext, so it depends on that field still being set, which
	 * destory undoes.
	 */
	private void regiseterNetworkReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(myNetReceiver, mFilter);
	}

	/**
	 * Any exception from unregistering is printed and swallowed, and the flag is cleared either
	 * way.
	 */
	private void unregisterSdCardMountReceiver() {
		if (mIsRegisterSdcardReceiver) {
			try {
				ComponentContext.getContext().unregisterReceiver(MsdCardMountReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mIsRegisterSdcardReceiver = false;
		}
	}

	private boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static void setInstance(VideoDownloadManager inst) {
		mInstance = inst;
	}
}
