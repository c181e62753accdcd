package com.aldatro.bus.sns.ui.activity.evaluation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AbilityTestActivityTest {

    @Test
    public void showsTheBabysFieldsAndOpensAFieldToStart() throws Exception {
        TestSession.loginWithBaby("13800002201");
        AbilityTestActivity a = Robolectric.buildActivity(AbilityTestActivity.class).setup().get();
        TestSession.await(() -> a.findViewById(R.id.ability_general_action) != null);

        assertEquals("大运动", ((TextView) a.findViewById(R.id.ability_general_action)).getText().toString());
        assertEquals("待测评", ((TextView) a.findViewById(R.id.general_action_status)).getText().toString());
        assertEquals("语言", ((TextView) a.findViewById(R.id.ability_motion)).getText().toString());
        a.findViewById(R.id.general_bg_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluationIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("orientation_id"));
    }
}
