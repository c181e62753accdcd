/*
 * Walks a logged-in user without a baby through the personal-data screens: sex and relation, then
 * birthday, then the generate screen, which leads to the main screen. Robolectric builds each next
 * screen from the intent the previous one started, found by nextStarted while main-looper time
 * moves on. After the birthday step, the new baby and the user are read back from AppEngine.
 */
package com.fenvaza.improve_personal_data_ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import com.aldatro.activity.MainActivity;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.fenvaza.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

@RunWith(AppTestRunner.class)
public class ImprovePersonalDataActivityTest {

    /** Lets delayed posts run (the screens wait before sending and animate) until a screen is started. */
    private static Intent nextStarted(Activity from) {
        // Each poll runs 500 ms of main-looper time. peek leaves the intent queued, and get then
        // takes it.
        TestSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void sexRelationAndBirthdayMakeTheBabyThenMainOpens() throws Exception {
        TestSession.login("13800002401");
        ImprovePersonalDataActivity improve = Robolectric.buildActivity(ImprovePersonalDataActivity.class).setup().get();
        improve.findViewById(R.id.buttonGril).performClick();
        improve.findViewById(R.id.buttonDad).performClick();

        ImprovePersonalDataFinishActivity birthday = Robolectric.buildActivity(ImprovePersonalDataFinishActivity.class,
                nextStarted(improve)).setup().get();
        NumberPicker year = birthday.findViewById(R.id.year);
        year.setValue(year.getValue() - 1);
        // setValue does not notify the listener, so the change is reported by hand. For example,
        // if the picker showed year Y, it now shows Y-1, and the listener gets old Y and new Y-1.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() + 1, year.getValue());
        birthday.findViewById(R.id.finishButton).performClick();

        Intent generate = nextStarted(birthday);
        assertEquals(ImprovePersonalDataGenerateActivity.class.getName(), generate.getComponent().getClassName());
        BusUserUgcBean.UserUgcDataBean baby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        // The girl button must store sex 2 on the new baby.
        assertEquals("2", baby.getSex());
        assertEquals("爸爸", AppEngine.getInstance().getUserInfoHelper().getUser().getRelationName());
        Calendar born = Calendar.getInstance();
        // The birth time is kept in seconds, so it is multiplied by 1000 for Calendar.
        born.setTimeInMillis(baby.getBirthTime() * 1000);
        // One step down on the picker means the birth year is the current year minus 1.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, born.get(Calendar.YEAR));

        Activity plan = Robolectric.buildActivity(ImprovePersonalDataGenerateActivity.class, generate).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(plan).getComponent().getClassName());
    }
}
