/*
 * Public static fields, shared across the process and not synchronized; isBacground reads only
 * appCount.
 */
package com.evvenix.base;

import android.app.Application;
import android.content.Context;

/**
 * 应用级静态上下文，Application.onCreate 中赋值；appCount 为处于前台(started)的 Activity 数。
 */
public class GameApplicationContext {

    public static Context mContext;

    public static Application mApp;

    public static int appCount = 0;

    /**
     * 是否处于后台：没有已启动的 Activity
     */
    public static boolean isBacground() {
        // Uses <= rather than ==, so a count driven below zero still reads as background.
        return appCount <= 0;
    }
}
