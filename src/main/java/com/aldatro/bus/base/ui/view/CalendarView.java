/*
 * A view that draws one calendar-style tile: a rounded background, a thin horizontal bar near the
 * top, and a number centred near the bottom. An unselected tile has a white fill with a grey
 * border, and a selected tile has a green fill over its whole bounds with white text. setNumber
 * and setSelected store the state and redraw only when the value changes, and onDraw reads the
 * state with sizes fixed in init.
 */
package com.aldatro.bus.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evvenix.utils.UiUtils;

public class CalendarView extends View {

    private boolean isSelected;
    private int number;
    private int bgColor;
    private int textColor;
    private int padding;
    private int strokeWidth;
    private int textSize;


    private Paint paint;
    private TextPaint textPaint;

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        textPaint = new TextPaint();
        strokeWidth = UiUtils.dip2px(context, 2.0F);
        // The inner padding includes the stroke width, so the bar and the text stay inside the
        // border band.
        padding = UiUtils.dip2px(context, 5.0F) + strokeWidth;
        textSize = UiUtils.dip2px(context, 14.0F);
        bgColor = Color.parseColor("#ffffff");
        textColor = Color.parseColor("#d3d3d3");
    }

    public void setNumber(int number) {
        if (this.number != number) {
            this.number = number;
            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Colours are assigned only when selection changes. A new view starts unselected, with
        // the unselected colours already set in init.
        if (this.isSelected != selected) {
            this.isSelected = selected;
            bgColor = Color.parseColor(isSelected ? "#18C795" : "#ffffff");
            textColor = Color.parseColor(isSelected ? "#FFFFFF" : "#d3d3d3");
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 绘制外框矩形
        RectF rectF = new RectF();
        if (isSelected) {
            // A selected tile has no border, so its fill covers the full bounds.
            rectF.set(0, 0, width, height);
        } else {
            // Unselected, the fill is inset by one stroke width so the border drawn below covers
            // the band left around it.
            rectF.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, 10, 10, paint);

        // 未选中状态下，需要绘制边框
        if (!isSelected) {
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setStrokeWidth(strokeWidth);
            this.paint.setColor(textColor);
            this.paint.setStyle(Paint.Style.STROKE);
            RectF borderRect = new RectF();
            // A stroke is centred on its path, so a path inset by half the width fills the band
            // from the edge inward. With a 6px stroke, the path sits at 3px and the stroke spans 0
            // to 6px.
            borderRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
            canvas.drawRoundRect(borderRect, 10, 10, this.paint);
        }


        // 绘制分割线
        RectF dividerRect = new RectF();
        // A bar as thick as the stroke, inset by the padding on the left, top and right. The
        // half-stroke corner radius rounds its ends.
        dividerRect.set(padding, padding, width - padding, padding + strokeWidth);
        Paint dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(textColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(dividerRect, strokeWidth / 2, strokeWidth / 2, dividerPaint);

        // 绘制文字
        textPaint.reset();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setSubpixelText(true);
        String text = String.valueOf(number);
        // The baseline sits one padding above the bottom edge.
        int baseLineY = height - padding;
        int textXOffset = (int) (textPaint.measureText(text, 0, text.length()));
        // The text paint was reset to left alignment, so half the measured width is subtracted to
        // centre it. With width 100 and text width 20, x = 40.
        int baseLineX = width / 2 - textXOffset / 2;
        canvas.drawText(text, baseLineX, baseLineY, textPaint);
    }
}
