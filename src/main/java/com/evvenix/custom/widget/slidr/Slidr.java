package com.evvenix.custom.widget.slidr;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.custom.widget.slidr.model.SlidrConfig;
import com.evvenix.custom.widget.slidr.model.SlidrInterface;

/**
 * Makes an activity closable by sliding its content off screen: the window's content is moved
 * into a SliderPanel, and the activity finishes (without animation) once the content is out.
 */
public final class Slidr {

    private Slidr() {
    }

    public static SlidrInterface attach(final Activity activity, final SlidrConfig config) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View oldScreen = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SliderPanel panel = new SliderPanel(activity, oldScreen, config, new SliderPanel.OnPanelSlideListener() {
            @Override
            public void onClosed() {
                if (!activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        decorView.addView(panel, 0);
        return panel;
    }
}
