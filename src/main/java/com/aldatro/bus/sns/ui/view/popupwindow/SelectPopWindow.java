/*
 * Full-screen chooser between recording a video and picking a photo. The constructor sizes the
 * window to the display width and full height, wires the buttons, then sets the content; show
 * places it at the window origin. Tapping the cancel text or the outer layout only dismisses. The
 * video button opens the record page through AppEngine's TopicHelper, and the photo button
 * dismisses and calls OnGoPhotoListenner when one is set. The context must be an Activity, because
 * the video button and show on older platforms both cast it.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.aldatro.bus.sns.R;

public class SelectPopWindow extends PopupWindow {
    private TextView textPhoto;
    private TextView textVideo;
    private TextView textCancle;
    private RelativeLayout relativeLayout;
    private View view;
    private Context context;
    private OnGoPhotoListenner onGoPhotoListenner;

    public void setOnGoPhotoListenner(OnGoPhotoListenner onGoPhotoListenner) {
        this.onGoPhotoListenner = onGoPhotoListenner;
    }

    public SelectPopWindow(final Context context) {
        super(context);
        this.context=context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so back and other key events go to the popup while it is open.
        setFocusable(true);
        view=LayoutInflater.from(context).inflate(R.layout.view_select,null);
        relativeLayout= (RelativeLayout) view.findViewById(R.id.select_layout);
        textVideo= (TextView) view.findViewById(R.id.select_text_video);
        textPhoto= (TextView) view.findViewById(R.id.select_text_photo);
        textCancle= (TextView) view.findViewById(R.id.select_text_cancel);
        textCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The outer layout fills the screen, so a tap outside the inner buttons closes the popup.
        // The buttons' own click listeners handle their taps instead.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts before dismiss, the reverse of the photo button's order.
                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) context, TopicHelper.EXTERNAL_PAGE_VIDEO_RECORD, null);
                dismiss();
            }
        });
        textPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onGoPhotoListenner!=null){
                    onGoPhotoListenner.onClick();
                }
            }
        });
        calWidthAndHeight(context);
        setContentView(view);
    }

    public interface OnGoPhotoListenner{
        void onClick();
    }

    public void show(View view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // On these versions y moves up by getStatusBarHeight's result, e.g. -72 for a 72 px
            // status bar.
            showAtLocation(view, Gravity.NO_GRAVITY, 0, -SelectPopWindow.getStatusBarHeight((Activity) context)); // 小于7.0的版本的特殊处理
        }
    }
    private void calWidthAndHeight(Context mContext) {
        WindowManager mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // Width comes from the default display's metrics in pixels, so it matches the screen width
        // in the current orientation.
        setWidth(dm.widthPixels);
        // -1 is the value of MATCH_PARENT.
        setHeight(-1);
    }
    //获得状态栏的高度
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The visible display frame excludes system bars, so its top equals the status bar height
        // while the bar is shown.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        return frame.top;
    }
}
