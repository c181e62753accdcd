/*
 * Opens the share screen with a title, content and URL, and checks what a WeChat-friends click
 * leads to. ShareSDK records requests and holds a client-valid flag, which setUp resets before
 * each test. open returns only once the panel's WeChat-friends entry is in a window.
 */
package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvenix.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

/** The share screen shows the share panel and shares through the chosen platform. */
@RunWith(AppTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() {
        // The second test turns the client flag off, so each test starts from a reset SDK.
        ShareSDK.reset();
    }

    private ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("TITLE", "宝宝今天完成了任务").putExtra("CONTENT", "一起来看看")
                .putExtra("URL", "http://127.0.0.1:8090/media/task.html");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The panel shows in its own window, so the entry is found through windowView rather than
        // findViewById.
        TestSession.await(() -> TestSession.windowView(activity, R.id.sns_wx_friend_layout) != null);
        return activity;
    }

    @Test
    public void sharingToWechatFriendsSendsTheContentAndCloses() {
        ShareActivity activity = open();

        TestSession.windowView(activity, R.id.sns_wx_friend_layout).performClick();

        TestSession.await(() -> activity.isFinishing());
        ShareSDK.Request share = TestSession.lastShare();
        assertEquals("share:Wechat", share.toString());
        // Title and URL must match the intent extras. CONTENT is not checked.
        assertEquals("宝宝今天完成了任务", share.params.getTitle());
        assertEquals("http://127.0.0.1:8090/media/task.html", share.params.getUrl());
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheWechatAppTheShareIsRefusedAndNothingIsSent() {
        // Set before open, so the screen already sees no WeChat client.
        ShareSDK.setClientValid(false);
        ShareActivity activity = open();

        TestSession.windowView(activity, R.id.sns_wx_friend_layout).performClick();

        TestSession.await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.share_error_no_wx_client), ShadowToast.getTextOfLatestToast());
        // No recorded request may have the share action, whatever its platform.
        assertTrue(ShareSDK.REQUESTS.stream().noneMatch(r -> r.action.equals("share")));
    }
}
