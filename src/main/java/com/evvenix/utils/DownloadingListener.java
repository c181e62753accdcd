package com.evvenix.utils;

/**
 * 下载进度监听器
 */
public interface DownloadingListener {

	/**
	 * 下载开始执行回调
	 * 
	 * @param totalSize 下载文件的总大小
	 */
	public void onDownloadStarted(int totalSize);

	/**
	 * 下载进度变化回调
	 * 
	 * @param progress 当前的下载进度
	 * @param totalSize 下载文件总大小
	 */
	public void onProgressChanged(int progress, int totalSize);
}
