/*
 * Process-wide singleton that starts the chosen push channel and holds the two message helpers
 * that the receivers consult. init picks Xiaomi push on MIUI unless the remote config forces
 * Getui: Xiaomi is registered only from the main process and then aliased to the logged-in user,
 * while the other branch unregisters Xiaomi and starts Getui with its service and intent service.
 * In both branches the Xiaomi SDK logger is then routed to LogTool at debug level.
 */
package com.evvenix.push;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.push.listener.IThroughMessagePushHelper;
import com.evvenix.push.listener.ITipsMessagePushHelper;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.LogTool;
import com.igexin.sdk.PushManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushInitHelper extends PushHelper {

    private static PushInitHelper sInstance;
    private static String TAG = PushInitHelper.class.getSimpleName();
    private static String UCM_PUSH_DEFAULT_KEY = "g_push_default";
    private static String UCM_PUSH_DEFAULT_GETUI = "0";
    private static String UCM_PUSH_DEFAULT_XIAOMI = "1";

    /**
     * Lazy creation with a second null check inside the class lock, so concurrent first calls
     * create a single instance.
     */
    public static PushInitHelper getInstance() {
        if (sInstance == null) {
            synchronized (PushInitHelper.class) {
                if (sInstance == null) {
                    sInstance = new PushInitHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        //获取后端UCM的配置
        boolean onlyGetui = "1".equals(UcmManager.getInstance().getConfig("g_push_only_by_getui"));
        // Uses the same MIUI and UCM rule as bindAlias, so init and alias binding always choose
        // the same channel.
        if (SYS_MIUI.equals(getSystem()) && !onlyGetui) {
            if (shouldInit(context)) {
                MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
            }
            // The registration id and the alias are read or set even in non-main processes, where
            // registerPush was skipped.
            String regId = MiPushClient.getRegId(context);
            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
            // No alias is set when no user is logged in; bindAlias can set it later.
            if (!TextUtils.isEmpty(userId)) {
                MiPushClient.setAlias(context, userId, null);
            }
            LogTool.e(TAG, "init xiaomi" + userId + ", regId = " + regId);
        } else {
            // Unregistering Xiaomi here stops a device that has moved to Getui from also getting
            // Xiaomi pushes.
            MiPushClient.unregisterPush(context);
            PushManager.getInstance().initialize(context, GetuiPushService.class);
            // GetuiReceiveService is registered here, so its message callbacks run only after this
            // branch has executed.
            PushManager.getInstance().registerPushIntentService(context, GetuiReceiveService.class);
            LogTool.e(TAG, "init getui");
        }

        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                LogTool.d(TAG, content);
            }

            @Override
            public void log(String content) {
                LogTool.d(TAG, content);
            }
        };
        // Installed in both branches, after the push channel has been chosen.
        Logger.setLogger(context, newLogger);
    }

    //消息推送的帮助类
    private ITipsMessagePushHelper mTipsMessagePushHelper;
    //透传消息的帮助类
    private IThroughMessagePushHelper mThroughMessagePushHelper;

    /**
     * Null until a caller sets it; this class does not create it.
     */
    public ITipsMessagePushHelper getTipsMessagePushHelper() {
        return mTipsMessagePushHelper;
    }

    public void setTipsMessagePushHelper(ITipsMessagePushHelper tipsMessagePushHelper) {
        mTipsMessagePushHelper = tipsMessagePushHelper;
    }

    /**
     * GetuiReceiveService reads this for every payload and drops the message while it is null.
     */
    public IThroughMessagePushHelper getThroughMessagePushHelper() {
        return mThroughMessagePushHelper;
    }

    public void setThroughMessagePushHelper(IThroughMessagePushHelper throughMessagePushHelper) {
        mThroughMessagePushHelper = throughMessagePushHelper;
    }
}
