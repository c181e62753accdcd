/*
 * Stand-in for the Xiaomi MiPush SDK: MiPushClient. No push server: calls are recorded in CALLS
 * (tests read it); registerPush gives a fixed reg id, unregisterPush drops it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiPushClient {

    public static final String REG_ID = "mipush_regid_standin";

    /** Recorded calls, e.g. "registerPush:<appId>", "setAlias:<alias>", "unregisterPush". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static String sRegId;

    public static void registerPush(Context context, String appId, String appKey) {
        CALLS.add("registerPush:" + appId);
        sRegId = REG_ID;
        Logger.log("registerPush " + appId);
    }

    public static String getRegId(Context context) {
        return sRegId;
    }

    public static void setAlias(Context context, String alias, String category) {
        CALLS.add("setAlias:" + alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        CALLS.add("unsetAlias:" + alias);
    }

    public static void unregisterPush(Context context) {
        CALLS.add("unregisterPush");
        sRegId = null;
    }
}
