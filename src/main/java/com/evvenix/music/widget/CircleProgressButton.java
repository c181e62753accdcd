/*
 * Draws a progress ring over the ImageView's own content: a full background ring, an arc for
 * mCurProgress out of mMaxProgress that starts at the top, and, while the animation flag is set, a
 * short arc that keeps circling. The setters clamp or default their input and call invalidate, so
 * each change shows on the next draw.
 */
package com.evvenix.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形进度播放按钮：背景是播放/暂停图标，外圈画播放进度（0 - maxProgress）。
 * startCartoom 让外圈的进度点转动表示正在播放，pauseCartoom 停止转动。
 */
public class CircleProgressButton extends ImageView {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxProgress = 100;
    private int mCurProgress = 0;
    private boolean mIsCartoom = false;
    private float mCartoomAngle = 0;

    public CircleProgressButton(Context context) {
        this(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 2 dp converted to pixels and is shared by both paints.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(Color.parseColor("#33000000"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FF7A45"));
    }

    public void setMaxProgress(int maxProgress) {
        // A zero or negative maximum becomes 100, which keeps the division in onDraw away from
        // zero.
        mMaxProgress = maxProgress <= 0 ? 100 : maxProgress;
        invalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setCurProgress(int curProgress) {
        // Input is clamped to 0..mMaxProgress using the maximum in force now, so set the maximum
        // first.
        if (curProgress < 0) {
            curProgress = 0;
        } else if (curProgress > mMaxProgress) {
            curProgress = mMaxProgress;
        }
        mCurProgress = curProgress;
        invalidate();
    }

    public int getCurProgress() {
        return mCurProgress;
    }

    public void startCartoom() {
        mIsCartoom = true;
        invalidate();
    }

    public void pauseCartoom() {
        mIsCartoom = false;
        invalidate();
    }

    public boolean isCartoom() {
        return mIsCartoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke inside the view bounds instead of
        // clipped at the edges.
        float half = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        // The sweep is proportional, e.g. 25 of 100 gives 90 degrees; the arc starts at -90, the
        // top, and runs clockwise.
        float sweep = 360f * mCurProgress / mMaxProgress;
        canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        if (mIsCartoom) {
            // A short arc runs round the ring while playing.
            canvas.drawArc(mOval, mCartoomAngle - 90, 12, false, mProgressPaint);
            // Each draw moves the arc 4 degrees and schedules another draw 40 ms later, so one
            // turn takes 90 draws, about 3.6 s; once mIsCartoom is false the chain ends at the
            // next draw.
            mCartoomAngle = (mCartoomAngle + 4) % 360;
            postInvalidateDelayed(40);
        }
    }
}
