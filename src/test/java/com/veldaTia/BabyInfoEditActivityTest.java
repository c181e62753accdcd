/*
 * Logs in a user with a baby, opens the baby-info editor and enters a nickname in NickNameDialog.
 * It checks that the new nickname reaches the on-screen label and the current baby held by
 * AppEngine, and that the server was asked to change it.
 */
package com.veldaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.fenvaza.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;
import com.veldaTia.dialog.NickNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BabyInfoEditActivityTest {

    @Test
    public void babyNicknameIsSavedForTheCurrentBaby() throws Exception {
        TestSession.loginWithBaby("13800002901");
        BabyInfoEditActivity edit = Robolectric.buildActivity(BabyInfoEditActivity.class).setup().get();
        edit.findViewById(R.id.baby_nickname_layout).performClick();
        // The dialog is a fragment added after the click, so the test polls the fragment manager
        // until it is there.
        TestSession.await(() -> TestSession.fragment(edit, NickNameDialog.class) != null);
        View dialog = TestSession.fragment(edit, NickNameDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("豆豆");
        dialog.findViewById(R.id.dialog_action_layout).performClick();

        TextView name = edit.findViewById(R.id.baby_nickname);
        // The label changes only once the server's reply is handled, so the stored-baby check
        // comes after this wait.
        TestSession.await(() -> "豆豆".equals(name.getText().toString()));
        assertEquals("豆豆", AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getNickname());
        // contains only shows that the request was made at some point during the test.
        assertTrue(AppTestRunner.SERVER.calls().contains("user.alterExecutorNickname"));
    }
}
