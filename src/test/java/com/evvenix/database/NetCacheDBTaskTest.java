/*
 * Saves a reply for a url in the network cache database, reads it back and checks expiry by url.
 * It then deletes by a part of the url and finds nothing cached. It runs on the plain Robolectric
 * runner.
 */
package com.evvenix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetCacheDBTaskTest {

    @Test
    public void savedReplyIsServedUntilItIsDeletedBySubstring() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8090/?api=tag.list&page=1";
        NetCacheDBTask.saveCache(url, "{\"code\":\"200\"}", context);

        assertEquals("{\"code\":\"200\"}", NetCacheDBTask.getCache(url, 60, context));
        assertFalse(NetCacheDBTask.isCacheExpired(url, 60, context));
        // A url with no saved reply counts as expired.
        assertTrue(NetCacheDBTask.isCacheExpired("http://other", 60, context));

        // The pattern is only a part of the saved url, yet that entry is removed.
        NetCacheDBTask.deleteCache("api=tag.list", context);
        assertNull(NetCacheDBTask.getCache(url, context));
    }
}
