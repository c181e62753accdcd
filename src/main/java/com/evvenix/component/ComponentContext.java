/*
 * Holds one static Context for the download component. It is null until setContext runs, and it
 * prefers the application context.
 */
package com.evvenix.component;

import android.content.Context;

/**
 * 下载组件使用的应用Context，由下载管理页面在启动时设置
 */
public class ComponentContext {
    private static Context sContext;

    public static void setContext(Context context) {
        // Stores the application context where one exists, so an Activity passed in is not kept
        // alive. Otherwise it stores the given context, and a null argument clears the stored one.
        sContext = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
