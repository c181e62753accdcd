/*
 * Builds and keeps the player's ongoing notification. initNotificationBar creates one RemoteViews
 * layout, wires its play/pause and close buttons to broadcasts with the actions "play", "pause"
 * and "cancel", and posts it. It also registers itself with SongPlayManager, so the player later
 * calls play, pause and close to redraw that same notification. The view and notification are
 * static, while the context and manager are captured in initNotificationBar, so the callbacks
 * depend on it having run first.
 */
package com.evvenix.player.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evvenix.anzoplayer.R;
import com.evvenix.player.model.SongModel;

public class PlayerNotificationManager implements SongMediaPlayerView.UpdateNotifictionListener {
    private Context                   mContext;
    /**
     * Static so the inner receiver and every callback edit the same layout object that was posted.
     */
    private static RemoteViews        contentView;
    private static Notification        notification;

    private NotificationManager        manager;
    private static PlayerNotificationManager playerNotificationManager;
    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static PlayerNotificationManager getInstance() {
        if (playerNotificationManager == null) {
            playerNotificationManager = new PlayerNotificationManager();
        }
        return playerNotificationManager;
    }

    public void initNotificationBar(Context context, boolean isPlay,SongModel.SongInfo songInfo) {

        // With no song there is no title to show, so nothing is built or posted and no listener is
        // registered.
        if (songInfo == null) {
            return;
        }

        mContext = context;
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        contentView = new RemoteViews(context.getPackageName(), R.layout.widget_player_notification);
        notification.contentView = contentView;

        // The same view is used as the expanded layout, so the collapsed and expanded notification
        // show identical controls.
        notification.bigContentView = contentView;
        contentView.setTextViewText(R.id.music_title, songInfo.getTitle());

        SongPlayManager.setUpdateNotifictionListener(this);
        // The button offers the opposite of the current state: while playing it shows the pause
        // image and sends "pause", and while paused it sends "play".
        if (isPlay) {
            contentView.setImageViewResource(R.id.playBtn, R.drawable.music_timeout_ic);
            Intent intentPlay = new Intent("pause");
            // All three PendingIntents use request code 0 but have different actions, so they
            // remain distinct pending broadcasts.
            PendingIntent pIntentPlay = PendingIntent.getBroadcast(context, 0, intentPlay, 0);
            contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPlay);
        } else {
            contentView.setImageViewResource(R.id.playBtn, R.drawable.music_play_ic);
            Intent intentPause = new Intent("play");
            PendingIntent pIntentPause = PendingIntent.getBroadcast(context, 0, intentPause, 0);
            contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPause);
        }
        
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intentCancel = new Intent("cancel");
        PendingIntent pIntentCancel = PendingIntent.getBroadcast(context, 0, intentCancel, 0);
        contentView.setOnClickPendingIntent(R.id.close_btn_play, pIntentCancel);
        // FLAG_NO_CLEAR stops the notification from being cleared by the user, which leaves the
        // close button's "cancel" broadcast as the way to remove it.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The layout resource id doubles as the notification id; play, pause, close and both
        // receivers reuse it to update or cancel this one entry.
        manager.notify(R.layout.widget_player_notification, notification);
    }

    @Override
    public void play(SongModel.SongInfo mCurrentSongInfo) {
        Intent intentPlay = new Intent("pause");
        PendingIntent pIntentPlay = PendingIntent.getBroadcast(mContext, 0, intentPlay, 0);
        contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPlay);
        contentView.setTextViewText(R.id.music_title, mCurrentSongInfo.getTitle());
        contentView.setImageViewResource(R.id.playBtn, R.drawable.music_timeout_ic);
        manager.notify(R.layout.widget_player_notification, notification);
    }

    @Override
    public void pause() {
        contentView.setImageViewResource(R.id.playBtn, R.drawable.music_play_ic);
        Intent intentPause = new Intent("play");
        PendingIntent pIntentPause = PendingIntent.getBroadcast(mContext, 0, intentPause, 0);
        contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPause);
        manager.notify(R.layout.widget_player_notification, notification);
    }

    @Override
    public void close() {

        manager.cancel(R.layout.widget_player_notification);
        
    }

    /**
     * Inner receiver that also edits the shared button image. It calls no notify, so the new image
     * appears only on the next repost by play or pause.
     */
    public class SongReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String ctrl_code = intent.getAction();

            if ("play".equals(ctrl_code)) {
                SongPlayManager.toggleSongState(true);
                contentView.setImageViewResource(R.id.playBtn, R.drawable.music_timeout_ic);
            } else if ("pause".equals(ctrl_code)) {
                SongPlayManager.toggleSongState(false);
                contentView.setImageViewResource(R.id.playBtn, R.drawable.music_play_ic);
            }

            if ("cancel".equals(ctrl_code)) {
                manager.cancel(R.layout.widget_player_notification);
            }

        }

    }

}
