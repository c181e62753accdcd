/*
 * Opens a picture book's detail for content 1011 and follows its read button into
 * PicBookReaderActivity. The reader's counter must first show "1/3". After the mode button and
 * then the next button, it must show "2/3".
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import static com.renvomex.yyb.TestSession.await;
import static com.renvomex.yyb.TestSession.textView;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PicBookReaderActivityTest {

    @Test
    public void bookDetailOpensTheReaderWhichTurnsThePages() throws Exception {
        TestSession.loginWithBaby("13800001601");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicBookDetailActivity.class).putExtra("content_id", "1011");
        PicBookDetailActivity detail = Robolectric.buildActivity(PicBookDetailActivity.class, intent).setup().get();
        await(() -> textView(detail, "刷牙歌") != null);

        detail.findViewById(R.id.books_bot_add_layout).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicBookReaderActivity.class.getName(), read.getComponent().getClassName());
        PicBookReaderActivity reader = Robolectric.buildActivity(PicBookReaderActivity.class, read).setup().get();
        // The counter view may not exist until the book loads, so it is null-checked before its
        // text is read.
        await(() -> reader.findViewById(R.id.book_reader_count) != null
                && "1/3".equals(((TextView) reader.findViewById(R.id.book_reader_count)).getText().toString()));

        // The mode button is clicked first and then next. The counter must move from page 1 to
        // page 2 of 3.
        reader.findViewById(R.id.book_reader_model).performClick();
        reader.findViewById(R.id.book_reader_next).performClick();
        await(() -> "2/3".equals(((TextView) reader.findViewById(R.id.book_reader_count)).getText().toString()));
    }
}
