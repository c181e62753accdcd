/*
 * Reads a channel app key from the application's manifest meta-data through the package manager. A
 * missing key or missing meta-data gives "".
 */
package com.evvenix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道配置：友盟 AppKey 取自 manifest 的 meta-data UMENG_APPKEY
 */
public class ChannelUtil {

    private static final String KEY_UMENG_APPKEY = "UMENG_APPKEY";

    /**
     * 未配置时返回 ""
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(KEY_UMENG_APPKEY);
                if (value != null) {
                    // String.valueOf covers values the manifest parser stores as numbers, which a
                    // string cast would not handle.
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
