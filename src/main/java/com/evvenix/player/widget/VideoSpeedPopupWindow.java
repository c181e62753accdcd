/*
 * Shows a small popup above an anchor view with two playback speed choices; tapping one reports 1
 * (half speed) or 2 (normal speed) to the given listener and then dismisses the popup. Every show
 * call inflates a fresh content view into topView, which showTop and canShowBottom measure, so
 * those two only work after show has run. The transparent background and focusable setting let the
 * popup take focus and close when the user touches outside it.
 */
package com.evvenix.player.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;

public class VideoSpeedPopupWindow extends PopupWindow {

    private Context context;

    /**
     * Checked by show before anything is inflated; while it is false, show does nothing.
     */
    private boolean isCanPop = true;

    private View topView;

    public VideoSpeedPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
    }

    /**
     * The listener is captured by both click handlers, so it must not be null.
     */
    public void show(View view, SpeecClickListener speecClickListener) {
        if (isCanPop) {
            topView = LayoutInflater.from(context).inflate(R.layout.view_video_speed, null);
            TextView half_speed = (TextView) topView.findViewById(R.id.half_speed);
            TextView normal_speed = (TextView) topView.findViewById(R.id.normal_speed);
            LinearLayout layout1 = (LinearLayout) topView.findViewById(R.id.pop_layout);
            half_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The half-speed option reports type 1.
                    speecClickListener.onSpeedClick(1);
                    dismiss();
                }
            });
            normal_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The normal-speed option reports type 2.
                    speecClickListener.onSpeedClick(2);
                    dismiss();
                }
            });
            setContentView(topView);
            showTop(view);
        }
    }

    private void showTop(View v) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Measuring with unspecified sizes gives the natural height of the content, which is
        // needed before the popup is placed.
        topView.measure(0, 0);
        int popupHeight = topView.getMeasuredHeight();
        // Places the popup's left edge 60 px left of the anchor and its bottom 20 px below the
        // anchor's top; for example, an anchor at (300, 800) with a 120 px popup gives position
        // (240, 700).
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 60, location[1] - popupHeight + 20);
    }

    /**
     * 判断能否向下展示popwindow
     */
    private boolean canShowBottom(View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();//获取屏幕高度
        int[] position = new int[2];
        view.getLocationOnScreen(position);//获取该控件的坐标,将坐标位置存放到position数组中
        int viewDisplayY = position[1];//该控件在y轴上的显示位置
        // Free space under the anchor, minus a 100 px margin; for example, a 1920 px screen with a
        // 100 px view at y=1500 gives 220, which fits a 120 px popup.
        int bottomDs = height - viewDisplayY - view.getHeight() - 100;

        // topView must already have been inflated by show, otherwise this line fails.
        topView.measure(0, 0);
        int popupHeight = topView.getMeasuredHeight();

        return bottomDs > popupHeight;
    }

    public interface SpeecClickListener {
        void onSpeedClick(int type);
    }
}
