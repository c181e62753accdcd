/*
 * Reaches the video select screen as a user does, from an album page's download button, and
 * downloads every video there after confirming the non-Wi-Fi prompt; the helpers are shared with
 * other tests, and the test first checks the button counts two videos.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(AppTestRunner.class)
public class AnimSelectActivityTest {

    /** Video album page 28, then its "download" button. */
    static AnimSelectActivity openFromAlbum(String albumId) {
        // content_id picks the album page to load; album 201 holds two videos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAlbumActivity.class).putExtra("content_id", albumId);
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
        // The button is clicked only once both it and the media header fragment exist, which is
        // when the album has loaded.
        TestSession.await(() -> album.findViewById(R.id.video_numbers_down) != null
                && album.getSupportFragmentManager().findFragmentById(R.id.media_header_container) != null);
        album.findViewById(R.id.video_numbers_down).performClick();
        // The select screen is built from the exact intent the album page started, keeping its
        // extras.
        return Robolectric.buildActivity(AnimSelectActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    /** Taps "start download"; off Wi-Fi the app asks first, and the user goes on. */
    static void downloadAll(AnimSelectActivity select, int count) {
        select.findViewById(R.id.action_right).performClick();
        // The confirm dialog lives in its own window, so lookups go through TestSession.windowView
        // instead of select.findViewById.
        TestSession.await(() -> TestSession.windowView(select, R.id.dialog_button_right) != null);
        assertTrue(TestSession.showsText(TestSession.windowView(select, R.id.dialog_content), "非WIFI环境"));
        TestSession.windowView(select, R.id.dialog_button_right).performClick();
        // Waits for count finished downloads, reusing the song test's helper.
        SongSelectActivityTest.awaitDone(select, count);
    }

    @Test
    public void allVideosOfTheAlbumDownload() throws Exception {
        TestSession.loginWithBaby("13800000411");
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        AnimSelectActivity select = openFromAlbum("201");
        assertEquals("开始下载 (2)", ((TextView) select.findViewById(R.id.action_right)).getText().toString());
        downloadAll(select, 2);
    }
}
