/*
 * Draws an optional foreground drawable over the image, sized to the whole view on each draw. The
 * drawable is registered as this view's callback and accepted in verifyDrawable. It is also given
 * the view's drawable state, so a state selector reacts to presses.
 */
package com.aldatro.bus.base.support.component.imagecrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws a foreground drawable (e.g. a pressed-state mask selector) over its image.
 */
public class ExtendImageView extends ImageView {

    private Drawable mForeground;

    public ExtendImageView(Context context) {
        super(context);
    }

    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param drawableRes 前景图资源, 0 清除
     */
    public void setForeground(int drawableRes) {
        // Detach the old drawable first, so that after it is replaced it no longer invalidates or
        // schedules work on this view.
        if (mForeground != null) {
            mForeground.setCallback(null);
            unscheduleDrawable(mForeground);
        }
        mForeground = drawableRes != 0 ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        if (mForeground != null) {
            mForeground.setCallback(this);
            // Apply the current state at once; otherwise a selector would show its default look
            // until the next state change.
            if (mForeground.isStateful()) {
                mForeground.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations and animation frames requested by the foreground would be
        // ignored by the view.
        return super.verifyDrawable(who) || who == mForeground;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mForeground != null) {
            // The bounds follow getWidth and getHeight, so the foreground also covers the padding
            // area.
            mForeground.setBounds(0, 0, getWidth(), getHeight());
            mForeground.draw(canvas);
        }
    }
}
