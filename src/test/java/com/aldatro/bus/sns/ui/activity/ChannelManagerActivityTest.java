/*
 * Checks the channel manager by tapping the first entry of the other-channels grid and then
 * closing the screen. It then waits for the tag sync call to reach the server, and expects the
 * result intent to return the content_info value the screen was started with. It also checks that
 * a tag with id 32 is among the saved device tags.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.TagListBean;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ChannelManagerActivityTest {

    /** A channel tapped in "more channels" joins mine; closing saves and syncs them and returns the selected tab. */
    @Test
    public void addedChannelIsSavedSyncedAndSelectionReturned() {
        ChannelManagerActivity channels = Robolectric.buildActivity(ChannelManagerActivity.class,
                new Intent().putExtra("content_info", 1)).setup().get();
        GridView others = channels.findViewById(R.id.otherGridView);
        // The grid is measured 1080 px wide with an unspecified height and then laid out. Until
        // then it has no child views for showsText or performItemClick to find.
        others.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        others.layout(0, 0, 1080, 400);
        assertTrue(TestSession.showsText(others, "哄睡"));
        shadowOf(others).performItemClick(0);
        // Runs the main-looper tasks the click posted before the screen is closed.
        shadowOf(Looper.getMainLooper()).idle();

        channels.findViewById(R.id.close_button).performClick();
        // The sync happens asynchronously, so the test polls the server's call log.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("tag.sync_tags"));
        assertEquals(1, shadowOf(channels).getResultIntent().getIntExtra("content_info", -1));
        boolean saved = false;
        // The test scans every saved device tag rather than one position, and the flag becomes
        // true if any of them has id 32.
        for (TagListBean.DataBean.TagsBean tag : SaveDataHelper.getInstance().getDynamicListPreference().getTagList().getDevice_tags()) {
            saved |= tag.getId() == 32;
        }
        assertTrue(saved);
    }
}
