/*
 * Checks that the invite screen shows the user's code and that the WeChat and SMS shares carry the
 * same link. The test waits for both the code and the share-URL call before clicking. It then
 * reads the URL from the recorded WeChat share and expects the SMS body to end with it.
 */
package com.fenvaza.invit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvaza.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.sharesdk.framework.ShareSDK;

@RunWith(AppTestRunner.class)
public class UserInviteActivityTest {

    @Test
    public void showsMyCodeAndSharesTheInviteLinkByWechatAndSms() throws Exception {
        TestSession.loginWithBaby("13800002501");
        UserInviteActivity invite = Robolectric.buildActivity(UserInviteActivity.class).setup().get();
        TextView code = invite.findViewById(R.id.user_code);
        // The code must be made only of upper-case letters and digits.
        TestSession.await(() -> code.getText().toString().matches("[0-9A-Z]+")
                && AppTestRunner.SERVER.calls().contains("invitation.getShareUrl"));
        TestSession.await(() -> true);

        // Clears earlier requests, so index 0 is this click's share.
        ShareSDK.REQUESTS.clear();
        invite.findViewById(R.id.share_wechat).performClick();
        TestSession.await(() -> !ShareSDK.REQUESTS.isEmpty());
        ShareSDK.Request shared = ShareSDK.REQUESTS.get(0);
        assertEquals("share:Wechat", shared.toString());
        String url = shared.params.getUrl();
        assertTrue(url, url.contains("invite.html"));

        invite.findViewById(R.id.share_msg).performClick();
        // No wait: the SMS intent is started during the click itself.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(url));
    }
}
