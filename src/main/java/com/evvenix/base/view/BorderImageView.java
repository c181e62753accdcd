/*
 * Draws a rectangular outline over an ImageView's image. The width and color come from the
 * StripWidth and StripColor styled attributes, defaulting to 2 px and blue, and can be replaced
 * through setters or constructor arguments.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvenix.baseUI.R;

/**
 * 带边框的ImageView
 */
public class BorderImageView extends ImageView {

    /**
     * The initial 10f is always overwritten, because every constructor calls initAttribute.
     */
    private float width=10f; //边框宽度
    private int color;         //边框颜色

    Paint paint = new Paint();

    public BorderImageView(Context context, int color) {
        super(context);
        initAttribute(context, null, 0);
        // The color argument is assigned after initAttribute, so it overrides the attribute or the
        // blue default.
        this.color = color;
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle, int borderColor) {
        super(context, attrs, defStyle);
        initAttribute(context, attrs, defStyle);
        this.color = borderColor;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public  void setColor(int color){
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the border lands on top of it. setWidth and setColor only
        // store values that this method reads on the next draw.
        super.onDraw(canvas);

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);

        // The stroke is centered on the edges of the view's bounds, so half of its width lies
        // outside them.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    private void initAttribute(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView, defStyle, 0);

        // The dimension is converted to whole pixels; with no attribute set, the width is 2 px.
        width = typedArray.getDimensionPixelOffset(R.styleable.BorderImageView_StripWidth, 2);
        color = typedArray.getColor(R.styleable.BorderImageView_StripColor, Color.BLUE);
        typedArray.recycle();
    }

}
