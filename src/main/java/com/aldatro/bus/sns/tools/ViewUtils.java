/*
 * One static check, for a TextView that has been laid out, of whether its text is cut short.
 */
package com.aldatro.bus.sns.tools;

import android.text.Layout;
import android.widget.TextView;

public class ViewUtils {

    /**
     * 文字是否超出TextView的最大行数（被省略或截断）
     * 需在TextView完成布局后调用，否则取不到Layout，返回false
     */
    public static boolean isOverFlowed(TextView textView) {
        if (textView == null) {
            return false;
        }
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines <= 0) {
            return false;
        }
        // Ellipsizing keeps the line count at maxLines, so the ellipsis count on the last line is
        // what reveals the cut.
        if (layout.getEllipsisCount(lines - 1) > 0) {
            return true;
        }
        // Example: 5 lines with maxLines 3 and no ellipsis returns true; 3 lines with maxLines 3
        // returns false.
        return lines > textView.getMaxLines();
    }
}
