/*
 * Paints theme-driven vertical color gradients onto TextView and RadioButton text when the global
 * FontGradient flag equals "show", and otherwise leaves views untouched. A type constant picks a
 * pair of theme attributes for the start and end colors, which are read through ThemeUtil. The
 * gradient is a LinearGradient shader set on the view's own Paint, so it stays until something
 * replaces that shader. setTitleGradient finds the action bar title view and forwards it with
 * TYPE_TITLE.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.baseTools.R;

public class FontGradientHelper {
    /**
     * Type codes for setFontGradient: the TextView overload handles all five, the RadioButton
     * overload only the two bottom-tab codes, and any other value makes either return without
     * change.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_TOP_TAB = 1;
    public static final int TYPE_TOP_TAB_SELECTED = 2;
    public static final int TYPE_BOTTOM_TAB = 3;
    public static final int TYPE_BOTTOM_TAB_SELECTED = 4;

    public static void setTitleGradient(Activity activity) {
        if (activity != null && "show".equals(GlobalDefine.FontGradient)) {
            try {
                View v = activity.getWindow().getDecorView();
                // Resolves the framework id named action_bar_title at run time; a failed cast or
                // other exception is caught below and only printed, and a null view is ignored by
                // setFontGradient.
                int resId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
                TextView title = (TextView) v.findViewById(resId);
                setFontGradient(title, TYPE_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setFontGradient(TextView tv, int type) {
        if (tv != null && "show".equals(GlobalDefine.FontGradient)) {
            AppEngine.getInstance().getApp();
            int colorStart;
            int colorEnd;
            // Each case reads a base color and its _gradient companion from the theme of the
            // view's own context.
            switch (type) {
                case TYPE_TITLE:
                    colorStart = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_11);
                    colorEnd = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_11_gradient);
                    break;
                case TYPE_TOP_TAB:
                    colorStart = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_12);
                    colorEnd = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_12_gradient);
                    break;
                case TYPE_TOP_TAB_SELECTED:
                    colorStart = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_13);
                    colorEnd = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_13_gradient);
                    break;
                case TYPE_BOTTOM_TAB:
                    colorStart = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_14);
                    colorEnd = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_14_gradient);
                    break;
                case TYPE_BOTTOM_TAB_SELECTED:
                    colorStart = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_15);
                    colorEnd = ThemeUtil.getTextColor(tv.getContext(), R.attr.t_15_gradient);
                    break;
                default:
                    return;
            }
            Paint.FontMetrics fontMetrics = tv.getPaint().getFontMetrics();
            // Height is the font's line height rounded up plus 2 px; ascent is negative, so ascent
            // -28.3 and descent 7.4 give a span of 35.7, ceil 36, height 38.
            float textHeight = (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
            // The gradient runs top to bottom from y 0 to textHeight, and CLAMP keeps any pixels
            // below that in the end color; unlike the RadioButton overload, equal colors still get
            // a shader here.
            Shader textShader = new LinearGradient(0, 0, 0, textHeight, new int[]{colorStart, colorEnd}, new float[]{0, 1}, Shader.TileMode.CLAMP);
            tv.getPaint().setShader(textShader);
        }
    }

    public static void setFontGradient(RadioButton rb, int type) {
        if (rb != null && "show".equals(GlobalDefine.FontGradient)) {
            Context context = rb.getContext();

                int colorStart, colorEnd;
                // One TypedValue is reused for both attribute lookups.
                TypedValue typedValue = new TypedValue();
                switch (type) {
                    case TYPE_BOTTOM_TAB:
                        colorStart = ThemeUtil.getTextColor(context, R.attr.t_14, typedValue);
                        colorEnd = ThemeUtil.getTextColor(context, R.attr.t_14_gradient, typedValue);
                        break;
                    case TYPE_BOTTOM_TAB_SELECTED:
                        colorStart = ThemeUtil.getTextColor(context, R.attr.t_15, typedValue);
                        colorEnd = ThemeUtil.getTextColor(context, R.attr.t_15_gradient, typedValue);
                        break;
                    default:
                        return;
                }

                // Equal colors make a gradient pointless, so any shader from an earlier call is
                // cleared, otherwise it would keep painting the text, and the plain text color is
                // used.
                if (colorStart == colorEnd) {
                    rb.getPaint().setShader(null);
                    rb.setTextColor(colorStart);
                } else {
                    Paint.FontMetrics fontMetrics = rb.getPaint().getFontMetrics();
                    float textHeight = (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
                    Shader textShader = new LinearGradient(0, 0, 0, textHeight, new int[]{colorStart, colorEnd}, new float[]{0, 1}, Shader.TileMode.CLAMP);
                    rb.getPaint().setShader(textShader);
                }

        }
    }

}
