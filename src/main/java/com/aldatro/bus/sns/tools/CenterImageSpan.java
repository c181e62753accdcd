/*
 * An ImageSpan centred on the text line. getSize reports font metrics centred on the middle of the
 * drawable, so the line is tall enough for it. draw then paints the drawable midway between the
 * line's top and bottom.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片（如评论中的"楼主"标识）
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a 40px drawable with a 32px font gives top 20 - 8 = 12 and bottom 20 + 8 =
            // 28. Ascent and top become -28 and descent and bottom 12, a 40px band.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The span's width is the right edge of the bounds, which equals the drawable's width only
        // when the bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        // save and restore keep the translate from shifting anything drawn after this span.
        canvas.save();
        // Example: line top 0, bottom 50 and a drawable bottom of 30 give (50 - 30) / 2 + 0 = 10,
        // so the image sits 10px down.
        int transY = ((bottom - top) - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
