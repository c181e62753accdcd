/*
 * Loads the font/rank.ttf asset once and caches the Typeface in a static field; later calls return
 * that object and ignore their context.
 */
package com.evvenix.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUitl {
    static private Typeface fontFace;

    public static Typeface getFontTypeface(Context context) {
        if (fontFace == null) {
            fontFace = Typeface.createFromAsset(context.getAssets(), "font/rank.ttf");
        }

        return fontFace;
    }
}
