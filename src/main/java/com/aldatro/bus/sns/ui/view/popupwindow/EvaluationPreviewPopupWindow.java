/*
 * Shows an evaluation preview layout over a translucent black background. The anchor hooks are
 * empty and getPopupHeight reports 0, so placement is left to the base class.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.aldatro.bus.sns.R;

/**
 * 评价预览
 */
public class EvaluationPreviewPopupWindow extends BasePopupWindow {

    public EvaluationPreviewPopupWindow(Context context) {
        super(context);
        // ARGB string: alpha 0xCC (about 80% opaque) over black.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#cc000000"));
        setBackgroundDrawable(dw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_evaluation_preview;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected void showBelowAnchor(View anchorView) {
    }

    @Override
    protected void showAboveAnchor(View anchorView) {
    }
}
