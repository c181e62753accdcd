/*
 * Opens the Me tab, taps my babies, and checks that the list has exactly one row, named after the
 * logged-in account's current baby. Tapping that row must start BabyInfoEditActivity. The main
 * activity's controller is kept so the screen can be destroyed at the end.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.R;
import com.aldatro.activity.MainActivity;
import com.evvenix.base.AppEngine;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;
import com.veldaTia.BabyInfoEditActivity;
import com.veldaTia.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class MyBabiesActivityTest {

    @Test
    public void meTabListsMyBabiesAndOpensTheChosenOnesProfile() throws Exception {
        TestSession.loginWithBaby("13800003001");
        // The expected name comes from the same account data the screens will show.
        String babyName = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getNickname();
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = host.get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The tab's fragment must be visible, so that its view exists and holds my_babies_layout.
        TestSession.await(() -> main.getCurrentTab() instanceof UserFragment && main.getCurrentTab().isVisible());
        main.getCurrentTab().getView().findViewById(R.id.my_babies_layout).performClick();

        Intent babies = shadowOf(main).getNextStartedActivity();
        MyBabiesActivity list = Robolectric.buildActivity(MyBabiesActivity.class, babies).setup().get();
        ListView listView = list.findViewById(R.id.babies_list);
        // Waits for exactly one row, which is this account's baby.
        TestSession.await(() -> listView.getChildCount() == 1);
        assertEquals(babyName, ((TextView) listView.getChildAt(0).findViewById(R.id.baby_name)).getText().toString());

        // performItemClick passes the row view, position 0 and id 0 directly to the list's
        // item-click listener.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        assertEquals(BabyInfoEditActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        host.destroy(); // its tabs leave the EventBus
    }
}
