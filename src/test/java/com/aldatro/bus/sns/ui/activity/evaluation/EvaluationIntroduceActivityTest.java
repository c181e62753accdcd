/*
 * Walks from a field's introduction through its topic previews to answering.
 * EvaluationIntroduceActivity is opened for orientation 1 with evaluation_status "0" and must show
 * the field name and its prop. Its topic link leads to EvaluationPreviewListActivity with two
 * rows, and the second row opens EvaluationTopicPreviewActivity at that topic. The introduction's
 * left button then starts EvaluationTopicDetailActivity, passing the same status on.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class EvaluationIntroduceActivityTest {

    /**
     * Looks the id up under the given root, so the helper works on a whole window or on a single
     * list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFieldWithItsPropsAndPreviewsItsTopics() throws Exception {
        TestSession.loginWithBaby("13800002202");
        Intent intent = new Intent().putExtra("orientation_id", "1").putExtra("evaluation_status", "0");
        EvaluationIntroduceActivity intro = Robolectric.buildActivity(EvaluationIntroduceActivity.class, intent).setup().get();
        TestSession.await(() -> "大运动".equals(text(intro.getWindow().getDecorView(), R.id.orientation_name)));
        assertEquals("小球", text(intro.getWindow().getDecorView(), R.id.prop_content));

        intro.findViewById(R.id.orientation_topic).performClick();
        Intent list = shadowOf(intro).getNextStartedActivity();
        assertEquals(EvaluationPreviewListActivity.class.getName(), list.getComponent().getClassName());
        EvaluationPreviewListActivity preview = Robolectric.buildActivity(EvaluationPreviewListActivity.class, list).setup().get();
        TestSession.await(() -> preview.findViewById(R.id.serial) != null);
        // The list is reached from the first row's serial view. Its parent is the row, and the
        // row's parent is the RecyclerView.
        RecyclerView topics = (RecyclerView) preview.findViewById(R.id.serial).getParent().getParent();
        assertEquals(2, topics.getAdapter().getItemCount());
        assertEquals("扶站", text(topics.getChildAt(0), R.id.title));

        // Row index 1 is the second topic, so the preview pager must open at item 1.
        topics.getChildAt(1).findViewById(R.id.container).performClick();
        Intent one = shadowOf(preview).getNextStartedActivity();
        assertEquals(EvaluationTopicPreviewActivity.class.getName(), one.getComponent().getClassName());
        EvaluationTopicPreviewActivity page = Robolectric.buildActivity(EvaluationTopicPreviewActivity.class, one).setup().get();
        assertEquals("12月龄大运动", text(page.getWindow().getDecorView(), R.id.title));
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem()); // 2. 爬行

        // The introduction is still alive, so its button can be clicked after the other screens
        // were built.
        intro.findViewById(R.id.left_button).performClick();
        Intent answer = shadowOf(intro).getNextStartedActivity();
        assertEquals(EvaluationTopicDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("0", answer.getStringExtra("evaluation_status"));
    }
}
