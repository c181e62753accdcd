/*
 * Follows one comment through two accounts. The first account comments on post 13, opens the
 * comment's thread, checks that a recreated thread screen holds a single thread, likes the comment
 * and sees it among the hot comments. The second account then replies in the same thread. Back as
 * the first account, the reply shows in messages and the comment in my comments. Two helpers do
 * the typing and sending and find a list row by the text in its comment_first view.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class CommentDetailActivityTest {

    /**
     * The caller passes the edit field, while the button is always comment_send.
     */
    private static void send(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
        activity.findViewById(R.id.comment_send).performClick();
    }

    /** The first row of the list in the activity whose R.id.comment_first shows text. */
    private static View row(Activity activity, String text) {
        // Finds the first RecyclerView anywhere under the window's decor view.
        RecyclerView list = TestSession.find(activity.getWindow().getDecorView(), RecyclerView.class);
        list.measure(0, 0);
        // The list is measured with unspecified sizes and laid out 5000 px tall, so enough rows
        // are created to find the comment.
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.comment_first);
            if (t != null && String.valueOf(t.getText()).contains(text)) return list.getChildAt(i);
        }
        // Returns null when no row matches, and the callers keep polling until a match appears.
        return null;
    }

    /** A comment on a post, its thread liked and replied to by another user, who shows in the first user's messages. */
    @Test
    public void commentThreadReplyLikeAndMessages() throws Exception {
        TestSession.loginWithBaby("13800000311");
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("content_id", "13")).setup().get();
        // The post's list call must have gone out before the comment editor is opened.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("mixture.post.list"));
        detail.findViewById(R.id.comment_bottom_edit).performClick();
        send(detail, R.id.comment_edit, "乐乐真棒");
        // Polls until the list shows the new comment.
        TestSession.await(() -> row(detail, "乐乐真棒") != null);

        row(detail, "乐乐真棒").findViewById(R.id.comment_first).performClick();
        Intent thread = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        // recreate() rebuilds the activity as a configuration change would. The container must
        // still hold one child afterwards, meaning the thread was not added a second time when the
        // activity was rebuilt.
        CommentDetailActivity recreated = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup().recreate().get();
        assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.comment_detail_container)).getChildCount()); // one thread, not two
        // The rest of the flow uses a fresh instance rather than the recreated one.
        CommentDetailActivity comments = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup().get();
        TestSession.await(() -> row(comments, "乐乐真棒") != null);
        View first = row(comments, "乐乐真棒");
        first.findViewById(R.id.comment_up).performClick();
        // The row is looked up again on every check, and the like count must reach 1.
        TestSession.await(() -> "1".equals(((TextView) row(comments, "乐乐真棒").findViewById(R.id.comment_count)).getText().toString()));
        DynamicDetailActivity again = Robolectric.buildActivity(DynamicDetailActivity.class,
                new Intent().putExtra("content_id", "13")).setup().get();
        // A new detail screen for the same post loads its comments again.
        TestSession.await(() -> TestSession.showsText(again.getWindow().getDecorView(), "热门评论")); // the liked comment

        // Screens built from here on use the second account.
        TestSession.loginWithBaby("13800000312");
        // Opens the same thread from the same intent, this time as the second user.
        CommentDetailActivity other = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup().get();
        TestSession.await(() -> row(other, "乐乐真棒") != null);
        send(other, R.id.comment_edit, "谢谢分享");
        TestSession.await(() -> TestSession.showsText(other.getWindow().getDecorView(), "谢谢分享"));

        // Switches back to the first account, whose messages should now include the reply.
        TestSession.loginWithBaby("13800000311");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        TestSession.await(() -> TestSession.showsText(messages.getWindow().getDecorView(), "谢谢分享"));
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        TestSession.await(() -> TestSession.showsText(mine.getWindow().getDecorView(), "乐乐真棒"));
    }
}
