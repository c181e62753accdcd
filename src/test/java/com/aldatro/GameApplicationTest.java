/*
 * Robolectric checks of app start-up: the API base URLs must equal the runner's server base URL,
 * and every page id from 0 to 40 registered with TopicHelper must start an Activity of that class
 * which the package manager resolves.
 */
package com.aldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.URLHelper;
import com.renvomex.yyb.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GameApplicationTest {

    @Test
    public void startPointsTheAppAtTheStandInServer() {
        assertEquals(AppTestRunner.SERVER.baseUrl(), URLHelper.SERVER_API_URL);
        assertEquals(AppTestRunner.SERVER.baseUrl(), URLHelper.USER_API_URL);
    }

    @Test
    public void everyRegisteredPageOpensADeclaredScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicHelper pages = AppEngine.getInstance().getTopicHelper();
        int opened = 0;
        // Ids 0 through 40 are scanned; a missing page of either kind is skipped, so the total
        // counts only registered pages.
        for (int id = 0; id <= 40; id++) {
            for (Class page : new Class[]{pages.getInternalPage(id), pages.getExternalPage(id)}) {
                if (page == null) {
                    continue;
                }
                // The identity compare picks the launcher for the slot; if both lookups return the
                // same class, gotoPage is used on both passes.
                if (page == pages.getInternalPage(id)) {
                    pages.gotoPage(activity, id, null);
                } else {
                    pages.gotoExternalPage(activity, id, null);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(page.getName(), next.getComponent().getClassName());
                // resolveActivity is non-null only for a class declared in the manifest; the page
                // name serves as the failure message.
                assertNotNull(page.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
                opened++;
            }
        }
        // 23 is the count of registered pages over both kinds, so adding or removing a page must
        // change it.
        assertEquals(23, opened);
    }
}
