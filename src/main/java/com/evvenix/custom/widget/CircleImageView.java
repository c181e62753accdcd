/*
 * Draws the image clipped to a circle whose diameter is the smaller side of the padded content
 * box, centred in that box. If a border width is set, it then strokes a ring just inside the
 * circle's edge. The scale type is forced to CENTER_CROP at construction, so the image fills the
 * box before the circle cuts it.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable centre-cropped into a circle, with an optional ring border.
 */
public class CircleImageView extends ImageView {

    /**
     * Stroke-style paint used only for the ring.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();

    /**
     * The ring colour starts as white and has no setter in this class.
     */
    private int mBorderColor = Color.WHITE;
    private int mBorderWidth = 0;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // super is called directly so the scale type is fixed without going through any override.
        super.setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawing when the content box is empty, as happens before layout or with padding
        // larger than the view.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // For a 200 by 120 content box, the radius is 60, centred 100 and 60 pixels from the box's
        // left and top.
        float radius = Math.min(width, height) / 2f;

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is saved and restored so that it covers only the image and the ring drawn
        // afterwards is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke straddles its path, so the radius is pulled in by half the width. With
            // radius 60 and width 4, the path sits at 58 and the ring covers 56 to 60, fully
            // inside the image.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
