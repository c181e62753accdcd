/*
 * Opens MusicPlayerActivity with the extras the album page passes and drives its controls in turn:
 * next, pause, favourite, the quit timer, the play queue and the download. It reuses freshPlayer
 * and albumSongs from SongMediaPlayerViewTest, so the service and every song url are ready before
 * the activity starts. The timer and queue pickers are bottom dialogs read through dialogList.
 */
package com.evvenix.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldatro.bus.base.bean.DayListBean;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.R;
import com.evvenix.music.SongMediaPlayerViewTest;
import com.evvenix.music.service.QuitTimer;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MusicPlayerActivityTest {

    @Test
    public void albumPlaysWithNextPauseFavouriteTimerAndQueue() throws Exception {
        TestSession.loginWithBaby("13800007311");
        SongMediaPlayerViewTest.freshPlayer();
        // as the album page's song row opens it
        DayListBean.DataBean album = new DayListBean.DataBean();
        album.setId("301");
        album.setName("经典儿歌");
        album.setFavType(3);
        album.setAudioList(SongMediaPlayerViewTest.albumSongs("301"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayerActivity.class)
                .putExtra("music_data_bean", album).putExtra("music_play_pos", 0).putExtra("music_show_bottom", true)
                .putExtra("music_is_need_play", true).putExtra("music_from_page", 2);
        // With music_is_need_play set, playback starts at music_play_pos 0, the first song.
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        TestSession.await(MusicPlayer::isPlaying);
        TextView title = player.findViewById(R.id.title);
        assertEquals("小星星", title.getText().toString());

        player.findViewById(R.id.action_next).performClick();
        TestSession.await(() -> "两只老虎".contentEquals(title.getText()));
        TestSession.await(MusicPlayer::isPlaying);
        player.findViewById(R.id.action_play).performClick();
        // The pause takes effect at once, so no wait comes before this check.
        assertFalse(MusicPlayer.isPlaying());

        player.findViewById(R.id.album_fav).performClick();
        TestSession.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // quit timer: 15 minutes
        player.findViewById(R.id.play_timing_layout).performClick();
        // This wait's condition holds at once; it stands between the click and the dialog lookup,
        // as the same wait does after each pick below.
        TestSession.await(() -> true);
        RecyclerView times = dialogList(player, R.id.recycler_view_times);
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestSession.await(() -> true);
        // Row 2 of the time list sets selection 5 and a remaining time above 14 minutes (840000
        // ms), so a 15-minute timer is running.
        assertEquals(5, QuitTimer.getInstance().getCurrentSel());
        assertTrue(QuitTimer.getInstance().getRemainTime() > 14 * 60 * 1000);
        // then "stop after this song": the 15 minutes no longer run
        player.findViewById(R.id.play_timing_layout).performClick();
        TestSession.await(() -> true);
        dialogList(player, R.id.recycler_view_times).findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSession.await(() -> true);
        // Row 1 sets selection 2 and brings the remaining time down to 0.
        assertEquals(2, QuitTimer.getInstance().getCurrentSel());
        assertEquals(0, QuitTimer.getInstance().getRemainTime());

        // play queue: the third song
        player.findViewById(R.id.play_list_layout).performClick();
        TestSession.await(() -> true);
        dialogList(player, R.id.recycler_view_playqueue).findViewHolderForAdapterPosition(2).itemView.performClick();
        TestSession.await(() -> "拔萝卜".contentEquals(title.getText()) && MusicPlayer.isPlaying());
        // Row 2 of the queue is the third song, id 3013.
        assertEquals("3013", MusicPlayer.getCurrentTrack().mId);

        // keep the song on the phone
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        player.findViewById(R.id.play_download_layout).performClick();
        TextView download = player.findViewById(R.id.action_download_text);
        // After the tap, the button's text settles on the music_download string.
        TestSession.await(() -> player.getString(R.string.music_download).contentEquals(download.getText()));
    }

    private static RecyclerView dialogList(MusicPlayerActivity player, int id) {
        // Both pickers use the fragment_bottom_dialog tag, so this finds whichever was opened
        // last; the list is laid out so view holders exist when findViewHolderForAdapterPosition
        // asks.
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_bottom_dialog");
        return TestSession.laidOut((RecyclerView) dialog.getDialog().findViewById(id));
    }
}
