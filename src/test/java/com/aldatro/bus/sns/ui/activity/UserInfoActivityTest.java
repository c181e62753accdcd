/*
 * Checks that a signature edited from the user's own centre is saved and shown again. The centre
 * is opened with the logged-in user's id, and there user_action leads to UserInfoActivity. The
 * edit goes through a dialog found via TestSession.windowView. A centre built afresh must then
 * show the new text.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldatro.bus.sns.R;
import com.evvenix.base.AppEngine;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class UserInfoActivityTest {

    /** From my own user centre: edit the signature, which the server keeps and my centre then shows. */
    @Test
    public void signatureEditIsSavedAndShown() throws Exception {
        TestSession.loginWithBaby("13800000351");
        // Passing the logged-in user's own id makes this the own centre, where user_action opens
        // the info page instead of following.
        Intent mine = new Intent().putExtra("user_id", AppEngine.getInstance().getUserInfoHelper().getUserId());
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, mine).setup().get();
        // Waits for "user.getotheruserinfo", so the click below acts on a centre that has loaded.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("user.getotheruserinfo"));
        centre.findViewById(R.id.user_action).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();

        info.findViewById(R.id.user_sign).performClick();
        // The edit box is looked up with TestSession.windowView, not findViewById. It is awaited
        // because the dialog appears only after the click.
        TestSession.await(() -> TestSession.windowView(info, R.id.dialog_edit) != null);
        ((EditText) TestSession.windowView(info, R.id.dialog_edit)).setText("爱读绘本的爸爸");
        TestSession.windowView(info, R.id.dialog_action_layout).performClick();
        TestSession.await(() -> TestSession.showsText(info.findViewById(R.id.user_sign), "爱读绘本的爸爸"));
        info.onBackPressed();
        // Leaving the info page must report RESULT_OK to the centre that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        // A new centre is used instead of the old one, so the signature has to come back from the
        // server rather than from the earlier screen.
        UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class, mine).setup().get();
        TestSession.await(() -> TestSession.showsText(again.getWindow().getDecorView(), "爱读绘本的爸爸"));
    }
}
