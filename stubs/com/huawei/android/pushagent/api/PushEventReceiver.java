/*
 * Stand-in for the Huawei push agent SDK (old pushagent): PushEventReceiver. onReceive turns a
 * broadcast into the callbacks: EXTRA_TOKEN -> onToken, EXTRA_MSG (bytes) -> onPushMsg,
 * EXTRA_EVENT (PushReceiver.Event name, other extras as the bundle) -> onEvent,
 * EXTRA_STATE (boolean) -> onPushState. No push connection of its own.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public class PushEventReceiver extends PushReceiver {

    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "pushMsgBytes";
    public static final String EXTRA_EVENT = "pushEvent";
    public static final String EXTRA_STATE = "pushState";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra(EXTRA_TOKEN)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        }
        if (intent.hasExtra(EXTRA_MSG)) {
            onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), extras);
        }
        if (intent.hasExtra(EXTRA_EVENT)) {
            onEvent(context, PushReceiver.Event.valueOf(intent.getStringExtra(EXTRA_EVENT)), extras);
        }
        if (intent.hasExtra(EXTRA_STATE)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_STATE, false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
