/*
 * Walks the explore tab of MainActivity for a logged-in one-year-old, narrowing its book list by
 * tag, then by age, then to the online-readable books. It checks both what the list shows and the
 * last extension.discover.index request. Each step waits for a text to appear or vanish, so the
 * asserts read the list after it reloads.
 */
package com.aldatro.bus.sns.ui.fragment.multimedia;

import static com.renvomex.yyb.TestSession.await;
import static com.renvomex.yyb.TestSession.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class FindCenterFragmentTest {

    @Test
    public void exploreListsBooksForTheBabysAgeAndFiltersByTagAndAge() throws Exception {
        TestSession.loginWithBaby("13800001301");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.main_tab_explore).performClick();

        // a one-year-old: books for 1-2 years, all tags
        await(() -> textView(main, "认识颜色") != null && textView(main, "好习惯绘本") != null);
        // 晚安故事 is outside this age range, so it is absent.
        assertNull(textView(main, "晚安故事"));
        await(() -> textView(main, "1—2岁") != null);

        textView(main, "认知").performClick();
        // The tag 认知 keeps 认识颜色 and drops 好习惯绘本.
        await(() -> textView(main, "好习惯绘本") == null && textView(main, "认识颜色") != null);

        main.findViewById(R.id.age_select).performClick();
        await(() -> textView(main, "0—1岁") != null);
        // Choosing all ages brings 晚安故事 back, while the tag filter still keeps 好习惯绘本 out.
        textView(main, "全部").performClick();
        await(() -> textView(main, "晚安故事") != null && textView(main, "认识颜色") != null);
        assertNull(textView(main, "好习惯绘本"));

        // The call count taken before the tap lets the wait see that a new request was made.
        int before = AppTestRunner.SERVER.calls().size();
        textView(main, "在线阅读").performClick(); // the readable books, of any tag
        await(() -> AppTestRunner.SERVER.calls().size() > before && textView(main, "好习惯绘本") != null);
        assertEquals("1", AppTestRunner.SERVER.lastParams("extension.discover.index").get("supportOnlineRead"));
        // tagIds "0" together with supportOnlineRead "1" is how this request drops the earlier tag
        // filter.
        assertEquals("0", AppTestRunner.SERVER.lastParams("extension.discover.index").get("tagIds"));
        home.pause().stop().destroy(); // ends its image loads before the next test
    }
}
