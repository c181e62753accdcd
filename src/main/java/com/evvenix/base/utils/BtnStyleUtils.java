/*
 * Builds rounded-rectangle backgrounds and state-dependent text colors for views, converting dp
 * sizes to pixels with the display density. Each setBtNStyle method picks three color-resource
 * arrays and passes them to setStyle. setStyle resolves the colors, builds three GradientDrawables
 * that share one radius and stroke, and installs them as a StateListDrawable background and a
 * ColorStateList text color. setNormalBackground is a simpler variant with no border. A null view
 * is skipped, but colors are resolved from the context first, so the context must not be null.
 */
package com.evvenix.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.evvenix.baseUI.R;

public class BtnStyleUtils {


    /**
     * 设置普通背景
     *
     * @param view          目标控件
     * @param color         背景颜色资源
     * @param bgCircleAngle 圆角(dp)
     */
    public static void setNormalBackground(Context context, View view, int color, int bgCircleAngle) {
        Resources resources = context.getResources();
        //设置button的属性
        GradientDrawable normalDraw = getDrawable(dp2px(context, bgCircleAngle), resources.getColor(color), 0, 0);
        // The drawable is built even when view is null. The stroke width and color of 0 give no
        // visible border, because color 0 is fully transparent.
        if (view != null) {
            view.setBackground(normalDraw);
        }
    }

    /**
     * 获取bt1的样式
     *
     * @param textView       文本控件
     * @param bgCircleAngle
     * @param strokeLineSize
     */
    public static void setBt1Style(Context context, TextView textView, int bgCircleAngle, int strokeLineSize) {
        //1.设置color资源
        int[] bgColorArr = {R.color.bt1_normal, R.color.bt1_selected, R.color.bt1_disable};
        int[] strokeColorArr = {R.color.bt1_normal_stroke, R.color.bt1_selected_stroke, R.color.bt1_disable_stroke};
        int[] textColorColorArr = {R.color.bt1_text_normal, R.color.bt1_text_selected, R.color.bt1_text_disable};

        // Each array is ordered normal, pressed, disabled, and setStyle reads indices 0, 1 and 2
        // in that order. The same layout is used by the bt9 and bt10 variants.
        setStyle(context, textView, bgCircleAngle, strokeLineSize, bgColorArr, strokeColorArr, textColorColorArr);
    }

    /**
     * 获取bt9的样式
     *
     * @param textView       文本控件
     * @param bgCircleAngle
     * @param strokeLineSize
     */
    public static void setBt9Style(Context context, TextView textView, int bgCircleAngle, int strokeLineSize) {
        //1.设置color资源
        int[] bgColorArr = {R.color.bt9_normal, R.color.bt9_selected, R.color.bt9_disable};
        int[] strokeColorArr = {R.color.bt9_normal_stroke, R.color.bt9_selected_stroke, R.color.bt9_disable_stroke};
        int[] textColorColorArr = {R.color.bt9_text_normal, R.color.bt9_text_selected, R.color.bt9_text_disable};

        setStyle(context, textView, bgCircleAngle, strokeLineSize, bgColorArr, strokeColorArr, textColorColorArr);
    }

    /**
     * 获取bt10的样式
     *
     * @param textView       文本控件
     * @param bgCircleAngle
     * @param strokeLineSize
     */
    public static void setBt10Style(Context context, TextView textView, int bgCircleAngle, int strokeLineSize) {
        //1.设置color资源
        int[] bgColorArr = {R.color.bt10_normal, R.color.bt10_selected, R.color.bt10_disable};
        int[] strokeColorArr = {R.color.bt10_normal_stroke, R.color.bt10_selected_stroke, R.color.bt10_disable_stroke};
        int[] textColorColorArr = {R.color.bt10_text_normal, R.color.bt10_text_selected, R.color.bt10_text_disable};
        setStyle(context, textView, bgCircleAngle, strokeLineSize, bgColorArr, strokeColorArr, textColorColorArr);
    }

    /**
     * Each color array needs at least three entries. Radius and stroke width arrive in dp and are
     * converted once, then shared by all three drawables, so only the colors differ between
     * states.
     */
    private static void setStyle(Context context, TextView textView, int bgCircleAngle, int strokeLineSize, int[] bgColorArr, int[]
            strokeColorArr, int[] textColorColorArr) {
        Resources resources = context.getResources();
        int bgAngle = dp2px(context, bgCircleAngle);
        int strokeLineWidth = dp2px(context, strokeLineSize);

        //设置button的属性
        GradientDrawable normalDraw = getDrawable(bgAngle, resources.getColor(bgColorArr[0]), strokeLineWidth, resources.getColor
                (strokeColorArr[0]));
        // The "selected" entry at index 1 is used for the pressed state.
        GradientDrawable pressedDraw = getDrawable(bgAngle, resources.getColor(bgColorArr[1]), strokeLineWidth, resources.getColor
                (strokeColorArr[1]));
        GradientDrawable disableDraw = getDrawable(bgAngle, resources.getColor(bgColorArr[2]), strokeLineWidth, resources.getColor
                (strokeColorArr[2]));

        //设置文字的属性
        int textColorNormal = resources.getColor(textColorColorArr[0]);
        int textColorPressed = resources.getColor(textColorColorArr[1]);
        int textColorDisable = resources.getColor(textColorColorArr[2]);

        //设置TextView属性
        if (textView != null) {
            // Background and text color are keyed to the same view states, so pressing the view
            // changes both together.
            textView.setBackground(getSelector(normalDraw, pressedDraw, disableDraw));
            textView.setTextColor(getColorStateList(textColorNormal, textColorPressed, textColorDisable));
        }
    }

    /**
     * ColorStateList uses the first matching entry. Pressed and enabled gives selectColor. Enabled
     * gives normalColor. Disabled but focused gives normalColor. Disabled and unfocused in a
     * focused window gives disable. Anything else falls to the empty set and gives normalColor. So
     * a disabled view shows the disable color only while its window has focus.
     */
    private static ColorStateList getColorStateList(int normalColor, int selectColor, int disable) {
        int[] colors = new int[]{selectColor, normalColor, normalColor, normalColor, disable, normalColor};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Entries are matched in insertion order, so the empty state set, which matches every state,
     * must stay last. Disabled views in a focused window get disableDraw; otherwise they fall
     * through to normalDraw.
     */
    private static StateListDrawable getSelector(Drawable normalDraw, Drawable pressedDraw, Drawable disableDraw) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDraw);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDraw);
        stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, disableDraw);
        stateListDrawable.addState(new int[]{}, normalDraw);
        return stateListDrawable;
    }

    private static GradientDrawable getDrawable(Context context, float topLeftCA, float topRigthCA, float buttomLeftCA, float
            buttomRightCA, int bgColor, int storkeWidth, int strokeColor) {
        int realWidth = dp2px(context, storkeWidth);
        float[] circleAngleArr = {
                topLeftCA, topLeftCA,
                topRigthCA, topRigthCA,
                buttomLeftCA, buttomLeftCA,
                buttomRightCA, buttomRightCA};
        // Each corner value is duplicated as an x/y pair, and all eight values go through dp2px.
        // For example, a 4 dp radius at density 2.0 becomes 8 px.
        for (int i = 0; i < circleAngleArr.length; i++) {
            circleAngleArr[i] = dp2px(context, circleAngleArr[i]);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(circleAngleArr);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(realWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * @param bgCircleAngle 矩形角度
     * @param bgColor       矩形背景颜色
     * @param width         边框宽度
     * @param strokeColor   边框颜色
     */
    private static GradientDrawable getDrawable(int bgCircleAngle, int bgColor, int width, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius and stroke width are already in pixels here; the callers do the dp conversion.
        gradientDrawable.setCornerRadius(bgCircleAngle);
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setStroke(width, strokeColor);
        return gradientDrawable;
    }

    private static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }
}
