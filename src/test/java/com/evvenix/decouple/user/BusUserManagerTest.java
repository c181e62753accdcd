/*
 * Logs in through the test session, then builds fresh BusUserManager instances. They show that the
 * login and its user id are read back from stored state rather than held by one instance. They
 * also show that logout clears that state for the next instance.
 */
package com.evvenix.decouple.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvenix.base.AppEngine;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BusUserManagerTest {

    @Test
    public void loggedInUserOutlivesTheManagerAndLogoutClearsIt() throws Exception {
        TestSession.login("13800009001");
        String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();

        BusUserManager restarted = new BusUserManager(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isLogin());
        assertEquals(userId, restarted.getUserId());

        restarted.logout();
        assertFalse(new BusUserManager(RuntimeEnvironment.getApplication()).isLogin());
    }
}
