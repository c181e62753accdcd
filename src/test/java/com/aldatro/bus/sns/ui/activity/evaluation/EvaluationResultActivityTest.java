/*
 * Tests the evaluation result screen for a single field. The first test seeds orientation 4 with
 * both topics answered "0". The report must list both topics in bad_container and share through
 * the dialog, and change_schedule must rebuild the plan and return to AbilityTestActivity. The
 * second test sets "f_verify_thirdShare" to "0" through UcmManager and first gets the retry view,
 * because only one topic is answered. It then answers the other topic and retries. The @After
 * method writes the flag again after each test.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.dialog.ShareDialog;
import com.evvenix.support.lib.ucm.UcmManager;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class EvaluationResultActivityTest {

    @Test
    public void failedFieldShowsItsTopicsReportsTheShareAndRebuildsThePlan() throws Exception {
        TestSession.loginWithBaby("13800002204");
        TestSession.answerTopic("4", "", "-3");
        TestSession.answerTopic("4", "12401", "0");
        TestSession.answerTopic("4", "12402", "0");
        Intent intent = new Intent().putExtra("orientation_id", "4").putExtra("baby_range", "12");
        EvaluationResultActivity a = Robolectric.buildActivity(EvaluationResultActivity.class, intent).setup().get();
        LinearLayout bad = a.findViewById(R.id.bad_container);
        TestSession.await(() -> bad.getChildCount() > 0);
        assertEquals("语言测评报告", ((TextView) a.findViewById(R.id.eva_title)).getText().toString());
        assertEquals("待提高", ((TextView) a.findViewById(R.id.eva_age)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.eva_time)).getText().toString().contains("1岁1个月")); // 400 days old
        assertEquals("叫名字有反应", ((TextView) bad.getChildAt(0).findViewById(R.id.eva_name)).getText().toString());
        // Both seeded topics were answered "0", so both land in bad_container while good_container
        // stays hidden.
        assertEquals(2, bad.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.good_container).getVisibility());

        // Only calls made after this point count, so the wait below sees the share made by this
        // click.
        int before = AppTestRunner.SERVER.calls().size();
        a.findViewById(R.id.image_share).performClick();
        TestSession.await(() -> a.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getSimpleName()) != null);
        DialogFragment share = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getSimpleName());
        share.getView().findViewById(R.id.dialog_wechat).performClick();
        TestSession.await(() -> AppTestRunner.SERVER.calls().subList(before, AppTestRunner.SERVER.calls().size()).contains("common.share.report"));

        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
        assertTrue(a.findViewById(R.id.bottom_layout).getBottom() <= a.findViewById(R.id.eva_retry).getTop()); // both read
        a.findViewById(R.id.change_schedule).performClick();
        // Rebuilding the schedule finishes the activity. The call log and the started intent are
        // checked only once it is finishing.
        TestSession.await(a::isFinishing);
        assertTrue(AppTestRunner.SERVER.calls().contains("evaluation.schedules.rebuild"));
        assertEquals(AbilityTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void shareIsOnAgain() {
        // Replaces the "0" that retryLoadsTheReportAgain writes, so that flag does not carry into
        // other tests.
        UcmManager.getInstance().addDefaultMap("f_verify_thirdShare", "");
    }

    /** The retry loads the report again; with third-party sharing turned off in the remote config, it shows no share icon. */
    @Test
    public void retryLoadsTheReportAgain() throws Exception {
        // Written before the activity is built; with this value the report below must leave
        // image_share hidden.
        UcmManager.getInstance().addDefaultMap("f_verify_thirdShare", "0");
        TestSession.loginWithBaby("13800002207");
        TestSession.answerTopic("1", "", "-3");
        TestSession.answerTopic("1", "12101", "1");
        Intent intent = new Intent().putExtra("orientation_id", "1");
        EvaluationResultActivity a = Robolectric.buildActivity(EvaluationResultActivity.class, intent).setup().get();
        View retry = a.findViewById(R.id.global_retry_loading);
        TestSession.await(() -> retry.getVisibility() == View.VISIBLE); // the field is not finished yet

        // Answering topic 12102 on the server completes the field, so the retry can now load the
        // report.
        TestSession.answerTopic("1", "12102", "1");
        retry.performClick();
        // Both topics were answered "1", which fills good_container with two rows and rates the
        // field "优秀".
        TestSession.await(() -> ((LinearLayout) a.findViewById(R.id.good_container)).getChildCount() == 2);
        assertEquals("优秀", ((TextView) a.findViewById(R.id.eva_age)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.image_share).getVisibility());
    }
}
