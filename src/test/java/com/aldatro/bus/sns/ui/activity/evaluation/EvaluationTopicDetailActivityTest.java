/*
 * Tests answering a field's topics in EvaluationTopicDetailActivity, whose ViewPager holds a page
 * per topic. The page helper finds a page by its title among the pager's current children. The
 * first test passes one topic and fails the other, then checks the result screen the activity
 * finishes into. The second quits after one answer through the abort dialog. It then reopens with
 * evaluation_status "1" and expects the screen to continue from the unanswered topic.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class EvaluationTopicDetailActivityTest {

    /**
     * Scans only the pages the ViewPager currently has as children. It returns null for a topic
     * that has no page, so the tests poll it with await until the page appears.
     */
    private static View page(EvaluationTopicDetailActivity a, String title) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (title.equals(((TextView) p.findViewById(R.id.title)).getText().toString())) return p;
        }
        return null;
    }

    @Test
    public void answersReachTheServerAndTheResultShowsThem() throws Exception {
        TestSession.loginWithBaby("13800002203");
        Intent intent = new Intent().putExtra("orientation_id", "1").putExtra("evaluation_status", "0");
        EvaluationTopicDetailActivity a = Robolectric.buildActivity(EvaluationTopicDetailActivity.class, intent).setup().get();
        TestSession.await(() -> page(a, "扶站") != null);
        page(a, "扶站").findViewById(R.id.left_button).performClick(); // passed
        TestSession.await(() -> page(a, "爬行") != null);
        Thread.sleep(600);
        page(a, "爬行").findViewById(R.id.right_button).performClick(); // first time: the reminder
        page(a, "爬行").findViewById(R.id.right_button).performClick(); // failed
        // The last answer finishes the activity and starts the result screen, which is read from
        // its shadow below.
        TestSession.await(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluationResultActivity.class.getName(), next.getComponent().getClassName());
        EvaluationResultActivity result = Robolectric.buildActivity(EvaluationResultActivity.class, next).setup().get();
        TestSession.await(() -> ((LinearLayout) result.findViewById(R.id.good_container)).getChildCount() > 0);
        LinearLayout good = result.findViewById(R.id.good_container), bad = result.findViewById(R.id.bad_container);
        // One passed topic goes into good_container and the failed one into bad_container. That
        // result still rates the field "待提高".
        assertEquals(1, good.getChildCount());
        assertEquals("扶站", ((TextView) good.getChildAt(0).findViewById(R.id.eva_name)).getText().toString());
        assertEquals("爬行", ((TextView) bad.getChildAt(0).findViewById(R.id.eva_name)).getText().toString());
        assertEquals("待提高", ((TextView) result.findViewById(R.id.eva_age)).getText().toString());
    }

    @Test
    public void quittingHalfWayKeepsTheAnswersToContinueFrom() throws Exception {
        TestSession.loginWithBaby("13800002206");
        Intent intent = new Intent().putExtra("orientation_id", "4").putExtra("evaluation_status", "0");
        EvaluationTopicDetailActivity a = Robolectric.buildActivity(EvaluationTopicDetailActivity.class, intent).setup().get();
        TestSession.await(() -> page(a, "叫名字有反应") != null);
        page(a, "叫名字有反应").findViewById(R.id.left_button).performClick();
        TestSession.await(() -> page(a, "模仿发音") != null);
        // Quitting goes through a confirm dialog tagged "DoubleButtonDialog", whose right button
        // confirms.
        a.findViewById(R.id.abort_button).performClick();
        TestSession.await(() -> a.getSupportFragmentManager().findFragmentByTag("DoubleButtonDialog") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DoubleButtonDialog")).getView()
                .findViewById(R.id.dialog_button_right).performClick(); // 退出测评
        // Asserted without await, so the confirm click must finish the activity before it returns.
        assertTrue(a.isFinishing());
        assertEquals(AbilityTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The same intent is reused with status "1". The reopened pager must reach "模仿发音" and hold
        // no page for the topic answered before quitting.
        intent.putExtra("evaluation_status", "1"); // 继续测评
        EvaluationTopicDetailActivity b = Robolectric.buildActivity(EvaluationTopicDetailActivity.class, intent).setup().get();
        TestSession.await(() -> page(b, "模仿发音") != null);
        assertNull(page(b, "叫名字有反应"));
    }
}
