/*
 * Robolectric checks of the settings screens: one test logs in, seeds a cached reply, then checks
 * clear-cache removes it, the agreement row opens a page titled 用户协议, and logout ends the session
 * and opens login; the other taps an environment choice and checks the stored preference,
 * ConfigDefine and the base URL all switch.
 */
package com.aldatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.aldatro.R;
import com.evvenix.ConfigDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.database.NetCacheDBTask;
import com.fenvaza.loginhome.ThirdLoginHomeActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SettingMoreActivityTest {

    @Test
    public void clearCacheThenLogoutSendsTheUserToTheLoginPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSession.loginWithBaby("13800000031");
        // Seeds one cache entry so the clear-cache tap has something to remove.
        NetCacheDBTask.saveCache("http://cached", "reply", app);
        SettingMoreActivity settings = Robolectric.buildActivity(SettingMoreActivity.class).setup().get();

        settings.findViewById(R.id.setting_clear_cache).performClick();
        // The clear must have happened by the time the click returns, since the cache is read with
        // no wait.
        assertNull(NetCacheDBTask.getCache("http://cached", app));

        settings.findViewById(R.id.setting_agreement).performClick();
        // Each getNextStartedActivity call consumes one intent, so the order of taps must match
        // the order of these checks.
        assertEquals("用户协议", shadowOf(settings).getNextStartedActivity().getStringExtra("VIEWTEMPLET_PARAM_TITLE"));

        settings.findViewById(R.id.setting_logout).performClick();
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertEquals(ThirdLoginHomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheEnvironmentSavesItAndSwitchesTheUrls() {
        ChangeEnvironmentActivity env = Robolectric.buildActivity(ChangeEnvironmentActivity.class).setup().get();

        env.findViewById(R.id.env_pp).performClick();

        // The choice is stored in preference file API_TYPE under key api_type, where env_pp maps
        // to "1".
        assertEquals("1", env.getSharedPreferences("API_TYPE", Activity.MODE_PRIVATE).getString("api_type", null));
        assertEquals("1", ConfigDefine.getAPI_TYPE());
        assertEquals(AppTestRunner.SERVER.baseUrl() + "pp/", URLHelper.SERVER_API_URL);
    }
}
