/*
 * Stand-in for the Getui (igexin) push SDK: PushManager. No push server: it records the calls in
 * CALLS (tests read it), starts the app's push service as the SDK does, and, as the SDK does once
 * online, hands a client id to the registered GTIntentService (an explicit intent, see
 * GTIntentService).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    public static final String CLIENT_ID = "getui_cid_standin";

    /** Recorded calls, e.g. "initialize", "registerPushIntentService", "bindAlias:<alias>". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> userServiceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        CALLS.add("initialize");
        this.userServiceClass = userServiceClass;
        try {
            // the SDK runs its push connection in the app's user service
            context.startService(new Intent(context, userServiceClass));
        } catch (RuntimeException e) {
            // background start not allowed
        }
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        CALLS.add("registerPushIntentService");
        this.intentServiceClass = intentServiceClass;
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, CLIENT_ID));
    }

    public boolean bindAlias(Context context, String alias) {
        CALLS.add("bindAlias:" + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        CALLS.add("unBindAlias:" + alias);
        return true;
    }

    /** For tests: deliver a pass-through message (payload) as the SDK would. */
    public void sendTransmitMessage(Context context, byte[] payload) {
        deliver(context, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    private void deliver(Context context, Intent intent) {
        if (intentServiceClass == null) {
            return;
        }
        intent.setClass(context, intentServiceClass);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // background start not allowed: the message is dropped, as the SDK would retry later
        }
    }
}
