/*
 * A base for full-screen popups: it inflates the subclass's layout, lays a dim background over the
 * whole window, and dismisses on any touch-down or on the menu key. In night theme, a translucent
 * black view is added on top of the content. showInList measures how much of a list container is
 * visible and picks showBelowAnchor or showAboveAnchor from the subclass, which also supplies
 * getLayoutId and getPopupHeight.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.UiUtils;

public abstract class BasePopupWindow extends PopupWindow {

    protected View mRootContainer;
    protected Context mContext;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // getLayoutId runs from the constructor, before subclass fields are initialised, so
        // implementations must return a constant.
        mRootContainer = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(mRootContainer);
        // 遮罩层
        if (ThemeUtil.isNight()) {
            View mNightV = new View(mContext);
            mNightV.setBackgroundColor(0x7F000000);
            ((ViewGroup) mRootContainer).addView(mNightV);
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#33000000"));
        setBackgroundDrawable(dw);
        setFocusable(true);
        mRootContainer.setFocusableInTouchMode(true);
        mRootContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the content, so any press inside the
                // popup also dismisses it.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
                    dismiss();
                }
                return true;
            }
        });
        mRootContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    // Both the down and up events of the menu key are consumed, but only the down
                    // event dismisses.
                    handled = true;
                }
                return handled;
            }
        });
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
    }


    protected abstract int getLayoutId();


    protected abstract void showAboveAnchor(View anchor);

    protected abstract void showBelowAnchor(View anchor);

    public void showInList(View anchor, View listContainer) {
        if (listContainer == null) {
            return;
        }

        viewRect.setEmpty();
        // viewRect is reused between calls and receives the visible part of the container in its
        // own coordinates.
        listContainer.getLocalVisibleRect(viewRect);

        if (anchor != null) {
            showByAnchor(anchor, listContainer);
        }
    }

    protected abstract int getPopupHeight();

    private Rect viewRect = new Rect();

    private void showByAnchor(View anchor, View listContainer) {

        int offsetY = UiUtils.dip2px(mContext, 30);
        boolean result = true;

        // When the container is fully visible, bottom equals its height, so the popup always goes
        // below. For example, bottom 600, anchor 100, and offset 90 px leaves 410; a 500 px popup
        // then goes above.
        if (viewIsPartiallyHiddenBottom(listContainer.getHeight())) {
            //view显示的位置小于窗口高度
            if ((viewRect.bottom - anchor.getHeight() - offsetY) < getPopupHeight()) {
                result = false;
            }
        }

        if (result) {
            showBelowAnchor(anchor);
        } else {
            showAboveAnchor(anchor);
        }

    }

    private boolean viewIsPartiallyHiddenBottom(int height) {
        return viewRect.bottom > 0 && viewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return viewRect.top > 0;
    }

    public void showFullScreen() {
        setClippingEnabled(false);
        // mContext must be an Activity; with clipping off, the popup may extend over the system
        // bars.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

    }
}
