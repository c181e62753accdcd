/*
 * Callback contract through which a notification push message string reaches the app.
 */
package com.evvenix.push.listener;

import android.content.Context;

/**
 * 接收通知栏消息辅助类
 */
public interface ITipsMessagePushHelper {
    void handlePushMsg(Context context, String s);
}
