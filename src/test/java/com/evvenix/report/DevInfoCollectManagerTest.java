package com.evvenix.report;

import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;

/** At start the app gets a device id and stores it, so the next start finds the same one. */
@RunWith(AppTestRunner.class)
public class DevInfoCollectManagerTest {

    @Test
    public void appStartMakesADeviceIdThatTheNextStartFindsAgain() {
        String deviceId = AppEngine.getInstance().getUserInfoHelper().getDeviceId();
        assertFalse(TextUtils.isEmpty(deviceId));

        TestSession.await(() -> deviceId.equals(DevInfoCollectManager.getInstance().getLocalDeviceId()));
    }
}
