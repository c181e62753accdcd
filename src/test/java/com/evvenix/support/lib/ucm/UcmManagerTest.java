package com.evvenix.support.lib.ucm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.aldatro.bus.base.UcmManagerProxy;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** At start the app fetches the remote config from the server and keeps it for the next start. */
@RunWith(AppTestRunner.class)
public class UcmManagerTest {

    @Test
    public void remoteConfigFromTheServerReplacesDefaultsAndIsKept() {
        TestSession.await(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("UCM", "").contains("f_advert_splash_time"));

        assertTrue(AppTestRunner.SERVER.calls().contains("ucm.compareversion"));
        assertEquals("1", UcmManagerProxy.getInstance().getConfig("g_push_only_by_getui"));
        assertEquals("600", UcmManager.getInstance().getConfig("f_advert_splash_background"));
        // a key the server does not send keeps the app's default
        assertEquals("9", UcmManagerProxy.getInstance().getConfig(UcmManagerProxy.CONFIG_ADVERT_TUJI_INDEX));
    }
}
