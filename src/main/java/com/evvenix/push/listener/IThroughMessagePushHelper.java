/*
 * Callback contract through which a pass-through push message string reaches the app.
 */
package com.evvenix.push.listener;

import android.content.Context;

/**
 * 接收穿透消息辅助类
 */
public interface IThroughMessagePushHelper {
    void handleGetuiMsg(Context context, String msg);
}
