/*
 * Bundles the values of one platform callback into a single object so they can travel as one
 * message payload: the Platform, the action code, the result map and any Throwable. Every value is
 * stored by reference, and the map is kept as given rather than copied.
 */
package com.evvenix.model;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * @desc ShareSDK 回调的数据，经 Handler 转到主线程处理
 **/
public class PlatformCallBackModel {

    private Platform platform;
    private int action;
    private HashMap<String, Object> hashMap;
    private Throwable throwable;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, Object> hashMap) {
        this.hashMap = hashMap;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
