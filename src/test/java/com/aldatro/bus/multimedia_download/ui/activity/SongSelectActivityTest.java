/*
 * Tests the song select screen and provides helpers that other download tests reuse. The helpers
 * open the screen from an album page as a user would, tap start, and wait until every row shows
 * its done mark. One test downloads all three songs of an album. The other reports almost no free
 * disk space and expects a refusal toast with the selection left as it was.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class SongSelectActivityTest {

    /** Album page 29, then its "download" button, as the user goes; 400 MB free unless set. */
    static SongSelectActivity openFromAlbum(String albumId) {
        // content_id carries the album id that the album page loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongAlbumActivity.class).putExtra("content_id", albumId);
        SongAlbumActivity album = Robolectric.buildActivity(SongAlbumActivity.class, intent).setup().get();
        // Both the play-all view and the header fragment must be present before the album's
        // numbered-download button is tapped.
        TestSession.await(() -> album.findViewById(R.id.media_song_play_all) != null
                && album.getSupportFragmentManager().findFragmentById(R.id.media_header_container) != null);
        album.findViewById(R.id.media_song_numbers_down).performClick();
        // Builds the select screen from the intent that the button tap started.
        return Robolectric.buildActivity(SongSelectActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    /** Taps "start download" and waits until every row shows its done mark. */
    static void downloadAll(MediaBaseSelectActivity select, int count) {
        select.findViewById(R.id.action_right).performClick();
        // The tap only begins the queue, so the method then waits for every row to finish.
        awaitDone(select, count);
    }

    /** Waits until every row shows its done mark (the next item starts 1 s after one ends). */
    static void awaitDone(MediaBaseSelectActivity select, int count) {
        // The list is looked up once, and each check lays it out again through laidOut.
        RecyclerView list = select.findViewById(R.id.recyclerview);
        TestSession.await(() -> {
            // Each check advances the main looper's clock by 1 s, so the delayed start of the next
            // item runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int done = 0;
            for (int i = 0; i < count; i++) {
                // A row that is not laid out yet comes back null and counts as not done.
                RecyclerView.ViewHolder row = TestSession.laidOut(list).findViewHolderForAdapterPosition(i);
                if (row != null && row.itemView.findViewById(R.id.complete).getVisibility() == View.VISIBLE) done++;
            }
            // With a count of 3, the checks repeat until rows 0, 1 and 2 all show their complete
            // view.
            return done == count;
        });
    }

    @Test
    public void allSongsOfTheAlbumDownload() throws Exception {
        TestSession.loginWithBaby("13800000401");
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        SongSelectActivity select = openFromAlbum("301");
        TextView start = select.findViewById(R.id.action_right);
        // The button shows how many songs are selected: 3 for album 301.
        assertEquals("开始下载 (3)", start.getText().toString());
        downloadAll(select, 3);
        // Once the downloads finish, the count is gone but the trailing space stays in the text.
        assertEquals("开始下载 ", start.getText().toString());
    }

    @Test
    public void tooLittleFreeSpaceIsRefused() throws Exception {
        TestSession.loginWithBaby("13800000402");
        // Only 100 blocks are reported free, against 100000 in the other tests, so the app's
        // free-space check fails.
        ShadowStatFs.registerStats("/", 100, 100, 100);
        SongSelectActivity select = openFromAlbum("302");
        select.findViewById(R.id.action_right).performClick();
        assertEquals("磁盘空间不足", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the button still counts both songs of album 302.
        assertEquals("开始下载 (2)", ((TextView) select.findViewById(R.id.action_right)).getText().toString());
    }
}
