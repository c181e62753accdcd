/*
 * Tests two search screens. The first reaches FindSearchActivity from MainActivity's explore tab
 * and builds it three times from the same intent. The first build fills the hot words cache. The
 * second taps the hot word "老虎" and waits for results. The third checks that the word heads the
 * history list. The second test types into SearchActivity and sends the search action, then waits
 * for a matching post.
 */
package com.aldatro.bus.sns.ui.activity.multimedia;

import static com.renvomex.yyb.TestSession.await;
import static com.renvomex.yyb.TestSession.textView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.base.bean.SearchHotWordsListBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.SearchActivity;
import com.evvenix.support.component.volley.GameApiClient;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class FindSearchActivityTest {

    @Test
    public void hotWordSearchShowsResultsAndIsKeptInHistory() throws Exception {
        TestSession.loginWithBaby("13800001401");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.main_tab_explore).performClick();
        // The search button is awaited both to exist and to be shown before it is clicked.
        await(() -> main.findViewById(R.id.search) != null && main.findViewById(R.id.search).isShown());
        main.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FindSearchActivity.class.getName(), intent.getComponent().getClassName());

        // the hot words come from the cache the first visit fills
        ActivityController<FindSearchActivity> first = Robolectric.buildActivity(FindSearchActivity.class, intent).setup();
        // Polls GameApiClient's cache for the hot words request, keyed by its api name. A non-null
        // value means the first visit has stored it.
        await(() -> GameApiClient.getCacheData(Collections.singletonMap("api", "extension.discover.hotSearchKeywordsList"),
                SearchHotWordsListBean.class) != null);
        first.pause().stop().destroy();
        ActivityController<FindSearchActivity> second = Robolectric.buildActivity(FindSearchActivity.class, intent).setup();
        FindSearchActivity search = second.get();
        await(() -> textView(search, "老虎") != null);

        TestSession.tap(textView(search, "老虎"));
        await(() -> textView(search, "经典儿歌") != null);

        // The second screen is destroyed after the search and a third is built. This checks that
        // the history outlives the screen that made it.
        second.pause().stop().destroy();
        FindSearchActivity again = Robolectric.buildActivity(FindSearchActivity.class, intent).setup().get();
        await(() -> textView(again, "老虎") != null && again.findViewById(R.id.history_list).isShown());
        // The tapped word must be the first row of history_list.
        assertEquals("老虎", ((android.widget.TextView) ((android.view.ViewGroup) again.findViewById(R.id.history_list))
                .getChildAt(0).findViewById(R.id.name)).getText().toString());
        home.pause().stop().destroy(); // ends its image loads before the next test
    }

    @Test
    public void newsSearchListsTheMatchingPosts() throws Exception {
        TestSession.loginWithBaby("13800001402");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("儿歌");
        // Sends the search editor action to the box, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> textView(search, "英语启蒙从儿歌开始") != null);
    }
}
