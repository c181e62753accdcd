/*
 * Walks one task from the home list to its detail screen, marks it finished, gives it a rating on
 * the finish screen, and shares its poster to WeChat. Along the way it checks the server calls for
 * the effect report and the share report, and that the share carried a non-empty image file. The
 * helper asserts each started screen's class before building it, so a wrong navigation fails at
 * the step where it happens.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;

import java.io.File;

@RunWith(AppTestRunner.class)
public class TaskDetailActivityTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the intent that the previous click started, and fails if it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void finishingATaskRatesItAndSharesItsPoster() throws Exception {
        TestSession.loginWithBaby("13800001201");
        ShareSDK.reset();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Row 1 is the one used, and the test waits until it exists and contains a name view.
        TestSession.await(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.name) != null);
        View row = list.getChildAt(1);
        // The task name is kept to compare against the finish screen.
        String task = ((TextView) row.findViewById(R.id.name)).getText().toString();
        row.performClick();

        TaskDetailActivity detail = next(main, TaskDetailActivity.class);
        TestSession.await(() -> detail.findViewById(R.id.task_finish).isShown());
        detail.findViewById(R.id.task_finish).performClick();
        // The detail screen finishes after the finish tap, and only then is its started intent
        // read.
        TestSession.await(detail::isFinishing);

        TaskFinishActivity finish = next(detail, TaskFinishActivity.class);
        assertEquals(task, ((TextView) finish.findViewById(R.id.user_task)).getText().toString());
        // iv_bad is chosen as the rating before submitting.
        finish.findViewById(R.id.iv_bad).performClick();
        finish.findViewById(R.id.baby_action_subumit).performClick();
        // Submitting sends the effect report, and the poster screen is read only after that call
        // has appeared.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("schedule.effect.report"));

        PosterShareSingleActivity poster = next(finish, PosterShareSingleActivity.class);
        poster.findViewById(R.id.dialog_wechat).performClick();
        // Sharing is asynchronous, so the test waits for the share report before reading the last
        // share.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("common.share.report"));
        ShareSDK.Request share = TestSession.lastShare();
        assertEquals("share:Wechat", share.toString());
        assertTrue(new File(share.params.getImagePath()).length() > 0); // the poster picture
        home.pause().stop().destroy(); // ends its image loads before the next test
    }
}
