package com.evvenix.player.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player widget's name for the round progress play button; the drawing lives in
 * com.evvenix.music.widget.CircleProgressButton (both mini players inflate widget_song_media).
 */
public class CircleProgressButton extends com.evvenix.music.widget.CircleProgressButton {

    public CircleProgressButton(Context context) {
        super(context);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
