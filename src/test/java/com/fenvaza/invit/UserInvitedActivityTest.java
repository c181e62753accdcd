/*
 * Checks that a user who enters an inviter's code joins that family and can pick only a relation
 * that is not taken. The inviter logs in with a baby, and the code is read from UserInviteActivity
 * before logging out. The invited user logs in without a baby, submits the code, and continues on
 * InvitedIntoActivity, built from the started intent. The test ends on the main screen with the
 * chosen relation saved.
 */
package com.fenvaza.invit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.activity.MainActivity;
import com.evvenix.base.AppEngine;
import com.fenvaza.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class UserInvitedActivityTest {

    @Test
    public void inviteCodeJoinsTheFamilyAndPicksAFreeRelation() throws Exception {
        TestSession.loginWithBaby("13800002601"); // the inviter, a mum (relation 1)
        // The inviter's baby id, kept to show later that the invited user joined this same family.
        String babyId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();
        // The view keeps its text after the logout below, so the code is still readable for the
        // second user.
        TextView codeView = Robolectric.buildActivity(UserInviteActivity.class).setup().get().findViewById(R.id.user_code);
        TestSession.await(() -> codeView.getText().toString().matches("[0-9A-Z]+"));
        AppEngine.getInstance().getUserInfoHelper().logout();
        TestSession.login("13800002602");

        UserInvitedActivity invited = Robolectric.buildActivity(UserInvitedActivity.class).setup().get();
        ((EditText) invited.findViewById(R.id.invited_input)).setText(codeView.getText());
        invited.findViewById(R.id.invited_commit).performClick();
        // Submitting the code is expected to start the next screen, which is then built from that
        // intent.
        TestSession.await(() -> shadowOf(invited).peekNextStartedActivity() != null);
        InvitedIntoActivity into = Robolectric.buildActivity(InvitedIntoActivity.class,
                shadowOf(invited).getNextStartedActivity()).setup().get();
        TestSession.await(() -> AppEngine.getInstance().getUserInfoHelper().getCurrentBaby() != null);
        // Joining succeeded only if the invited user's current baby has the inviter's baby id.
        assertEquals(babyId, AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId());

        RecyclerView relations = into.findViewById(R.id.identity_recycler);
        // Row 1, the relation the inviter already holds, must be disabled, while row 0 stays
        // clickable.
        assertFalse(relations.getChildAt(1).findViewById(R.id.invited_identity_name).isEnabled()); // 妈妈 is taken
        relations.getChildAt(0).findViewById(R.id.invited_identity_name).performClick(); // 爸爸
        TestSession.await(() -> shadowOf(into).peekNextStartedActivity() != null);
        Intent main = shadowOf(into).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Picking a relation must reach the server as user.alterAllRelation and must also change
        // the local user's relation name.
        assertTrue(AppTestRunner.SERVER.calls().contains("user.alterAllRelation"));
        assertEquals("爸爸", AppEngine.getInstance().getUserInfoHelper().getUser().getRelationName());
    }
}
