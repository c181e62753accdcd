/*
 * Shows and updates an ongoing notification with a song title, a play/pause button and a close
 * button, built from a RemoteViews layout. initNotificationBar must run first: it stores the
 * context, creates the channel, builds the notification and RemoteViews into static fields, and
 * registers this object as the player's update listener. play, pause and close then change that
 * same RemoteViews and re-post or cancel it, using the layout id as the notification id. The
 * buttons send package-scoped broadcasts with actions "play", "pause" and "cancel", which
 * SongReceiver turns into player calls.
 */
package com.evvenix.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.aldatro.bus.base.bean.SongAlbumSingle;

/**
 * Singleton that the player calls back on state changes through the listener methods.
 */
public class PlayerNotificationManager implements SongMediaPlayerView.UpdateNotifictionListener {

    /** 播放器在通知栏的控制 */
    private static final String CHANNEL_ID = "music_player";
    /**
     * Created lazily by getInstance.
     */
    private static PlayerNotificationManager playerNotificationManager;
    /**
     * Shared with play, pause and SongReceiver; null until initNotificationBar has run.
     */
    private static Notification notification;
    /**
     * The one RemoteViews used for both collapsed and expanded layouts; every update edits it in
     * place.
     */
    private static RemoteViews contentView;
    /**
     * Set only by initNotificationBar; play and pause read it, so they need that call first.
     */
    private Context mContext;
    private NotificationManager manager;

    public static PlayerNotificationManager getInstance() {
        if (playerNotificationManager == null) {
            playerNotificationManager = new PlayerNotificationManager();
        }
        return playerNotificationManager;
    }

    public void initNotificationBar(Context context, boolean isPlay, SongAlbumSingle songInfo) {
        // Without a song nothing is shown and the fields keep whatever an earlier call left.
        if (songInfo == null) {
            return;
        }
        mContext = context;

        // Since API 26 a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists does not add a second one, so
            // repeating this call is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Only the small icon is set here; the visible content comes from the custom views
        // attached below.
        notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).build();

        contentView = new RemoteViews(context.getPackageName(), R.layout.widget_player_notification);
        notification.contentView = contentView;
        // Same RemoteViews for the expanded view, so one change updates both appearances.
        notification.bigContentView = contentView;
        contentView.setTextViewText(R.id.music_title, songInfo.getName());

        // Goes through SongPlayManager, which only registers the listener once its player instance
        // exists.
        SongPlayManager.setUpdateNotifictionListener(this);

        // The button offers the opposite of the current state: while playing it shows the pause
        // icon and sends "pause"; while paused it shows the play icon and sends "play".
        if (isPlay) {
            contentView.setImageViewResource(R.id.playBtn, R.drawable.notification_music_timeout_ic);
            Intent intentPlay = new Intent("pause").setPackage(context.getPackageName());
            // All three PendingIntents use request code 0, but their actions differ, so the system
            // treats them as separate intents.
            PendingIntent pIntentPlay = PendingIntent.getBroadcast(context, 0, intentPlay, PendingIntent.FLAG_IMMUTABLE);
            contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPlay);
        } else {
            contentView.setImageViewResource(R.id.playBtn, R.drawable.notification_music_play_ic);
            Intent intentPause = new Intent("play").setPackage(context.getPackageName());
            PendingIntent pIntentPause = PendingIntent.getBroadcast(context, 0, intentPause, PendingIntent.FLAG_IMMUTABLE);
            contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPause);
        }

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentCancel = new Intent("cancel").setPackage(context.getPackageName());
        PendingIntent pIntentCancel = PendingIntent.getBroadcast(context, 0, intentCancel, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.close_btn_play, pIntentCancel);
        // FLAG_NO_CLEAR keeps the notification through clear-all, leaving the close button as the
        // way to remove it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // The layout resource id doubles as the notification id; play, pause, close and
        // SongReceiver all use the same id to update or cancel it.
        manager.notify(R.layout.widget_player_notification, notification);
    }

    @Override
    public void play(SongAlbumSingle mCurrentSongInfo) {
        Intent intentPlay = new Intent("pause").setPackage(mContext.getPackageName());
        PendingIntent pIntentPlay = PendingIntent.getBroadcast(mContext, 0, intentPlay, PendingIntent.FLAG_IMMUTABLE);

        contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPlay);
        contentView.setTextViewText(R.id.music_title, mCurrentSongInfo.getName());

        contentView.setImageViewResource(R.id.playBtn, R.drawable.notification_music_timeout_ic);
        manager.notify(R.layout.widget_player_notification, notification);
    }

    @Override
    public void pause() {
        contentView.setImageViewResource(R.id.playBtn, R.drawable.notification_music_play_ic);
        Intent intentPause = new Intent("play").setPackage(mContext.getPackageName());
        PendingIntent pIntentPause = PendingIntent.getBroadcast(mContext, 0, intentPause, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.playBtn, pIntentPause);
        manager.notify(R.layout.widget_player_notification, notification);
    }

    @Override
    public void close() {
        // Removes the notification by the shared id; the static views stay and are reused by a
        // later initNotificationBar.
        manager.cancel(R.layout.widget_player_notification);
    }

    /**
     * Maps the button broadcasts onto the player; it edits the shared contentView but does not
     * re-post the notification itself.
     */
    public class SongReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String ctrl_code = intent.getAction();

            if ("play".equals(ctrl_code)) {
                // "play" resumes through SongPlayManager, which needs its player instance to
                // exist.
                SongPlayManager.toggleSongState(true);
                contentView.setImageViewResource(R.id.playBtn, R.drawable.music_timeout_ic);
            } else if ("pause".equals(ctrl_code)) {
                SongPlayManager.toggleSongState(false);
                contentView.setImageViewResource(R.id.playBtn, R.drawable.music_play_ic);
            }

            // A separate if, not else-if; "cancel" only removes the notification and makes no
            // player call.
            if ("cancel".equals(ctrl_code)) {
                //取消一个指定id的通知
                manager.cancel(R.layout.widget_player_notification);
            }
        }
    }

}
