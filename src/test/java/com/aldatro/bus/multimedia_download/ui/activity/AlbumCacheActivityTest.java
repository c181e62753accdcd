/*
 * Robolectric checks of the downloaded-album screen. Each test logs in with its own account,
 * registers free disk space, downloads an album through the select screens of the neighbouring
 * tests and opens its cache list: the second song plays track 3012 from a file, the second video
 * opens the player with local files, and deleting one song leaves two items and two files.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.aldatro.R;
import com.aldatro.activity.MainActivity;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.service.MediaService;
import com.evvenix.player.activity.VideoPlayerActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class AlbumCacheActivityTest {

    /**
     * Shared song setup: free space on the root filesystem, all three songs of album 301
     * downloaded, then that album's cache list opened.
     */
    private static AlbumCacheActivity downloadedSongs() throws Exception {
        // StatFs on "/" reports 100000 blocks total, free and available, so downloads see ample
        // space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        SongSelectActivity select = SongSelectActivityTest.openFromAlbum("301");
        SongSelectActivityTest.downloadAll(select, 3);
        return DownloadManagerActivityTest.openAlbum(select);
    }

    @Test
    public void songPlaysFromItsLocalFile() throws Exception {
        TestSession.loginWithBaby("13800000404");
        // The real MediaService is bound so MusicPlayer makes actual playback calls.
        TestSession.bindRealService(MediaService.class);
        // Every data source reports 60000 ms duration with no preparation delay, so the shadow
        // MediaPlayer can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        TestSession.open(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        AlbumCacheActivity cache = downloadedSongs();
        RecyclerView list = cache.findViewById(R.id.recyclerview);
        // Waits until row 1 has a view holder after layout, since the list fills asynchronously.
        TestSession.await(() -> TestSession.laidOut(list).findViewHolderForAdapterPosition(1) != null);
        TestSession.laidOut(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.await(MusicPlayer::isPlaying);
        assertEquals("3012", MusicPlayer.getCurrentTrack().mId);
        // mUrl must name an existing file, proving playback uses the download.
        assertTrue(new File(MusicPlayer.getCurrentTrack().mUrl).isFile());
    }

    @Test
    public void videoOpensThePlayerWithLocalFiles() throws Exception {
        TestSession.loginWithBaby("13800000405");
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        AnimSelectActivity select = AnimSelectActivityTest.openFromAlbum("201");
        AnimSelectActivityTest.downloadAll(select, 2);
        AlbumCacheActivity cache = DownloadManagerActivityTest.openAlbum(select);
        RecyclerView list = cache.findViewById(R.id.recyclerview);
        TestSession.await(() -> TestSession.laidOut(list).findViewHolderForAdapterPosition(1) != null);
        TestSession.laidOut(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(cache).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("video_is_local", false));
        // The player gets the whole list and starts at the tapped row's index, and entry 1 must be
        // a local file.
        assertEquals(1, player.getIntExtra("video_play_pos", -1));
        ArrayList<VideoAlbumListBean.VideoAlbumSingle> videos = player.getParcelableArrayListExtra("video_list");
        assertTrue(new File(videos.get(1).getUrl()).isFile());
    }

    @Test
    public void deletedSongLeavesTheListAndTheDisk() throws Exception {
        TestSession.loginWithBaby("13800000406");
        AlbumCacheActivity cache = downloadedSongs();
        RecyclerView list = cache.findViewById(R.id.recyclerview);
        TestSession.await(() -> TestSession.laidOut(list).findViewHolderForAdapterPosition(0) != null);
        // edit turns on selection mode, so the tap on row 0 selects it, and action_right deletes
        // the selection.
        cache.findViewById(R.id.edit).performClick();
        TestSession.laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        cache.findViewById(R.id.action_right).performClick();
        TestSession.await(() -> list.getAdapter().getItemCount() == 2);
        // The song download directory must then hold exactly two entries, so the file is removed
        // as well.
        assertEquals(2, new File(DownloadGlobal.MEDIA_DOWNLOAD_SONG_DIR).list().length);
    }
}
