/*
 * Types a term, fires the search editor action, tears the first screen fully down, then opens a
 * second screen from the same intent and checks its laid-out history list contains the term.
 */
package com.aldatro.bus.datacache;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.activity.multimedia.FindSearchActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The disk cache behind the search screen's history: a search made once is listed next time. */
@RunWith(AppTestRunner.class)
public class ReservoirTest {

    @Test
    public void searchHistoryOutlivesTheScreen() throws Exception {
        TestSession.loginWithBaby("13800000431");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindSearchActivity.class);
        ActivityController<FindSearchActivity> first = Robolectric.buildActivity(FindSearchActivity.class, intent).setup();
        EditText edit = first.get().findViewById(R.id.edittext);
        edit.setText("小星星");
        // IME_ACTION_SEARCH runs the screen's search handler as the keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Full teardown rules out the term surviving in that instance, so only stored history can
        // reach the next one.
        first.pause().stop().destroy();

        FindSearchActivity again = Robolectric.buildActivity(FindSearchActivity.class, intent).setup().get();
        TestSession.await(() -> true);
        assertTrue(TestSession.showsText(TestSession.laidOut(again.findViewById(R.id.history_list)), "小星星"));
    }
}
