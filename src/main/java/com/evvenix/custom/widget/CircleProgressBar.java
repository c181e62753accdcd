/*
 * Draws a circular progress indicator: a filled centre disc, a full-circle track ring, an arc that
 * grows clockwise from the top in proportion to progress over maxProgress, and one line of text in
 * the middle. The constructor reads the progress colour, track colour and stroke width from XML
 * attributes, and the setters then replace these fields. Only setProgress and
 * setProgressNotInUiThread ask for a redraw, so the other setters take effect at the next onDraw.
 * Drawing uses a square the size of the view's shorter side, placed at the top-left corner.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.evvenix.baseUI.R;

public class CircleProgressBar extends View {
    private Paint paint;
    private RectF oval;
    private int maxProgress = 100;
    private int progress = 0;
    private int progressStrokeWidth = 12;
    private String customText = "";
    private int textHeight = 6;

    @ColorInt
    private int progressColor = Color.parseColor("#b14724");
    @ColorInt
    private int centerColor = 0;
    @ColorInt
    private int trackColor = Color.parseColor("#3a4652");
    @ColorInt
    private int textColor = Color.parseColor("#ffffff");

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttr(context, attributeSet);
        oval = new RectF();
        paint = new Paint();
    }

    /**
     * The attribute defaults replace the field initialisers whenever this constructor runs: opaque
     * white for progress, opaque black for the track and 6 px for the stroke when the XML leaves
     * them out.
     */
    private void initAttr(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBar);
        progressColor = typedArray.getColor(R.styleable.CircleProgressBar_progress_color, 0xFFFFFFFF);
        trackColor = typedArray.getColor(R.styleable.CircleProgressBar_track_color, 0xFF000000);
        progressStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgressBar_stroke_width, 6);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sWidth = getWidth();
        int sHeight = getHeight();
        // A non-square view is drawn in a square at the top-left corner, so the ring stays
        // circular; for example, 200x120 becomes 120x120.
        if (sWidth != sHeight) {
            int min = Math.min(sWidth, sHeight);
            sWidth = min;
            sHeight = min;
        }
        paint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(progressStrokeWidth);
        // The stroke is centred on the oval's edge, so insetting by half the stroke keeps it
        // inside the view; for example, a stroke of 12 in a 120 square gives an oval from 6 to
        // 114. Integer division rounds odd widths down.
        oval.left = progressStrokeWidth / 2;
        oval.top = progressStrokeWidth / 2;
        oval.right = sWidth - progressStrokeWidth / 2;
        oval.bottom = sHeight - progressStrokeWidth / 2;


        // The default centre colour 0 is fully transparent, so the disc does not show until
        // setCenterColor is called.
        paint.setColor(centerColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(oval, -90, 360, false, paint);

        //背景圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        canvas.drawArc(oval, -90, 360, false, paint);

        //进度
        paint.setColor(progressColor);
        // The float cast keeps the ratio from being truncated to zero; for example, progress 25 of
        // 100 sweeps 90 degrees, a quarter ring clockwise from 12 o'clock.
        canvas.drawArc(oval, -90, 360 * (progress / (float) maxProgress), false, paint);

        //中心文字画笔初始化
        paint.setTextSize(textHeight);
        paint.setColor(textColor);
        // The text is centred horizontally by measured width; the baseline sits half of textHeight
        // below the centre, which roughly centres it vertically.
        int width = (int) paint.measureText(customText, 0, customText.length());
        paint.setStyle(Paint.Style.FILL);
        //文字
        canvas.drawText(customText, sWidth / 2 - width / 2, sHeight / 2 + textHeight / 2, paint);
    }

    /**
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        // invalidate must run on the UI thread; other threads use setProgressNotInUiThread.
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置进度的条的颜色
     *
     * @param progressColor 推荐用透明度0xff
     */
    public void setProgressColor(int progressColor) {

        // No redraw is requested here; the colour shows at the next onDraw.
        this.progressColor = progressColor;
    }

    /**
     * 进度条的背景色
     *
     * @param trackColor
     */
    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 中心圆的颜色
     *
     * @param centerColor
     */
    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
    }

    public void setProgressStrokeWidth(int progressStrokeWidth) {
        this.progressStrokeWidth = progressStrokeWidth;
    }

    /**
     * @param customText 居中文本
     */
    public void setCustomText(String customText) {
        this.customText = customText;
    }

    /**
     * @param textHeight 文本高
     */
    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * 在非 UI 线程中设置进度
     *
     * @param progress 进度值
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw from any thread.
        postInvalidate();
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
