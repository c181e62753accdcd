/*
 * Adds two favourites through RxRequest, then opens the favourites screen from the Me tab and
 * checks its tabs. There must be five tabs, and the third must show the picture-book favourite but
 * not the song one. The two requests complete asynchronously, and an AtomicInteger counts their
 * replies so the screen opens only after both have answered.
 */
package com.aldatro.bus.sns.ui.activity;

import static com.renvomex.yyb.TestSession.await;
import static com.renvomex.yyb.TestSession.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(AppTestRunner.class)
public class MyFavActivityTest {

    @Test
    public void favouritesShowAllThenOneTabPerMediaType() throws Exception {
        TestSession.loginWithBaby("13800001701");
        // The subscribers run off the test thread, so the counter is atomic.
        AtomicInteger done = new AtomicInteger();
        new RxRequest().evaluationCollect("301", "3").subscribe(b -> done.incrementAndGet());
        new RxRequest().evaluationCollect("101", "1").subscribe(b -> done.incrementAndGet());
        // Polls until both replies have arrived.
        await(() -> done.get() == 2);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.main_tab_me).performClick();
        // fav_layout must exist and be shown before it is tapped.
        await(() -> main.findViewById(R.id.fav_layout) != null && main.findViewById(R.id.fav_layout).isShown());
        main.findViewById(R.id.fav_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFavActivity.class.getName(), intent.getComponent().getClassName());

        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class, intent).setup().get();
        // Both favourites must appear on the all tab before the tabs are examined.
        await(() -> textView(fav, "经典儿歌") != null && textView(fav, "好习惯绘本") != null);

        // tabs: 全部, 互动游戏, then the media types (绘本 first)
        TabLayout tabs = fav.findViewById(R.id.my_favorite_tab);
        // The count is 5: all, games, and three media-type tabs.
        assertEquals(5, tabs.getTabCount());
        // Index 2 is the first media-type tab, the picture-book one.
        tabs.getTabAt(2).select();
        ViewPager pager = fav.findViewById(R.id.my_favorite_viewpager);
        // After select(), the pager's current item is the books page, and its fragment's view is
        // the one searched.
        View books = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        await(() -> has(books, "好习惯绘本"));
        // The song favourite must not appear on the books page.
        assertFalse(has(books, "经典儿歌"));
        home.pause().stop().destroy(); // ends its image loads before the next test
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the given
     * string, ignoring case.
     */
    private static boolean has(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
