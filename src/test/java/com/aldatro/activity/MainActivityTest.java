/*
 * Robolectric checks of the launcher Activity: a logged-out start forwards to the login page and
 * finishes, while a logged-in start shows the schedule tab, requests schedule.list from the
 * runner's server, switches through the other tabs, loads the shop page from that server, and
 * keeps tab fragments hidden across recreation.
 */
package com.aldatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.fragment.HomeFragmentSchedule;
import com.aldatro.bus.sns.ui.fragment.multimedia.FindCenterFragment;
import com.aldatro.fragment.ShopFragment;
import com.fenvaza.loginhome.ThirdLoginHomeActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;
import com.veldaTia.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the intent the launcher itself would use, so MainActivity sees a normal launch.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void userWhoIsNotLoggedInIsSentToTheLoginPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();

        // With no session set up by TestSession, the first Activity started must be the login
        // page.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThirdLoginHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInUserGetsTheDaysTasksAndEveryTabOpens() throws Exception {
        TestSession.loginWithBaby("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        MainActivity main = controller.get();
        assertTrue(main.getCurrentTab() instanceof HomeFragmentSchedule);

        // Waits until the server has logged a schedule.list call, showing the home tab requested
        // the day's tasks.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("schedule.list"));

        int[] tabs = {R.id.main_tab_explore, R.id.main_tab_shop, R.id.main_tab_me};
        Class<?>[] shown = {FindCenterFragment.class, ShopFragment.class, UserFragment.class};
        // tabs and shown are parallel arrays: tapping the i-th tab id must make an instance of the
        // i-th class current and visible.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Copied into a final local so the lambda can capture it.
            Class<?> expected = shown[i];
            TestSession.await(() -> expected.isInstance(main.getCurrentTab()) && main.getCurrentTab().isVisible());
        }
        // After the last tap, on the Me tab, the home fragment tagged "0" must still be attached
        // but hidden.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        String shopUrl = shadowOf((android.webkit.WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(shopUrl, shopUrl.startsWith(AppTestRunner.SERVER.baseUrl())); // the shop page of the remote config
        controller.recreate(); // restored with the Me tab last shown: the home tab shows alone
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("3").isHidden());
        // Drives the rest of the lifecycle so the recreated activity is torn down.
        controller.pause().stop().destroy();
    }
}
