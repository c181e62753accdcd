/*
 * Checks the home tab of MainActivity for an account with a baby: the day's tasks in the list, the
 * baby's name, the advert pager, and the link to the schedule calendar. A day plan is added
 * through RxRequest and confirmed before MainActivity is built, so the list the screen loads
 * already holds it. texts reads what the rows show, and each wait polls it until enough rows are
 * visible.
 */
package com.aldatro.bus.sns.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.ScheduleCalendarActivity;
import com.evvenix.base.AppEngine;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(AppTestRunner.class)
public class HomeFragmentScheduleTest {

    /** Texts of the views with this id in the list rows. */
    static List<String> texts(ViewGroup list, int id) {
        // Only direct children are read, so only rows attached to the list count; a row without
        // the id, with a non-text view under it, or with that view hidden adds nothing.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    @Test
    public void homeTabShowsBabyTodaysTasksAndDayPlanAndOpensTheCalendar() throws Exception {
        TestSession.loginWithBaby("13800001101");
        // The day plan is filed under the current baby's executor id.
        String baby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();
        AtomicBoolean added = new AtomicBoolean();
        new RxRequest().addDayPlan("301", baby, "3").subscribe(b -> added.set(true));
        // Blocks until the subscriber has run, so the plan is in place before the home screen
        // loads its tasks.
        TestSession.await(added::get);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ViewGroup list = main.findViewById(R.id.recyclerview);
        TestSession.await(() -> texts(list, R.id.type).size() >= 3);
        // The order of the rows is checked too, not only which types appear.
        assertEquals("[游戏, 游戏, 儿歌]", texts(list, R.id.type).toString());
        assertTrue(texts(list, R.id.name).contains("经典儿歌"));
        assertFalse("the loading view goes once the tasks show",
                TestSession.showsText(main.getWindow().getDecorView(), main.getString(R.string.tabs_loading)));
        assertEquals("宝贝儿子", ((TextView) main.findViewById(R.id.baby_name)).getText().toString());
        // The pager may not be in the layout at first, hence the null check before its adapter
        // count is read.
        TestSession.await(() -> main.findViewById(R.id.advert_viewpager) != null
                && ((ViewPager) main.findViewById(R.id.advert_viewpager)).getAdapter().getCount() > 0);

        main.findViewById(R.id.to_calendar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleCalendarActivity.class.getName(), next.getComponent().getClassName());
        // The calendar is built from the very intent the tap started, so it sees the same extras.
        ScheduleCalendarActivity calendar = Robolectric.buildActivity(ScheduleCalendarActivity.class, next).setup().get();
        ViewGroup days = calendar.findViewById(R.id.recyclerview);
        TestSession.await(() -> texts(days, R.id.name).size() >= 2);
        home.pause().stop().destroy(); // ends its image loads before the next test
    }
}
