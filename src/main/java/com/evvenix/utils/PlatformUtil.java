package com.evvenix.utils;

import android.os.Build;

/**
 * 系统平台信息
 */
public class PlatformUtil {

    /**
     * 系统 API 级别
     */
    public static int version() {
        return Build.VERSION.SDK_INT;
    }
}
