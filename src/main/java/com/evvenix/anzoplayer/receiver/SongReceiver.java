/*
 * Handles the "play", "pause" and "cancel" broadcasts sent by the player notification's buttons.
 * Play and pause change the shared player's state only while NetworkUtils.isConnect reports a
 * connection, and cancel removes the notification and releases the player widget.
 */
package com.evvenix.anzoplayer.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.anzoplayer.R;
import com.evvenix.player.widget.SongPlayManager;
import com.evvenix.utils.NetworkUtils;

public class SongReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String ctrl_code = intent.getAction();
        if ("play".equals(ctrl_code)) {
            if (NetworkUtils.isConnect(context)) {
                SongPlayManager.toggleSongState(true);
            }
        } else if ("pause".equals(ctrl_code)) {
            if (NetworkUtils.isConnect(context)) {
                SongPlayManager.toggleSongState(false);
            }
        }

        // Cancel uses the same notification id, R.layout.widget_player_notification, that
        // PlayerNotificationManager posts under, and it does not check the network.
        if ("cancel".equals(ctrl_code)) {
            manager.cancel(R.layout.widget_player_notification);
            SongPlayManager.release();
        }

    }

}
