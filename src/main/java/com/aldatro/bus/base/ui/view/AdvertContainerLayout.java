/*
 * A LinearLayout that passes every touch event through the app's advert helper to record its
 * position, before normal dispatch to its children.
 */
package com.aldatro.bus.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.evvenix.base.AppEngine;

public class AdvertContainerLayout extends LinearLayout {

    public AdvertContainerLayout(Context context) {
        super(context);
    }

    public AdvertContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Errors from the helper are ignored, so recording never stops the event from reaching
            // the children.
            AppEngine.getInstance().getAdvertHelper().addClickPostion(ev);
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(ev);
    }
}
