/*
 * Helpers that reach the download manager from a select screen or from any activity, and return
 * the RecyclerView on the manager's opening tab, plus one test. The helpers chain: openAlbum calls
 * openManager, and openManager calls managerList. Each step builds the activity that Robolectric
 * recorded as started by the previous screen, so the click that starts it must come immediately
 * before. The test downloads a two-video album, reaches the manager from the Me tab and checks the
 * album's row.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.R;
import com.aldatro.activity.MainActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;
import com.veldaTia.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(AppTestRunner.class)
public class DownloadManagerActivityTest {

    /** The select screen's "download manager" button; the list of the tab it opens on. */
    static RecyclerView openManager(MediaBaseSelectActivity select) {
        select.findViewById(R.id.download_manager).performClick();
        return managerList(select);
    }

    /** Builds the manager screen the activity just started; the list of the tab it opens on. */
    static RecyclerView managerList(Activity from) {
        // getNextStartedActivity returns the intent from the preceding click, here the tap on
        // download_manager or download_layout.
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager pager = manager.findViewById(R.id.viewpager);
        TestSession.await(() -> true);
        // The fragment for pager.getCurrentItem() is the one searched for the list, and its view
        // must already exist at this point.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerview);
    }

    /** Taps row 0 of the manager's list (an album) and opens the screen it starts. */
    static AlbumCacheActivity openAlbum(MediaBaseSelectActivity select) {
        RecyclerView list = openManager(select);
        // Row 0 must be laid out before it can be clicked.
        TestSession.await(() -> TestSession.laidOut(list).findViewHolderForAdapterPosition(0) != null);
        TestSession.laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list's context is the manager activity, which recorded the AlbumCacheActivity intent
        // when the row was clicked.
        return Robolectric.buildActivity(AlbumCacheActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadedAlbumIsListed() throws Exception {
        TestSession.loginWithBaby("13800000403");
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // Downloads album 202 using AnimSelectActivityTest's helpers, expecting 2 items. The row
        // check at the end relies on these two.
        AnimSelectActivityTest.downloadAll(AnimSelectActivityTest.openFromAlbum("202"), 2);
        // page 25, from the Me tab: it opens on the video tab
        MainActivity main = TestSession.open(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        main.findViewById(R.id.main_tab_me).performClick();
        // The Me tab's fragment must exist and have a view before download_layout can be found in
        // it.
        TestSession.await(() -> main.getCurrentTab() instanceof UserFragment && main.getCurrentTab().getView() != null);
        main.getCurrentTab().getView().findViewById(R.id.download_layout).performClick();
        RecyclerView list = managerList(main);
        TestSession.await(() -> TestSession.laidOut(list).findViewHolderForAdapterPosition(0) != null);
        // Only the one downloaded album is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = TestSession.laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("动物世界", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Both counts are 2, matching the count given to downloadAll: 2 videos in total and 2
        // cached.
        assertEquals("共2个视频/已缓存2个", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
