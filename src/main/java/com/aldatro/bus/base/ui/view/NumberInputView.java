/*
 * A view that draws a row of boxes for entering a fixed number of digits, such as a verification
 * code, one digit per box, taking keys from the soft keyboard. The digits live in currentNumber,
 * which is capped at boxCount. onKeyDown appends or deletes digits, and setCurrentNumber replaces
 * them. Reaching boxCount digits through the keyboard calls OnInputFinishListener. onMeasure can
 * resize the boxes to fit an exact width or height, onDraw uses those sizes, and boxes are spaced
 * 30px apart.
 */
package com.aldatro.bus.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.evvenix.chatwidget.SmileyPickerUtility;
import com.aldatro.bus.base.R;

public class NumberInputView extends View {
    /**
     * When false, onKeyDown passes every key to the base view, so the digits cannot be changed
     * from the keyboard.
     */
    private boolean isCanInput = true;//是否允许编辑

    private int boxCount = 4;//输入框个数
    private int strokeWidth = 4;//画笔宽度
    private int boxColor;//输入框颜色
    private int textColor;//文字颜色
    private float textSize;//文字大小
    private float boxWidth;//单个输入框宽度
    private float boxHeight;//输入框高度

    private StringBuilder currentNumber = new StringBuilder();
    private Paint boxPaint = new Paint();
    private TextPaint textPaint = new TextPaint();//文字画笔

    /**
     * Zero means the baseline has not been worked out yet; onDraw computes it once and keeps it.
     */
    private float textBaseY = 0;//绘制数字基线Y轴
    private OnInputFinishListener onInputFinishListener;//监听输入完毕

    public NumberInputView(Context context) {
        this(context, null);
    }

    public NumberInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, the box sizes, text size and colours stay 0, and only boxCount keeps
        // its default of 4.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberInputView);
            boxCount = a.getInteger(R.styleable.NumberInputView_box_count, 4);
            textColor = a.getColor(R.styleable.NumberInputView_text_color, ContextCompat.getColor(context, R.color.t_3));
            boxColor = a.getColor(R.styleable.NumberInputView_box_color, ContextCompat.getColor(context, R.color.l_1));
            // getDimension returns pixels, so the 60 and 14 fallbacks are raw pixels.
            boxWidth = a.getDimension(R.styleable.NumberInputView_box_width, 60);
            boxHeight = a.getDimension(R.styleable.NumberInputView_box_height, 60);
            textSize = a.getDimension(R.styleable.NumberInputView_text_size, 14);
            a.recycle();
        }
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mWidth = getDefaultWidth();
        int mHeight = getDefaultHeight();

        switch (widthSpecModel) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                mWidth = getDefaultWidth();
                break;
            case MeasureSpec.EXACTLY:
                // Gaps are subtracted first, then integer division truncates: 250px across 4 boxes gives 40.
                boxWidth = (widthSize - (boxCount - 1) * 30) / boxCount;
                mWidth = widthSize;
                break;
        }

        switch (heightSpecModel) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                mHeight = getDefaultHeight();
                break;
            case MeasureSpec.EXACTLY:
                // An exact height becomes the box height, so the boxes fill the view vertically.
                boxHeight = heightSize;
                mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 简单起见，间隔定为30px
     *
     * @return View的宽度
     */
    private int getDefaultWidth() {
        // With 4 boxes of 60px: 4 * 60 + 3 * 30 = 330px.
        return (int) (boxCount * boxWidth + (boxCount - 1) * 30);
    }

    private int getDefaultHeight() {
        return (int) boxHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);//绘制边框
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;//字体高度
        if (textBaseY == 0) {
            // Centres the font's full height in the view: baseline = h - (h - fontHeight) / 2 -
            // bottom. For h 60, top -15 and bottom 4, fontHeight is 19 and the baseline is 35.5.
            // The value is cached, so a later change in height does not move it.
            textBaseY = getHeight() - (getHeight() - fontHeight) / 2 - fontMetrics.bottom;
        }
        int y = (int) textBaseY;
        if (!TextUtils.isEmpty(currentNumber)) {
            if (currentNumber.length() > boxCount) {
                // Trims any digits beyond the box count before drawing.
                currentNumber.delete(boxCount, currentNumber.length());
            }
            for (int i = 0; i < currentNumber.length(); i++) {
                // The text paint is centre-aligned, so x is the centre of box i: its left edge i *
                // (boxWidth + 30) plus half a box.
                canvas.drawText(currentNumber.charAt(i) + "", i * (boxWidth + 30) + boxWidth / 2, y, textPaint);
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        for (int i = 0; i < boxCount; i++) {
            RectF oval = new RectF(i * (boxWidth + 30), 0, i * (boxWidth + 30) + boxWidth, boxHeight);
            // A zero corner radius draws square-cornered outlines.
            canvas.drawRoundRect(oval, 0, 0, boxPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch shows the soft keyboard again, in case it was dismissed.
        SmileyPickerUtility.showKeyBoard(this);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While input is enabled every key except back is consumed, not only digits and delete.
        if (isCanInput && keyCode != KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_DEL && currentNumber.length() > 0) {//监听删除按钮
                currentNumber.deleteCharAt(currentNumber.length() - 1);
                invalidate();
            } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && currentNumber.length() < boxCount) {//监听数字键盘0~9之间的按键点击
                // Key codes 0 to 9 are consecutive, so subtracting KEYCODE_0 gives the digit,
                // which is appended as a number.
                currentNumber.append(keyCode - KeyEvent.KEYCODE_0);
                // The listener fires on the keystroke that fills the last box; further digits are
                // refused because the length check above fails.
                if (currentNumber.length() >= boxCount && onInputFinishListener != null) {//输入完成，回调
                    onInputFinishListener.onInputFinished(currentNumber.toString());
                }
                invalidate();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the keyboard for a numeric layout; the connection itself is whatever the base View
        // returns.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        return super.onCreateInputConnection(outAttrs);
    }

    public String getCurrentNumber() {
        return currentNumber.toString();
    }

    /**
     * Replaces the digits, cut to boxCount, and redraws on a later pass of the UI thread. It never
     * calls the input-finish listener, even when all boxes are filled.
     */
    public void setCurrentNumber(String currentNumber) {
        if (!TextUtils.isEmpty(this.currentNumber)) {
            this.currentNumber.delete(0, this.currentNumber.length());
        }
        if (!TextUtils.isEmpty(currentNumber)) {
            if (currentNumber.length() > boxCount) {
                currentNumber = currentNumber.substring(0, boxCount);
            }
            this.currentNumber.append(currentNumber);
        }
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * 初始化布局
     */
    private void init() {
        boxPaint.setAntiAlias(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(boxColor);
        boxPaint.setStrokeWidth(strokeWidth);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        // The view must be focusable in touch mode to take focus and receive key events from the
        // keyboard.
        setFocusableInTouchMode(true);
        SmileyPickerUtility.showKeyBoard(this);
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    public void setInputEnable(boolean isCanInput) {
        this.isCanInput = isCanInput;
    }

    public void removeListener() {
        this.onInputFinishListener = null;
    }

    public interface OnInputFinishListener {
        void onInputFinished(String number);
    }
}
