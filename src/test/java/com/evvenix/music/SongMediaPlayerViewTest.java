/*
 * Plays an album through the real MediaService under Robolectric's media player and follows
 * playback through the mini player, the full player and the player notification. albumSongs loads
 * an album's songs and registers each url so the shadow player can open it. freshPlayer first
 * resets the static player handles. MusicPlayerActivityTest reuses both helpers.
 */
package com.evvenix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.base.bean.DayListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.dao.RxRequest;
import com.evvenix.base.AppEngine;
import com.evvenix.music.activity.MusicPlayerActivity;
import com.evvenix.music.service.MediaService;
import com.evvenix.utils.WindowsUtils;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class SongMediaPlayerViewTest {

    /** The songs of an album as the album page loads them; the player may open each url. */
    public static List<SongAlbumSingle> albumSongs(String albumId) {
        List<SongAlbumSingle> songs = new ArrayList<>();
        // The wait holds until the subscriber has added the songs; an album with no songs would
        // keep it waiting.
        new RxRequest().getSongAlbumList(albumId).subscribe(bean -> songs.addAll(bean.getData()));
        TestSession.await(() -> !songs.isEmpty());
        for (SongAlbumSingle s : songs) {
            // Each url gets a 60000 ms duration and no preparation delay, so a player given that
            // url can prepare and play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return songs;
    }

    /** As in a fresh process: the real music service to bind, no service handle or mini player yet. */
    public static void freshPlayer() {
        TestSession.bindRealService(MediaService.class);
        // These handles are static, so without clearing them a service, player or view left by an
        // earlier test would be reused.
        MusicPlayer.mService = null;
        SongPlayManager.mediaPlayerView = null;
        AppEngine.getInstance().setSongView(null);
    }

    @Test
    public void albumSongPlaysInTheServiceUnderTheMiniPlayerAndTheNotification() throws Exception {
        TestSession.loginWithBaby("13800007301");
        freshPlayer();
        List<SongAlbumSingle> songs = albumSongs("301");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity main = controller.get();

        DayListBean.DataBean album = new DayListBean.DataBean();
        album.setId("301");
        album.setName("经典儿歌");
        album.setAudioList(songs);
        // Position 1 starts the album's second song, whose id is 3012.
        SongPlayManager.getInstance(main).playAllMusic(album, 1);
        TestSession.await(MusicPlayer::isPlaying);
        assertEquals("3012", MusicPlayer.getCurrentTrack().mId);

        // The pause and resume happen before the mini player's view is read from the engine.
        controller.pause().resume();
        View miniPlayer = AppEngine.getInstance().getSongView();
        TextView title = miniPlayer.findViewById(R.id.music_title);
        TestSession.await(title::isShown);
        assertEquals("两只老虎", title.getText().toString());

        // a tap opens the full player on the song that plays
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        // The activity manager's shadow reports main as the top task while the mini player is
        // tapped.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        miniPlayer.performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), full.getComponent().getClassName());
        // The full player opens on index 1, the song now playing.
        assertEquals(1, full.getIntExtra("music_play_pos", -1));

        // the notification's pause button
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the player layout id, and its RemoteViews are applied
        // into a real view so that its buttons can be clicked.
        View bar = shadowOf(nm).getNotification(R.layout.widget_player_notification).contentView.apply(main.getApplicationContext(), new FrameLayout(main.getApplicationContext()));
        bar.findViewById(R.id.playBtn).performClick();
        TestSession.await(() -> !MusicPlayer.isPlaying());

        // the mini player's own button plays again
        miniPlayer.findViewById(R.id.playBtn).performClick();
        TestSession.await(MusicPlayer::isPlaying);

        // Closing from the notification stops playback, removes the notification and hides the
        // mini player's title.
        bar.findViewById(R.id.close_btn_play).performClick();
        TestSession.await(() -> !MusicPlayer.isPlaying());
        assertNull(shadowOf(nm).getNotification(R.layout.widget_player_notification));
        assertFalse(title.isShown());
    }

    /** The song overlay asked for before the player exists fails, and a later ask, once it exists, shows it. */
    @Test
    public void theSongOverlayShowsAfterAFailedFirstTry() {
        freshPlayer();
        Context context = RuntimeEnvironment.getApplication();
        try {
            // With no SongPlayManager yet the first show throws; the catch lets the test go on.
            WindowsUtils.showPopupWindow(context);
        } catch (RuntimeException noPlayerYet) {
        }
        // Creating the manager before the second show is the step that lets it attach the song
        // view.
        SongPlayManager.getInstance(context);
        WindowsUtils.showPopupWindow(context);
        assertNotNull(AppEngine.getInstance().getSongView().getParent());
        // Hiding removes the overlay before the next test.
        WindowsUtils.hidePopupWindow();
    }
}
