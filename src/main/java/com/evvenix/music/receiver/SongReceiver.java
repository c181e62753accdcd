/*
 * Turns broadcast actions into player control. "play" and "pause" switch playback state through
 * SongPlayManager. "cancel" removes the player notification and then releases the player. Any
 * other action, or a null action, does nothing.
 */
package com.evvenix.music.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.music.R;
import com.evvenix.music.SongPlayManager;

public class SongReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String ctrl_code = intent.getAction();
        if ("play".equals(ctrl_code)) {
            SongPlayManager.toggleSongState(true);
        } else if ("pause".equals(ctrl_code)) {
            SongPlayManager.toggleSongState(false);
        }
        // This test stands apart from the play/pause chain, but the action strings differ, so at
        // most one branch runs per broadcast.
        if ("cancel".equals(ctrl_code)) {
            // The layout resource id doubles as the notification id here, so the notification is
            // only removed if it was posted under that same id.
            notificationManager.cancel(R.layout.widget_player_notification);
            SongPlayManager.release();
        }
    }
}
