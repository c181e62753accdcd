package com.aldatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.fragment.HomeFragmentSchedule;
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

    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void userWhoIsNotLoggedInIsSentToTheLoginPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThirdLoginHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInUserGetsTheHomeTabAndCanSwitchToMe() throws Exception {
        TestSession.loginWithBaby("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        MainActivity main = controller.get();
        assertTrue(main.getCurrentTab() instanceof HomeFragmentSchedule);

        main.findViewById(R.id.main_tab_me).performClick();
        TestSession.await(() -> main.getCurrentTab() instanceof UserFragment && main.getCurrentTab().isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        controller.pause().stop().destroy();
    }
}
