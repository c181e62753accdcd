package com.aldatro.bus.sns.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.base.builder.BannerJumpHelper;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.VideoDetailActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class DynamicListFragmentTest {

    /** A feed tab as HomeFragment.createFragment makes it: the posts list, and a tap opens the detail. */
    @Test
    public void feedListsPostsAndATapOpensTheDetail() throws Exception {
        TestSession.loginWithBaby("13800000301");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        Bundle args = new Bundle();
        args.putSerializable("page_type", new TabInfoBean("全部", "0", "0"));
        DynamicListFragment feed = new DynamicListFragment();
        feed.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.setUserVisibleHint(true);

        RecyclerView list = feed.getRecyclerView();
        TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4);
        assertTrue(AppTestRunner.SERVER.calls().contains("web.getMixtureList"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        DynamicListBean.DataBean post = (DynamicListBean.DataBean) next.getSerializableExtra("content_info");
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, next).setup().get();
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("mixture.post.list"));
        TestSession.await(() -> TestSession.showsText(detail.getWindow().getDecorView(), post.getAuthor()));
        assertTrue(detail.findViewById(R.id.comment_bottom_edit).isShown());

        // A banner's show://news link opens the same host by id; a video one opens the video host.
        new BannerJumpHelper(host, "show://news?id=" + post.getId() + "&type=0").jump();
        assertEquals(post.getId(), shadowOf(host).getNextStartedActivity().getStringExtra("content_id"));
        new BannerJumpHelper(host, "show://news?id=" + post.getId() + "&type=2").jump();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
