/*
 * Shows a short text bubble above an anchor view and hides it again by timer. A show method picks
 * a bubble background, works out window coordinates from the anchor's position and the stored
 * popup size, calls showAtLocation and posts a delayed message to mTimerHandler. The handler's
 * only action is dismiss, and dismiss clears any pending message before closing. mPopupWid and
 * mPopupHei are written only by the overridden setWidth and setHeight, so every offset depends on
 * those calls having run.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;

/**
 * Bubble popup placed above an anchor view. Every show method queues a dismiss message that fires
 * five seconds later, or after the time given to showByAnchor.
 */
public class EvalFieldPopupWindow extends BasePopupWindow {

    /**
     * Created in createListener, which the constructor calls. A no-argument Handler binds to the
     * looper of the constructing thread, so the popup must be built on a thread with a looper,
     * normally the main thread.
     */
    private Handler mTimerHandler;
    /**
     * The what code of the delayed dismiss message. dismiss removes pending messages with this
     * code, so once the popup closes no stale timer is left to fire later.
     */
    private final int MSG_DISMISS_TIME = 1001;
    private TextView mContentTv;
    /**
     * Width and height in pixels, used only for placement. Both stay 0 until the overridden
     * setWidth and setHeight run.
     */
    private int mPopupWid;
    private int mPopupHei;

    public EvalFieldPopupWindow(Context context) {
        super(context);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // mRootContainer is the inherited root view. The content TextView is looked up once and
        // may be null, which setPopupContent checks.
        mContentTv = (TextView) mRootContainer.findViewById(R.id.popup_eval_field_content);
        createListener();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.popup_eval_field;
    }

    @Override
    protected int getPopupHeight() {
        return mPopupHei;
    }

    @Override
    protected void showBelowAnchor(View anchorView) {

    }

    @Override
    protected void showAboveAnchor(View anchorView) {
    }

    /**
     * 在界面上显示popup
     */
    public void showInList(View anchorView, View parentView) {
        super.showInList(anchorView, parentView);
    }

    /**
     * 在全屏的界面上显示popup
     */
    public void showFullScreen() {
        super.showFullScreen();
    }


    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Non-positive values, including WRAP_CONTENT (-2) and MATCH_PARENT (-1), reach the window
        // unchanged. For the offset math they are stored as 118dp instead, e.g. 354 px at density
        // 3.
        if (width <= 0) {
            mPopupWid = UiUtils.dip2px(mContext, 118);
        } else {
            mPopupWid = width;
        }
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // Same fallback for height: a non-positive value is stored as 100dp, e.g. 300 px at
        // density 3, so placement never subtracts a negative height.
        if (height <= 0) {
            mPopupHei = UiUtils.dip2px(mContext, 100);
        } else {
            mPopupHei = height;
        }
    }

    public void setPopupContent(String content) {
        if (null != mContentTv) {
            mContentTv.setText(content);
        }
    }

    public void showRightPopup(View anchorView) {
        if (null != anchorView) {
            setFocusable(false);
            mRootContainer.setBackgroundResource(R.drawable.pc_bg_comment_right);
            int location[] = new int[2];
            anchorView.getLocationInWindow(location);
            // Right-aligned bubble: the popup's right edge sits a quarter of the anchor width past
            // the anchor's right edge. Example: anchor at x=100, width 80, popup width 300 gives x
            // = 100 - 300 + 80 + 20 = -100, so the right edge is at 200.
            int x = location[0] - mPopupWid + anchorView.getWidth() + anchorView.getWidth() / 4;
            // The top is the anchor's top minus the popup height, which puts the bubble's bottom
            // on the anchor's top edge. Every show method here uses the same rule.
            int y = location[1] - mPopupHei;
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            mTimerHandler.sendEmptyMessageDelayed(MSG_DISMISS_TIME, 5000);
        }
    }

    public void showCenterPopup(View anchorView) {
        if (null != anchorView) {
            setFocusable(false);
            mRootContainer.setBackgroundResource(R.drawable.pc_bg_comment_center);
            int location[] = new int[2];
            anchorView.getLocationInWindow(location);
            // Centers the bubble over the anchor: anchor x=100, width 80, popup width 300 gives x
            // = 100 - 150 + 40 = -10, so the bubble's center lands at 140, the anchor's center.
            int x = location[0] - mPopupWid / 2 + anchorView.getWidth() / 2;
            int y = location[1] - mPopupHei;
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            mTimerHandler.sendEmptyMessageDelayed(MSG_DISMISS_TIME, 5000);
        }
    }

    public void showLeftPopup(View anchorView) {
        if (null != anchorView) {
            setFocusable(false);
            mRootContainer.setBackgroundResource(R.drawable.pc_bg_comment_left);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentTv.getLayoutParams();
            int location[] = new int[2];
            anchorView.getLocationInWindow(location);
            // Left variant: the bubble starts 20dp left of the anchor's left edge, whatever the
            // popup width.
            int x = location[0] - UiUtils.dip2px(mContext, 20);
            int y = location[1] - mPopupHei;
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            mTimerHandler.sendEmptyMessageDelayed(MSG_DISMISS_TIME, 5000);
        }
    }

    public void showByAnchor(View anchorView, int dismissTime) {
        if (null != anchorView) {
            setFocusable(false);
            mRootContainer.setBackgroundResource(R.drawable.pc_bg_comment_left);
            int location[] = new int[2];
            anchorView.getLocationInWindow(location);
            int x = location[0] - mPopupWid / 2 + anchorView.getWidth() / 2;
            int y = location[1] - mPopupHei;
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            // dismissTime is a delay in milliseconds, like the 5000 used by the other show
            // methods.
            mTimerHandler.sendEmptyMessageDelayed(MSG_DISMISS_TIME, dismissTime);
        }
    }

    private void createListener() {
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message that reaches this handler closes the popup, because msg.what is not
                // checked.
                super.handleMessage(msg);
                dismiss();
            }
        };
    }

    @Override
    public void dismiss() {
        // Does nothing without a context. A finishing Activity still has its popup dismissed.
        if (null == mContext) {
            return;
        }

        // Removing the queued timer before closing keeps an old message from calling dismiss again
        // after the popup is gone or shown anew.
        if (true == mTimerHandler.hasMessages(MSG_DISMISS_TIME)) {
            mTimerHandler.removeMessages(MSG_DISMISS_TIME);
        }
        super.dismiss();
    }

}
