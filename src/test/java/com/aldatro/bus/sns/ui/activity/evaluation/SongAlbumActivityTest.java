/*
 * Tests the song, video and book album screens, each opened with a content_id through start or
 * open. The song album is favoured and added to the day plan. Its play button must start a
 * service, and its download entry must open SongSelectActivity. The video album opens
 * VideoPlayerActivity from a list row, and after recreation it must not duplicate its list or
 * header. The book album goes into the day plan.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import static com.renvomex.yyb.TestSession.await;
import static com.renvomex.yyb.TestSession.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.multimedia_download.ui.activity.SongSelectActivity;
import com.aldatro.bus.sns.R;
import com.evvenix.player.activity.VideoPlayerActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The song, video and book albums: favourite, day plan, play and download. */
@RunWith(AppTestRunner.class)
public class SongAlbumActivityTest {

    /**
     * Returns the controller, not the activity, so a test can recreate it. setup takes the
     * activity through create, start, resume and visible.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, String albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("content_id", albumId);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> type, String albumId) {
        return start(type, albumId).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void songAlbumIsFavouredPlannedPlayedAndDownloaded() throws Exception {
        TestSession.loginWithBaby("13800001501");
        SongAlbumActivity album = open(SongAlbumActivity.class, "301");
        await(() -> textView(album, "1.小星星") != null);

        album.findViewById(R.id.books_bot_left_tv).performClick();
        // Favouring relabels the same button "已收藏", and the test waits on that text.
        await(() -> "已收藏".equals(text(album, R.id.books_bot_left_tv)));
        album.findViewById(R.id.books_bot_add_layout).performClick();
        // Once the album is in the plan, the plan button offers "从计划中移除".
        await(() -> "从计划中移除".equals(text(album, R.id.books_bot_add)));

        album.findViewById(R.id.song_play_status).performClick();
        // Playing starts a service rather than an activity, so it is read from the application's
        // shadow.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        album.findViewById(R.id.media_song_numbers_down).performClick();
        assertEquals(SongSelectActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoAlbumOpensTheVideoPlayer() throws Exception {
        TestSession.loginWithBaby("13800001502");
        VideoAlbumActivity album = open(VideoAlbumActivity.class, "201");
        await(() -> textView(album, "2.ABC Song") != null);
        TestSession.tap(textView(album, "2.ABC Song"));
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedVideoAlbumShowsItsListOnce() throws Exception {
        TestSession.loginWithBaby("13800001504");
        ActivityController<VideoAlbumActivity> controller = start(VideoAlbumActivity.class, "201");
        await(() -> textView(controller.get(), "2.ABC Song") != null);
        // recreate destroys the activity and builds it again with its saved state. The list and
        // header containers must then each hold one child, not one per creation.
        VideoAlbumActivity again = controller.recreate().get();
        await(() -> textView(again, "2.ABC Song") != null);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.media_list_container)).getChildCount());
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.media_header_container)).getChildCount());
    }

    @Test
    public void bookAlbumListsItsBooksAndGoesIntoTheDayPlan() throws Exception {
        TestSession.loginWithBaby("13800001503");
        BooksAlbumActivity album = open(BooksAlbumActivity.class, "101");
        await(() -> textView(album, "刷牙歌") != null);
        album.findViewById(R.id.books_bot_add_layout).performClick();
        await(() -> "从计划中移除".equals(text(album, R.id.books_bot_add)));
    }
}
