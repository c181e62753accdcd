/*
 * Stand-in for the emojicon library (io.github.rockerhieu.emojicon): a TextView that shows text
 * containing emoji. The platform's emoji font draws the emoji, so the plain TextView behaviour is
 * all the app needs (it calls only inherited TextView methods).
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
