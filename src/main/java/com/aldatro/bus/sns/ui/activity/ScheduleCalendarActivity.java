/*
 * Manages a strip of the seven days of one week, Sunday through Saturday, above
 * ScheduleCalendarFragment. mWeekStart fixes the week shown and mSelectedDay the day highlighted.
 * The two change independently: the arrows only move the week. A day tap sets the selected day,
 * rebuilds the strip and asks the fragment for that day's plan. All day values are local
 * midnights, so a strip day is selected exactly when its millis equal mSelectedDay.
 */
package com.aldatro.bus.sns.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.ScheduleCalendarFragment;

import java.util.Calendar;

/**
 * 育儿日历：a strip of the seven days of a week above ScheduleCalendarFragment. Tapping a day shows
 * that day's plan (setQueryTime); the arrows move the strip a week back or forward. The fragment
 * itself starts on today.
 */
public class ScheduleCalendarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed by DAY_OF_WEEK - 1. Calendar numbers SUNDAY as 1 through SATURDAY as 7, so Sunday
     * maps to 日 and Saturday to 六.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private ScheduleCalendarFragment mCalendarFragment;
    private LinearLayout mDateStrip;
    /** 当前显示这一周的第一天（周日）0点 */
    private Calendar mWeekStart;
    /**
     * Local midnight of the highlighted day, compared for equality with each strip day's midnight.
     */
    private long mSelectedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_schedule_calendar);
        setTitle("育儿日历");

        mDateStrip = (LinearLayout) findViewById(R.id.date_strip);
        findViewById(R.id.week_prev).setOnClickListener(this);
        findViewById(R.id.week_next).setOnClickListener(this);

        // Today at 00:00 in the default time zone starts both the selection and the week.
        Calendar today = dayStart(System.currentTimeMillis());
        mSelectedDay = today.getTimeInMillis();
        mWeekStart = (Calendar) today.clone();
        // This steps back to Sunday. Example: a Wednesday has DAY_OF_WEEK 4, and 4 - SUNDAY (1) =
        // 3 days back.
        mWeekStart.add(Calendar.DAY_OF_MONTH, -(today.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        showWeek();
        // The strip is built first. The fragment gets the extras and picks its own starting day.
        initFragment(getIntent().getExtras());
    }

    private static Calendar dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void showWeek() {
        // The strip is rebuilt from scratch each time, so highlighting and labels always follow
        // the current mWeekStart and mSelectedDay.
        mDateStrip.removeAllViews();
        Calendar day = (Calendar) mWeekStart.clone();
        for (int i = 0; i < 7; i++) {
            // Captured by the click listener, so each view selects the day it shows.
            final long dayMillis = day.getTimeInMillis();
            TextView dayView = new TextView(this);
            dayView.setGravity(Gravity.CENTER);
            dayView.setText(WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1] + "\n" + day.get(Calendar.DAY_OF_MONTH));
            // A selected day outside the shown week highlights nothing in the strip.
            dayView.setSelected(dayMillis == mSelectedDay);
            dayView.setTextColor(dayMillis == mSelectedDay ? 0xFFFF7A3D : 0xFF333333);
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(dayMillis);
                }
            });
            // Zero width with weight 1 splits the strip into seven equal columns.
            mDateStrip.addView(dayView, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // Adding by calendar day keeps each value at local midnight, even across a change of
            // clock offset.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void selectDay(long dayMillis) {
        // Tapping the day already selected does nothing, so it triggers no repeat query.
        if (dayMillis == mSelectedDay) {
            return;
        }
        mSelectedDay = dayMillis;
        showWeek();
        // The strip updates even when the fragment is not attached yet. Only the query is skipped.
        if (mCalendarFragment != null && mCalendarFragment.isAdded()) {
            mCalendarFragment.setQueryTime(dayMillis);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.week_prev) {
            // Moves the shown week by seven days and leaves mSelectedDay as it is.
            mWeekStart.add(Calendar.DAY_OF_MONTH, -7);
            showWeek();
        } else if (id == R.id.week_next) {
            mWeekStart.add(Calendar.DAY_OF_MONTH, 7);
            showWeek();
        }
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mCalendarFragment = new ScheduleCalendarFragment();
        mCalendarFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, mCalendarFragment);
        ft.commit();
    }
}
