/*
 * Walks the third-party sign-in screens end to end. The first test taps WeChat login, binds a
 * phone, types the code the server issued and lands on profile completion. After it creates a baby
 * through UserLoginHelper, a second WeChat login goes straight to MainActivity. The second test
 * gives another account the nickname "SinaWeibo user" and logs out. It then signs in through
 * ThirdLoginDialog, which asks for another nickname; the test supplies one and checks that the
 * signed-in user has it. Screens are opened through next(), so the runner destroys them after each
 * test.
 */
package com.fenvaza.loginhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.evvenix.base.AppEngine;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.improve_personal_data_ui.ImprovePersonalDataActivity;
import com.fenvaza.verification_code_ui.ThirdVerificationCodeActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(AppTestRunner.class)
public class ThirdLoginHomeActivityTest {

    /**
     * Waits for an intent to be queued, checks that it targets the expected class, and opens it
     * through TestSession.open. A different target fails the assertion before anything is built.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        TestSession.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return TestSession.open(expected, intent);
    }

    /**
     * Each call builds a new login screen. The stub Platform stores the same openid on every
     * showUser, so the second call in the first test signs the same account in again.
     */
    private static ThirdLoginHomeActivity wechatLogin() {
        ThirdLoginHomeActivity home = Robolectric.buildActivity(ThirdLoginHomeActivity.class).setup().get();
        home.findViewById(R.id.wxLogin_layout).performClick();
        return home;
    }

    /** A new WeChat account must bind a phone, then sets up its baby; once it has one it goes to Main. */
    @Test
    public void newWechatAccountBindsPhoneThenBabyProfileKnownOneGoesToMain() {
        BindPhoneNumberActivity bind = next(wechatLogin(), BindPhoneNumberActivity.class);
        ((EditText) bind.findViewById(R.id.edit_name)).setText("13800002101");
        bind.findViewById(R.id.finishButton).performClick();
        ThirdVerificationCodeActivity verify = next(bind, ThirdVerificationCodeActivity.class);
        // Presses one digit key for each character of the code the server issued for this number;
        // '3' becomes KEYCODE_0 + 3, which is KEYCODE_3.
        for (char c : AppTestRunner.SERVER.lastVerifyCode("13800002101").toCharArray()) {
            verify.findViewById(R.id.input_box).onKeyDown(KeyEvent.KEYCODE_0 + c - '0', null);
        }
        next(verify, ImprovePersonalDataActivity.class);
        assertEquals("13800002101", AppEngine.getInstance().getUserInfoHelper().getUser().getPhoneNumber());

        AtomicBoolean done = new AtomicBoolean();
        // The last argument is a time in seconds: now minus 400 days of 86400 s each, so the
        // baby's date lies about 13 months back.
        UserLoginHelper.INSTANCE.initBabyInfo(1, 1, System.currentTimeMillis() / 1000 - 400L * 86400)
                .subscribe(bean -> done.set(true));
        // done is set in the subscriber when the reply arrives. Awaiting it pumps the main looper
        // until then.
        TestSession.await(done::get);
        next(wechatLogin(), MainActivity.class);
    }

    /** A new account whose platform nickname is taken: the sign-in dialog asks for another one and signs in with it. */
    @Test
    public void theSignInDialogAsksForAnotherNicknameWhenTheOneGivenIsTaken() throws Exception {
        // Logs in a separate number first, so the nickname below belongs to another account.
        TestSession.login("13800002102");
        AtomicBoolean renamed = new AtomicBoolean();
        // Claims the nickname the sign-in below will bring. The logout that follows leaves the
        // dialog to start with no user logged in.
        new RxRequest().alterName("SinaWeibo user", "").subscribe(bean -> renamed.set(true));
        TestSession.await(renamed::get);
        AppEngine.getInstance().getUserInfoHelper().logout();

        ThirdLoginDialog dialog = new ThirdLoginDialog();
        dialog.showStyleDialog(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The dialog's view exists only once its fragment transaction has run on the main looper.
        TestSession.await(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.login_sina).performClick();
        // The nickname field appears only after the sign-in reply says the name is taken.
        TestSession.await(() -> dialog.getView().findViewById(R.id.dialog_edit) != null);
        ((EditText) dialog.getView().findViewById(R.id.dialog_edit)).setText("乐乐爸爸abc");
        dialog.getView().findViewById(R.id.dialog_action_layout).performClick();
        TestSession.await(() -> AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertEquals("乐乐爸爸abc", AppEngine.getInstance().getUserInfoHelper().getUserNickName());
    }
}
