package com.evvenix.component.controler;

import com.evvenix.component.data.VideoDownloadInfo;

/**
 * 开始下载前的条件检查结果回调（非WiFi、存储空间不足、网络断开）
 */
public interface ICheckFileDownloadListener {

    /** 非WiFi网络下开始单个下载，需要用户确认 */
    void onLimitNotWifiStart(VideoDownloadInfo videoDownloadInfo);

    /** 非WiFi网络下全部开始，需要用户确认 */
    void onLimitNotWifiAllStart();

    /** 存储空间不足 */
    void onLimitStorageLow(VideoDownloadInfo videoDownloadInfo);

    /** 网络已断开 */
    void onLimitNetworkDisconnect(VideoDownloadInfo videoDownloadInfo);
}
