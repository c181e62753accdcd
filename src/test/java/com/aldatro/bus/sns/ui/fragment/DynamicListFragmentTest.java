/*
 * Drives the feed tab of DynamicListFragment inside a bare FragmentActivity host, against the test
 * server whose calls AppTestRunner.SERVER records. openFeed attaches the fragment with the
 * arguments a feed tab gets. Each test then waits for at least five rows before touching them. The
 * first test follows a signed-out down tap through the login dialog to the ugc.like request. The
 * second taps every row, follows each detail activity and the video host it may hand on to, groups
 * the posts by the fragment that showed them, and ends with two banner links.
 */
package com.aldatro.bus.sns.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.base.builder.BannerJumpHelper;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.VideoDetailActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class DynamicListFragmentTest {

    /** A feed tab as HomeFragment.createFragment makes it, in a new host. */
    private static DynamicListFragment openFeed(FragmentActivity host) {
        // The theme is set before the fragment is added, so the fragment's views inflate under
        // AppTheme rather than under the bare host's theme.
        host.setTheme(R.style.AppTheme);
        Bundle args = new Bundle();
        args.putSerializable("page_type", new TabInfoBean("全部", "0", "0"));
        DynamicListFragment feed = new DynamicListFragment();
        feed.setArguments(args);
        // commitNow attaches the fragment synchronously, so getRecyclerView has a view to return
        // as soon as openFeed hands the fragment back; the visible hint is set only after that.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.setUserVisibleHint(true);
        return feed;
    }

    /** A signed-out reader's down tap asks for a sign-in; signing in with QQ in that dialog sends the down as a dislike. */
    @Test
    public void aSignedOutDownTapSignsInThroughTheDialogAndSendsADislike() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = openFeed(host).getRecyclerView();
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        TestSession.laidOut(list, 20000); // tall enough to bind every row
        View down = null;
        // Scans rows in adapter order and keeps the first one whose layout holds a down_layout
        // view; a row without one gives null and the scan moves on.
        for (int i = 0; down == null && i < list.getAdapter().getItemCount(); i++) {
            down = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.down_layout);
        }
        // The last ugc.like parameters are read before the tap, so the wait below can tell that a
        // new request came by the map object changing.
        Map<String, String> before = AppTestRunner.SERVER.lastParams("ugc.like");
        down.performClick();
        TestSession.await(() -> TestSession.fragment(host, ThirdLoginDialog.class) != null);
        TestSession.fragment(host, ThirdLoginDialog.class).getView().findViewById(R.id.login_qq).performClick();
        TestSession.await(() -> AppTestRunner.SERVER.lastParams("ugc.like") != before);
        // likeType "0" is the value the down tap sends once the sign-in has gone through.
        assertEquals("0", AppTestRunner.SERVER.lastParams("ugc.like").get("likeType"));
    }

    /** A feed tab as HomeFragment.createFragment makes it: the posts list, and a tap opens the detail for the post's type. */
    @Test
    public void feedListsPostsAndATapOpensTheDetail() throws Exception {
        TestSession.loginWithBaby("13800000301");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = openFeed(host).getRecyclerView();
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        // The rows come from the web.getMixtureList call, which the server must have seen.
        assertTrue(AppTestRunner.SERVER.calls().contains("web.getMixtureList"));
        // Each row's tap opens the detail host; the host picks the fragment for the row's type.
        Map<Class<?>, DynamicListBean.DataBean> opened = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The list is laid out again on every pass, so each position is bound when
            // findViewHolderForAdapterPosition asks for it.
            TestSession.laidOut(list, 20000); // tall enough to bind every row
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            row.itemView.performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            // A row whose tap starts no activity is skipped and adds nothing to the map.
            if (next == null) continue;
            assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
            DynamicListBean.DataBean post = (DynamicListBean.DataBean) next.getSerializableExtra("content_info");
            // Building the detail activity runs its setup; for a video post it starts
            // VideoDetailActivity and finishes itself, which its shadow records as its next
            // started activity.
            DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, next).setup().get();
            Intent video = shadowOf(detail).getNextStartedActivity();
            if (video != null) {
                // a video post is handed on to the video host
                assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
                assertTrue(detail.isFinishing());
                // This assignment compiles only because VideoDetailActivity is a
                // DynamicDetailActivity, so the same checks below serve both hosts.
                detail = Robolectric.buildActivity(VideoDetailActivity.class, video).setup().get();
            }
            // A final copy for the lambdas, since detail may be reassigned above.
            DynamicDetailActivity shown = detail;
            // The comment box being shown marks the host as ready to be read.
            TestSession.await(() -> shown.findViewById(R.id.comment_bottom_edit).isShown());
            // The key is the class of the fragment in root_fragment, since one activity class can
            // host several fragment types.
            Class<?> type = shown.getSupportFragmentManager().findFragmentById(R.id.root_fragment).getClass();
            if (type == DynamicDetailFragment.class) {
                // Only a plain post's fragment is checked for the author's name in the window.
                TestSession.await(() -> TestSession.showsText(shown.getWindow().getDecorView(), post.getAuthor()));
            }
            // A later row with the same fragment type overwrites the post stored earlier.
            opened.put(type, post);
        }
        // Each of the three fragment types must have been reached; a missing one makes get return
        // null and the test fails. Video posts carry media_type 2, plain posts list_display_type 1
        // and news posts 101.
        assertEquals(2, opened.get(VideoDetailFragment.class).getMedia_type());
        assertEquals(1, opened.get(DynamicDetailFragment.class).getList_display_type());
        assertEquals(101, opened.get(NewsDetailFragment.class).getList_display_type());
        DynamicListBean.DataBean post = opened.get(DynamicDetailFragment.class);

        // A banner's show://news link opens the same host by id; a video one opens the video host.
        new BannerJumpHelper(host, "show://news?id=" + post.getId() + "&type=0").jump();
        // With type=0 the link opens the host with the post's id in the content_id extra.
        assertEquals(post.getId(), shadowOf(host).getNextStartedActivity().getStringExtra("content_id"));
        new BannerJumpHelper(host, "show://news?id=" + post.getId() + "&type=2").jump();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
