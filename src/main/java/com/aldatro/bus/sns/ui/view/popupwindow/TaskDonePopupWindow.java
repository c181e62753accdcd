/*
 * Non-focusable notice shown above an anchor on the activity's decor view and closed by a
 * two-second TimeCount. showByAnchor cancels any running timer before starting a new one.
 * onDestroy cancels the timer so no dismiss runs after the page goes away.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.tools.TimeCount;
import com.aldatro.bus.sns.R;

/**
 * 完成任务提示
 */
public class TaskDonePopupWindow extends BasePopupWindow {

    private  TimeCount timeCount;


    public TaskDonePopupWindow(Context context){
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.popup_task_done;
    }

    @Override
    protected int getPopupHeight() {
        // Fixed 83dp height that showByAnchor uses for placement, rather than a measured value.
        return UiUtils.DipToPixels(mContext, 83);
    }

    @Override
    protected void showBelowAnchor(View anchorView) {
    }

    @Override
    protected void showAboveAnchor(View anchorView) {
    }

    public void onDestroy() {//页面销毁时取消计时器
        if(timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }
    public void showByAnchor(View anchorView) {
        int location[] = new int[2];
        anchorView.getLocationInWindow(location);
        int x = location[0] - UiUtils.dip2px(mContext, 50);
        // The notice's top sits 83dp plus 10 px above the anchor, and its left edge 50dp left of
        // the anchor's.
        int y = location[1] - getPopupHeight() - 10;
        // Shown on the activity's decor view, so mContext must be an Activity.
        showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        if (timeCount != null) {
            timeCount.cancel();
        }
        // 2000 ms in total with 1000 ms ticks; only the finish callback does anything.
        timeCount = new TimeCount(2000, 1000);

        timeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void CountOnFinish() {
                dismiss();
            }

            @Override
            public void CountOnTick(long millisUntilFinished) {

            }
        });
        timeCount.start();
    }

}
