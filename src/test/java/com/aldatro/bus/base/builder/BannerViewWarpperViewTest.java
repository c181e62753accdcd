/*
 * Hosts the feed fragment in a bare FragmentActivity with a recommend TabInfoBean, waits for the
 * banner pager to lay out children, then checks there are two banners, the first is current, and a
 * tap starts the web Activity with the server's album page URL.
 */
package com.aldatro.bus.base.builder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.aldatro.R;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.ui.adapter.BannerAdapter;
import com.aldatro.bus.sns.ui.activity.WebViewActivity;
import com.aldatro.bus.sns.ui.fragment.DynamicListFragment;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BannerViewWarpperViewTest {

    /** The "推荐" feed tab carries the banner; a tap on a banner opens its web link (page 2). */
    @Test
    public void recommendTabShowsTheBannersAndATapOpensTheLink() throws Exception {
        TestSession.loginWithBaby("13800000421");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is added so its views inflate under the app theme.
        host.setTheme(R.style.AppTheme);
        Bundle args = new Bundle();
        args.putSerializable("page_type", new TabInfoBean("推荐", "0", "0"));
        DynamicListFragment feed = new DynamicListFragment();
        feed.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views exist before the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Emulates the tab becoming visible in a pager.
        feed.setUserVisibleHint(true);

        // The pager appears only after the feed loads, so both its presence and a laid-out child
        // are awaited.
        TestSession.await(() -> host.findViewById(R.id.advert_viewpager) != null
                && TestSession.laidOut((ViewPager) host.findViewById(R.id.advert_viewpager)).getChildCount() > 0);
        ViewPager pager = host.findViewById(R.id.advert_viewpager);
        assertEquals(2, ((BannerAdapter) pager.getAdapter()).getSize());
        assertEquals(0, pager.getCurrentItem());
        pager.getChildAt(0).performClick();

        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppTestRunner.SERVER.baseUrl() + "media/album.html", web.getStringExtra("url"));
    }
}
