/*
 * Stand-in for the emojicon library (io.github.rockerhieu.emojicon): an EditText that accepts
 * emoji. The platform's emoji font draws the emoji, so the plain EditText behaviour is all the app
 * needs (it calls only inherited EditText methods).
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
