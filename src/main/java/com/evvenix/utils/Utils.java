/*
 * Exposes clipboard copy by delegating to CommonUtils and returning its success flag.
 */
package com.evvenix.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 复制文本到剪贴板
     */
    public static boolean copyString(Context context, String content) {
        return CommonUtils.copyString(context, content);
    }
}
