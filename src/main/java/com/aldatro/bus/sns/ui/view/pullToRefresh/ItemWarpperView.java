/*
 * A plain View subclass that adds no behaviour and only passes its constructor arguments through
 * to View.
 */
package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class ItemWarpperView extends View {
    public ItemWarpperView(Context context) {
        super(context);
    }

    public ItemWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This constructor calls the four-argument View constructor, which exists only from API 21,
     * with defStyleRes 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItemWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }
}
