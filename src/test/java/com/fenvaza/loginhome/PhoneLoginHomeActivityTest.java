/*
 * Drives the phone-number login screen under Robolectric against the server the runner starts. One
 * test enters a number and waits for the verification screen and its countdown. It types a code
 * built to differ from the one the server issued and waits for the error. Then it deletes that
 * code and types the real one, expecting the profile-completion screen and the number stored as
 * the logged-in user's. The other test checks that an empty number, a short one and one starting
 * with 2 each show an error, and that none of them sends a request or starts a screen.
 */
package com.fenvaza.loginhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.fenvaza.R;
import com.fenvaza.improve_personal_data_ui.ImprovePersonalDataActivity;
import com.fenvaza.verification_code_ui.VerificationCodeActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PhoneLoginHomeActivityTest {

    /**
     * Feeds a string to a view as key presses: a digit maps onto KEYCODE_0..KEYCODE_9 by offset,
     * so '7' gives KEYCODE_0 + 7, and '<' sends KEYCODE_DEL.
     */
    private static void type(View box, String digits) {
        for (char c : digits.toCharArray()) {
            box.onKeyDown(c == '<' ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_0 + c - '0', null);
        }
    }

    @Test
    public void smsCodeLogsInAfterAWrongCodeShowsTheError() {
        PhoneLoginHomeActivity home = Robolectric.buildActivity(PhoneLoginHomeActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.input_phone_number)).setText("13800002201");
        home.findViewById(R.id.get_number_text).performClick();
        // The next screen starts only after the server replies. peek leaves the intent queued, so
        // the getNextStartedActivity below can still take it.
        TestSession.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        TextView resend = verify.findViewById(R.id.get_code_text);
        // Waits until the resend label ends with a two-digit count in the fifties in brackets,
        // such as "(59)", so the countdown is known to have started.
        TestSession.await(() -> resend.getText().toString().matches(".*\\(5\\d\\)"));
        assertTrue(!verify.findViewById(R.id.get_number_text).isEnabled());

        String code = AppTestRunner.SERVER.lastVerifyCode("13800002201");
        View box = verify.findViewById(R.id.input_box);
        // The wrong code cannot equal the real one: if the real code starts with 9, "1111" differs
        // in its first digit, and otherwise "9999" does.
        type(box, code.startsWith("9") ? "1111" : "9999");
        TestSession.await(() -> verify.findViewById(R.id.error_text).getVisibility() == View.VISIBLE);

        // Four deletes clear the four wrong digits before the real code is typed into the same
        // box.
        type(box, "<<<<" + code);
        TestSession.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(ImprovePersonalDataActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800002201", AppEngine.getInstance().getUserInfoHelper().getUser().getPhoneNumber());
    }

    @Test
    public void emptyOrMalformedNumberIsRefusedBeforeAnyRequest() {
        PhoneLoginHomeActivity home = Robolectric.buildActivity(PhoneLoginHomeActivity.class).setup().get();
        // Counts the server's calls up front; the count must be the same after all three attempts.
        int calls = AppTestRunner.SERVER.calls().size();
        for (String number : new String[]{"", "1380000", "23800002202"}) {
            ((EditText) home.findViewById(R.id.input_phone_number)).setText(number);
            home.findViewById(R.id.get_number_text).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.error_text).getVisibility());
        }
        // A condition that already holds still idles the main looper once, so any queued request
        // callback runs before the count is compared.
        TestSession.await(() -> true);
        assertEquals(calls, AppTestRunner.SERVER.calls().size());
        // null means no screen was started by any of the attempts.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
