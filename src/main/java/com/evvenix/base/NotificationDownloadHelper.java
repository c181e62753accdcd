/*
 * Abstract contract for APK downloads with notification-bar progress; subclasses supply
 * initialization, the download overloads, listener registration and teardown. The overloads differ
 * in their arguments: a JSON object alone, or a URL plus an APK name, GDT download info, report
 * info, a finish flag, a game id or a show mode.
 */
package com.evvenix.base;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;

/**
 * 带通知栏进度的 APK 下载，实现见 advert 模块的 AdvertDownLoadManager，通过 AppEngine 取用
 */
public abstract class NotificationDownloadHelper {

    protected NotificationManager notificationManager;

    /**
     * Static, so one listener is shared by every instance in the process rather than held per
     * downloader.
     */
    public static DownloadProgressListener progressListener;

    /**
     * 当前关注进度的下载地址，progressListener 只收到该任务的进度
     */
    public static String taskDownloadUrl;

    public abstract void init(Context context);

    public abstract void download(Context context, JSONObject jsonObject);

    public abstract void download(Context context, String downloadUrl, String apkName);

    public abstract void download(Context context, String downloadUrl, GDTSpecialDownloadInfo gdtSpecialDownloadInfo);

    public abstract void download(Context context, String downloadUrl, DownloadReportInfo downloadReportInfo,
                                  GDTSpecialDownloadInfo gdtSpecialDownloadInfo, boolean finish);

    public abstract void download(Context context, String downloadUrl, String apkName, boolean finish);

    public abstract void dwonload(Context context, String downloadUrl, String apkName, String gameId, String showMode);

    public abstract void download(Context context, String downloadUrl, String apkName, String showMode);

    public abstract void setProgressListener(DownloadProgressListener progressListener);

    public abstract void onDestroy();
}
