/*
 * Covers the ability test overview screen, which lists evaluation fields each with its own status.
 * Both tests seed answers on the test server through TestSession.answerTopic before the activity
 * is built, then read labels and statuses off the report. The first test seeds orientation 1
 * fully. It checks the "优秀" and "待测评" statuses, the start of an unstarted field, and sharing the
 * report. The second seeds only one topic. It checks that while that field shows "继续测评", tapping
 * another field shows a popup and starts nothing.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AbilityTestActivityTest {

    /**
     * The cast to TextView makes a wrong id fail with a ClassCastException rather than return a
     * wrong value.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheFieldsStartsAnOpenOneAndSharesTheReport() throws Exception {
        TestSession.loginWithBaby("13800008201");
        // Orientation 1 is seeded with three calls. The first has an empty topic id and value -3,
        // and the next two give topics 12101 and 12102 the value 1. With that seed, the report
        // rates the field "优秀".
        TestSession.answerTopic("1", "", "-3");
        TestSession.answerTopic("1", "12101", "1");
        TestSession.answerTopic("1", "12102", "1");
        AbilityTestActivity a = Robolectric.buildActivity(AbilityTestActivity.class).setup().get();
        // the report, its share button and, once the share topic came, the picture to share
        TestSession.await(() -> ((ViewGroup) a.findViewById(R.id.ability_test_all_info)).getChildCount() == 3);

        View report = a.findViewById(R.id.ability_scrollview); // the shared picture has the same ids
        assertEquals("大运动", text(report.findViewById(R.id.ability_general_action)));
        assertEquals("优秀", text(report.findViewById(R.id.general_action_status)));
        assertEquals("语言", text(report.findViewById(R.id.ability_motion)));
        assertEquals("待测评", text(report.findViewById(R.id.motion_status)));
        // The first completed record joins the field name and its status with a full-width colon,
        // as in "大运动：优秀".
        LinearLayout records = report.findViewById(R.id.eval_completed_layout);
        assertEquals("大运动：优秀", text(records.getChildAt(0).findViewById(R.id.eval_record_field)));

        // Tapping the "语言" field, shown as "待测评", starts its introduction with orientation_id "4"
        // and evaluation_status "0".
        report.findViewById(R.id.motion_bg_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluationIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("orientation_id"));
        assertEquals("0", next.getStringExtra("evaluation_status"));

        // Only calls made after this point count, so an earlier "common.share.report" cannot
        // satisfy the wait below.
        int before = AppTestRunner.SERVER.calls().size();
        a.findViewById(R.id.eval_completed_share).performClick();
        // The share dialog is added after the click, so it is awaited by its tag before its view
        // is used.
        TestSession.await(() -> a.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
        DialogFragment share = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        share.getView().findViewById(R.id.dialog_wechat).performClick();
        TestSession.await(() -> AppTestRunner.SERVER.calls().subList(before, AppTestRunner.SERVER.calls().size()).contains("common.share.report"));
    }

    @Test
    public void aFieldBeingAnsweredMustBeFinishedBeforeAnotherStarts() throws Exception {
        TestSession.loginWithBaby("13800002205");
        TestSession.answerTopic("1", "", "-3");
        TestSession.answerTopic("1", "12101", "1");
        AbilityTestActivity a = Robolectric.buildActivity(AbilityTestActivity.class).setup().get();
        TestSession.await(() -> a.findViewById(R.id.ability_scrollview) != null);
        View report = a.findViewById(R.id.ability_scrollview);
        // With only topic 12101 answered, the field shows "继续测评" instead of "优秀".
        assertEquals("继续测评", text(report.findViewById(R.id.general_action_status)));

        report.findViewById(R.id.motion_bg_layout).performClick();
        // Tapping another field while one is open shows a popup naming the open field "正在测评大运动".
        // The assertion that follows checks that no activity was started.
        TestSession.await(() -> TestSession.windowView(a, R.id.popup_eval_field_content) != null
                && text(TestSession.windowView(a, R.id.popup_eval_field_content)).contains("正在测评大运动"));
        assertNull(shadowOf(a).getNextStartedActivity());

        report.findViewById(R.id.general_bg_layout).performClick();
        // Tapping the open field itself reopens it with evaluation_status "1".
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("evaluation_status"));
    }
}
