/*
 * Checks that on start the app calls common.checkclock and stores a time offset under SP_KEY_TIME
 * in the SP_NAME_DIFFTIME preferences.
 */
package com.evvenix.support.component.volley.dao;

import static org.junit.Assert.assertTrue;

import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** At start the app reads the server's clock and keeps its offset for signed requests. */
@RunWith(AppTestRunner.class)
public class CheckClockManagerTest {

    @Test
    public void appStartKeepsTheServerClockOffset() {
        TestSession.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("SP_NAME_DIFFTIME", 0)
                .contains("SP_KEY_TIME"));

        assertTrue(AppTestRunner.SERVER.calls().contains("common.checkclock"));
        // getRightTime is in seconds. The 1 second tolerance covers a seconds boundary crossed
        // between the two readings.
        assertTrue(Math.abs(CheckClockManager.getRightTime() - System.currentTimeMillis() / 1000) <= 1);
    }
}
