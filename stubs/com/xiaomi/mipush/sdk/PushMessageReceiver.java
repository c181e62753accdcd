/*
 * Stand-in for the Xiaomi MiPush SDK: PushMessageReceiver. onReceive turns a broadcast carrying
 * a MiPushMessage (EXTRA_MESSAGE, with EXTRA_KIND pass_through|arrived|clicked) or a
 * MiPushCommandMessage (EXTRA_COMMAND) into the SDK callbacks.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_KIND = "mipush_kind";
    public static final String EXTRA_COMMAND = "mipush_command";

    /**
     * This stub runs the callbacks at once on the receiving thread and picks them from the extras
     * it defines itself. The real SDK's onReceive instead passes the intent to its own service,
     * which parses it and calls these methods later.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            String kind = intent.getStringExtra(EXTRA_KIND);
            if ("clicked".equals(kind)) {
                onNotificationMessageClicked(context, (MiPushMessage) message);
            } else if ("arrived".equals(kind)) {
                onNotificationMessageArrived(context, (MiPushMessage) message);
            } else {
                onReceivePassThroughMessage(context, (MiPushMessage) message);
            }
        }
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage cmd = (MiPushCommandMessage) command;
            if ("register".equals(cmd.getCommand())) {
                onReceiveRegisterResult(context, cmd);
            }
            onCommandResult(context, cmd);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
