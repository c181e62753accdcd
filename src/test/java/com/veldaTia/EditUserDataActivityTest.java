/*
 * Checks nickname uniqueness on the user-data screen. Another account logs in first, so its
 * nickname exists on the server. The test user then tries that name and expects the dialog's
 * remind line, then saves a free name. The free name must show on the screen and in the stored
 * user.
 */
package com.veldaTia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.fenvaza.R;
import com.renvomex.yyb.TestSession;
import com.veldaTia.dialog.NickNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.renvomex.yyb.AppTestRunner;

@RunWith(AppTestRunner.class)
public class EditUserDataActivityTest {

    @Test
    public void nicknameTakenBySomeoneElseIsRefusedAFreeOneIsSaved() throws Exception {
        TestSession.login("13800002802"); // another user, nickname 用户2802
        // Ends the first session so that loginWithBaby signs the test's own user in.
        AppEngine.getInstance().getUserInfoHelper().logout();
        TestSession.loginWithBaby("13800002801");
        EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class).setup().get();
        edit.findViewById(R.id.nameLayout).performClick();
        TestSession.await(() -> TestSession.fragment(edit, NickNameDialog.class) != null);
        View dialog = TestSession.fragment(edit, NickNameDialog.class).getView();
        TextView remind = dialog.findViewById(R.id.dialog_remind);

        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("用户2802");
        dialog.findViewById(R.id.dialog_action_layout).performClick();
        // The refusal comes from the server reply, so the test waits for the remind line rather
        // than checking right after the click.
        TestSession.await(() -> remind.getVisibility() == View.VISIBLE);
        assertEquals("这个昵称已经被抢占啦", remind.getText().toString());

        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("小明爸爸");
        // The dialog stays open after a refusal, so the same view takes the second attempt.
        dialog.findViewById(R.id.dialog_action_layout).performClick();
        TextView name = edit.findViewById(R.id.userName);
        // The label changes once the reply is handled; the stored user is read after that.
        TestSession.await(() -> "小明爸爸".equals(name.getText().toString()));
        assertEquals("小明爸爸", AppEngine.getInstance().getUserInfoHelper().getUser().getNickname());
    }
}
