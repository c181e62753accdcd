/*
 * Drives another user's centre from start to finish under the app test runner. It logs in, opens
 * UserCenterActivity for user 9001 and waits for its text. It then follows the user, checks the
 * fans list, unfollows, and opens an album card and the album list. Follow and unfollow are both
 * checked by counting "user.follow" entries in the test server's call log, so the clicks have to
 * run in this order. Each later screen is built from the intent the centre recorded.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldatro.bus.sns.R;
import com.evvenix.base.AppEngine;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class UserCenterActivityTest {

    /**
     * Passes the activity's decor view to TestSession.showsText, so the check covers the whole
     * window and not one view.
     */
    private static boolean shows(Activity a, String text) {
        return TestSession.showsText(a.getWindow().getDecorView(), text);
    }

    /** Another user's centre: follow shows me among the fans, unfollow; the album card opens the album's posts, and the user's albums list. */
    @Test
    public void followUnfollowFansAndAlbums() throws Exception {
        TestSession.loginWithBaby("13800000331");
        String me = AppEngine.getInstance().getUserInfoHelper().getUserNickName();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra("user_id", "9001")).setup().get();
        TestSession.await(() -> shows(centre, "乐乐妈妈") && shows(centre, "哄睡经验") && shows(centre, "她的专辑(0)")); // the ugc reply's count

        // On another user's centre, the same user_action button both follows and unfollows. This
        // first click must appear as one "user.follow" call before the fans list is opened.
        centre.findViewById(R.id.user_action).performClick();
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("user.follow"));
        centre.findViewById(R.id.user_fans_layout).performClick();
        Intent fans = shadowOf(centre).getNextStartedActivity();
        assertEquals(FansAndAttentionActivity.class.getName(), fans.getComponent().getClassName());
        FansAndAttentionActivity fansList = Robolectric.buildActivity(FansAndAttentionActivity.class, fans).setup().get();
        TestSession.await(() -> shows(fansList, me));

        centre.findViewById(R.id.user_action).performClick();
        // The test waits for a count of 2 rather than using contains, because the first click
        // already logged one "user.follow". Only a second entry proves that the unfollow reached
        // the server.
        TestSession.await(() -> Collections.frequency(AppTestRunner.SERVER.calls(), "user.follow") == 2);
        FansAndAttentionActivity after = Robolectric.buildActivity(FansAndAttentionActivity.class, fans).setup().get();
        // A fresh fans list is built from the same intent. Waiting for the second
        // "user.followsfans" call makes sure it has loaded, so the check that my name is gone does
        // not pass on a list that is still empty.
        TestSession.await(() -> Collections.frequency(AppTestRunner.SERVER.calls(), "user.followsfans") == 2);
        assertTrue(!shows(after, me));

        centre.findViewById(R.id.user_album_item_layout1).performClick();
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        TestSession.await(() -> shows(album, "睡前儿歌怎么选"));

        // goActivity is given the centre as its starting context, so its intent is read back from
        // the centre's shadow on the next line.
        UserAlbumListActivity.goActivity("9001", 2, centre);
        UserAlbumListActivity albums = Robolectric.buildActivity(UserAlbumListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        TestSession.await(() -> shows(albums, "哄睡经验"));
    }
}
