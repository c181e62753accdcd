/*
 * Draws a ring in one solid colour or as a horizontal gradient, using up to three colours (start,
 * centre, end) read from XML attributes. init keeps only the colours that were set, in that order,
 * and onDraw builds a fresh paint every time and chooses a gradient or a solid colour by how many
 * colours there are. The constructor that takes only a Context reads no attributes, so it leaves
 * the colour list empty and the ring width at 0.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.evvenix.baseUI.R;

import java.util.ArrayList;

public class ColorRound extends View {
    private Paint paint;
    private int startColor, endColor, centerColor;
    private int roundWidth;
    private ArrayList<Integer> colors = new ArrayList<>();
    public ColorRound(Context context) {
        super(context);
    }

    public ColorRound(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public ColorRound(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(attributeSet);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ColorRound(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int styleResId) {
        super(context, attributeSet, defStyleAttr, styleResId);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ColorRound, 0, 0);
        // -1 is the marker for "attribute not set"; colours equal to it are left out of the list
        // below.
        startColor = typedArray.getColor(R.styleable.ColorRound_start_color, -1);
        endColor = typedArray.getColor(R.styleable.ColorRound_end_color, -1);
        centerColor = typedArray.getColor(R.styleable.ColorRound_center_color, -1);
        // getDimension returns pixels as a float and the cast truncates it; 15 px is used when the
        // attribute is missing.
        roundWidth = (int) typedArray.getDimension(R.styleable.ColorRound_round_width, 15);
        typedArray.recycle();
        colors = new ArrayList<>();
        if (startColor != -1) {
            colors.add(startColor);
        }
        if (centerColor != -1) {
            colors.add(centerColor);
        }
        if (endColor != -1) {
            colors.add(endColor);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Creating the paint again on each draw stops a shader from an earlier draw from staying
        // attached.
        initPaint();
        int[] colorList = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorList[i] = colors.get(i);
        }
        // Black is the fallback colour when no colour attribute was set.
        paint.setColor(Color.BLACK);
        // The inset of half the ring width keeps the stroke inside the bounds; the view is not
        // squared, so a non-square view draws an ellipse.
        RectF rectF = new RectF(roundWidth / 2, roundWidth / 2, getWidth() - roundWidth / 2, getHeight() - roundWidth / 2);
        // With two or three colours the gradient runs from x=0 to the measured width, with stops
        // evenly spaced because positions is null; with one colour it is drawn solid.
        if (colorList.length > 1) {
            Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, colorList, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else if (colorList.length > 0) {
            paint.setColor(colorList[0]);
        }
        canvas.drawArc(rectF, 0, 360, false, paint);
    }
}
