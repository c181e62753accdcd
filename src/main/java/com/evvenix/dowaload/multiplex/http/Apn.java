/*
 * Answers three network questions from the active NetworkInfo, which each public check fetches
 * afresh through GameApplicationContext.mContext and the ConnectivityManager. When the context,
 * the service or the active network is missing, every check returns false instead of throwing.
 */
package com.evvenix.dowaload.multiplex.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.base.GameApplicationContext;

/**
 * 当前网络类型
 */
public class Apn {

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = GameApplicationContext.mContext;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiMode() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not yet connected fails isConnected, so it counts as
        // neither Wi-Fi nor mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 移动网络（2G/3G/4G）
     */
    public static boolean is3GOr2GMode() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
