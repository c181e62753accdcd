/*
 * Stand-in for the Meiqia customer-service SDK: MQConfig.init. No service: it keeps the app key
 * and answers at once, onSuccess with a fixed client id when a key is given, else onFailure.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {

    public static final String CLIENT_ID = "mq_client_standin";

    private static String sAppKey;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        sAppKey = appKey;
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailure(-1, "appKey is empty");
        } else {
            callback.onSuccess(CLIENT_ID);
        }
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
