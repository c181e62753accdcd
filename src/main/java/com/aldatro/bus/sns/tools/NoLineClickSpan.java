/*
 * Abstract ClickableSpan; each subclass supplies onClick.
 */
package com.aldatro.bus.sns.tools;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击但不带下划线的文字，颜色由调用处另设的ForegroundColorSpan决定
 */
public abstract class NoLineClickSpan extends ClickableSpan {

    public NoLineClickSpan() {
        super();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour is not applied either; only the
        // underline is turned off.
        ds.setUnderlineText(false);
    }
}
