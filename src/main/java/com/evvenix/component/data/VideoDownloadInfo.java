/*
 * Mutable record of one video download: source and cover URLs, target path, sizes, state,
 * notification bits and M3U8 progress. Most fields are public and also reachable through setters,
 * and several setters return this so calls can be chained. Two records are equal when they share
 * the same mVideoUrl, and hashCode is built from that field alone, so the URL identifies a
 * download in hash-based collections.
 */
package com.evvenix.component.data;

import java.util.Map;

public class VideoDownloadInfo {
	public static final int TYPE_VIDEO = 8; // 普通视频
	
	/**
	 * Independent bits in mHasNotifyFlag; each is set on its own and clearNotifyFlag resets both.
	 */
	public static final int	BITMASK_HASSHOWNOTIFY = 0x1;
	public static final int	BITMASK_COMPLETE = 0x2;
	/**
	 * Values of mState; VideoDownloadManager treats STATE_DOWNLOADING and STATE_WAITTING as active
	 * when it pauses downloads.
	 */
	public static final int	STATE_WAITTING = 0;
	public static final int	STATE_DOWNLOADING = 1;
	public static final int	STATE_PAUSE = 2;
	public static final int	STATE_COMPLE = 3;
	public static final int	STATE_DOWNLOAD_FAILED = 4;
	
	/**
	 * These values aren't consecutive with the other states, so compare against the named
	 * constants rather than numeric ranges.
	 */
	public static final int STATE_NEED_REDOWNLOAD = 11;
	public static final int	STATE_DELETED = 999;
	
	// 下载相关
	public String mId;
	public int mHasNotifyFlag = 0; // 通知标记位
	public String mVideoUrl = ""; // 视频下载连接
	public String mImageUrl = ""; // 封面
	public String mPath = ""; // 下载文件存放路径
	public String mName = ""; // 标题
	public int mState = STATE_WAITTING; // 下载状态
	public long mFileID = 0;
	public long mDownloadSize = 0; // 已经下载的大小
	public long mTotalSize = 0; // 文件大小
	public long mDownloadFinishTime = 0;
	/**
	 * Used as the total only while mTotalSize and mDownloadSize are both zero.
	 */
	public int mInitTotalSize = 0;
	public int mUsedTime = 0;
	public int mConnectNetworkUsedTime = 0; // 连接下载所需的时间
	public int mMaxSpeed = 0;
	public long mStarttime = 0;
	public long mEndtime = 0;
	public long lastTime = 0;
	public long lastDownloadSize = 0;
	public long curSpeed = 0;
	public int downloadM3u8FileCount = 0;
	public int currentDownloadM3u8Index = 0;
	public int mProcess; // 当前下载进度
	public String mVideoId;
	private boolean mIsFolder; // 是否是文件夹
	private boolean mIsChecked; // 是否被选中
	public Map<String, String> mHeader;
	public int mFlag = 0; // 标识下载的类型:M3U8或者普通下载
	public String mQuality = "";
	public String mM3u8FileStr = "";
	public String mParseType = "0";
	public String mSourceUrl;

	public void VideoDownloadInfo() {
	}

	
	
	public void setmM3u8FileStr(String mM3u8FileStr) {
		this.mM3u8FileStr = mM3u8FileStr;
	}
	public String getmM3u8FileStr() {
		return this.mM3u8FileStr;
	}
	
	public String getQuality() {
		return mQuality;
	}
	public void setQuality(String mQuality) {
		this.mQuality = mQuality;
	}
	
	// M3U8下载类型区分，flag为1或2时为M3U8下载
	public boolean isM3u8Download() {
		// For example, mFlag 0 gives a plain download, 1 or 2 an M3U8 download, and any other
		// value a plain one.
		return (mFlag == 1 || mFlag == 2) ? true : false;
	}
	
	public String getmVideoId() {
		return mVideoId;
	}

	public void setmVideoId(String mVideoId) {
		this.mVideoId = mVideoId;
	}
	
	
	public Map<String, String> getmHeader() {
		return mHeader;
	}
	public void setmHeader(Map<String, String> mHeader) {
		this.mHeader = mHeader;
	}
	public void setmFlag(int mFlag) {
		this.mFlag = mFlag;
	}
	
	
	
	public VideoDownloadInfo setdlSize(long nSize) {
		mDownloadSize = nSize;
		return this;
	}

	public long getdlSize() {
		return mDownloadSize;
	}

	/**
	 * Routes through setmTotalSize/getmTotalSize, so getTotalSize carries the same initial-size
	 * fallback.
	 */
	public VideoDownloadInfo setTotalSize(long nSize) {
		setmTotalSize(nSize);
		return this;
	}

	public long getTotalSize() {
		return getmTotalSize();
	}

	public VideoDownloadInfo setURL(String nURL) {
		mVideoUrl = nURL;
		return this;
	}

	public String getURL() {
		return mVideoUrl;
	}

	public VideoDownloadInfo setPath(String nPath) {
		mPath = nPath;
		return this;
	}

	public VideoDownloadInfo setName(String nName) {
		mName = nName;
		return this;

	}

	public String getPath() {
		return mPath;
	}

	public VideoDownloadInfo setState(int nState) {
		setmState(nState);
		return this;
	}

	public int getState() {
		return getmState();
	}

	public VideoDownloadInfo setDate(long nDate) {
		mDownloadFinishTime = nDate;
		return this;

	}

	public long getDate() {
		return mDownloadFinishTime;
	}

	public VideoDownloadInfo setFileID(long nID) {
		mFileID = nID;
		return this;

	}

	public long getFileID() {
		return mFileID;
	}

	/**
	 * For example, with mInitTotalSize 500 and nothing downloaded it returns 500. Once
	 * mDownloadSize reaches 10 while mTotalSize is still 0, it returns 0.
	 */
	public long getmTotalSize() {
		// falls back to the initial size until anything is known
		if (mTotalSize == 0 && mDownloadSize == 0) {
			return mInitTotalSize;
		}
		return mTotalSize;
	}

	public void setmTotalSize(long mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

	public boolean hasNotify() {
		// For example, mHasNotifyFlag 3 holds both bits, so hasNotify and hasNotifyComplete are
		// both true; a value of 2 makes only hasNotifyComplete true.
		return (mHasNotifyFlag & BITMASK_HASSHOWNOTIFY) == BITMASK_HASSHOWNOTIFY;
	}

	public void setNotify() {
		mHasNotifyFlag |= BITMASK_HASSHOWNOTIFY;
	}

	public boolean hasNotifyComplete() {
		return (mHasNotifyFlag & BITMASK_COMPLETE) == BITMASK_COMPLETE;
	}

	public void setNotifyComplete() {
		mHasNotifyFlag |= BITMASK_COMPLETE;
	}

	public void clearNotifyFlag() {
		mHasNotifyFlag = 0;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || !(o instanceof VideoDownloadInfo))
			return false;
		VideoDownloadInfo other = (VideoDownloadInfo) o;
		if (other.mVideoUrl != null)
			return other.mVideoUrl.equals(mVideoUrl);
		return false;
	}

	@Override
	public int hashCode() {
		// Equal records share a non-null URL and therefore the same hash; a null URL hashes to 0.
		int result = 0;
		if (mVideoUrl != null)
			result += mVideoUrl.hashCode() * 33;
		return result;
	}

	@Override
	public String toString() {
		return mVideoUrl;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmVideoUrl(String mVideoUrl) {
		this.mVideoUrl = mVideoUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmFileID(long mFileID) {
		this.mFileID = mFileID;
	}

	/**
	 * Takes an int that widens into the long field, so sizes above Integer.MAX_VALUE have to go
	 * through setdlSize.
	 */
	public void setmDownloadSize(int mDownloadSize) {
		this.mDownloadSize = mDownloadSize;
	}

	public void setmDownloadFinishTime(long mDownloadFinishTime) {
		this.mDownloadFinishTime = mDownloadFinishTime;
	}

	public void setmInitTotalSize(int mInitTotalSize) {
		this.mInitTotalSize = mInitTotalSize;
	}

	public void setmConnectNetworkUsedTime(int mConnectNetworkUsedTime) {
		this.mConnectNetworkUsedTime = mConnectNetworkUsedTime;
	}

	public void setLastDownloadSize(long lastDownloadSize) {
		this.lastDownloadSize = lastDownloadSize;
	}

	public void setDownloadM3u8FileCount(int downloadM3u8FileCount) {
		this.downloadM3u8FileCount = downloadM3u8FileCount;
	}

	public void setCurrentDownloadM3u8Index(int currentDownloadM3u8Index) {
		this.currentDownloadM3u8Index = currentDownloadM3u8Index;
	}

	public void setmParseType(String mParseType) {
		this.mParseType = mParseType;
	}

	public void setmSourceUrl(String mSourceUrl) {
		this.mSourceUrl = mSourceUrl;
	}

	
	
	
	public boolean isFolder() {
		return mIsFolder;
	}
	
	public void setIsFolder(boolean isFolder) {
		this.mIsFolder = isFolder;
	}
	
	public boolean getIsChecked() {
		return mIsChecked;
	}
	
	public void setIsChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}
	
}
