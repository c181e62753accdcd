/*
 * Keeps global values in one lazily created instance. getInstance is synchronized, so the first
 * calls from several threads still make one instance; the getters and setters take no lock. The
 * string fields start empty rather than null, and the emotion picture map starts null.
 */
package com.evvenix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * 全局上下文：保存 Application、当前用户 id/token、设备 id 和表情数据。
 * AppEngine.init 设置 Application，用户数据由 UserInfoHelper 写入。
 */
public class AppContext {

    private static AppContext sInstance;

    private Application mApp;
    private String mUserId = "";
    private String mUserToken = "";
    private String mDeviceId = "";
    /**
     * 用户表情包(JSON 字符串)
     */
    private String mEmoji = "";
    private Map<String, Bitmap> mEmotionsPics;

    private AppContext() {
    }

    /**
     * The instance is made on the first call and reused after that.
     */
    public static synchronized AppContext getInstance() {
        if (sInstance == null) {
            sInstance = new AppContext();
        }
        return sInstance;
    }

    /**
     * 进程被回收后重建时，Application 可能尚未设置，在此补上
     */
    public static void resetContext(Application app) {
        // Only fills an Application that is missing; an existing one is kept, unlike setApp, which
        // overwrites it.
        if (app != null && getInstance().mApp == null) {
            getInstance().mApp = app;
        }
    }

    public void setApp(Application app) {
        mApp = app;
    }

    /**
     * The Application is returned as a Context and is null until it has been set.
     */
    public Context getApp() {
        return mApp;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String userId) {
        mUserId = userId;
    }

    public String getmUserToken() {
        return mUserToken;
    }

    public void setmUserToken(String userToken) {
        mUserToken = userToken;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getmEmoji() {
        return mEmoji;
    }

    public void setmEmoji(String emoji) {
        mEmoji = emoji;
    }

    public Map<String, Bitmap> getmEmotionsPics() {
        return mEmotionsPics;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map are seen through the getter.
     */
    public void setmEmotionsPics(Map<String, Bitmap> emotionsPics) {
        mEmotionsPics = emotionsPics;
    }
}
