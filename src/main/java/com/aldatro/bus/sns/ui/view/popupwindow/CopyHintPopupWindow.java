/*
 * A bubble with a copy action and a report action for a piece of text. Copy puts the text, with
 * spaces removed, on the system clipboard and shows a toast; report only shows a toast. show
 * places the bubble under the view when canShowBottom finds room below on the screen; otherwise it
 * switches to the upward background and places it above through showTop.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.sns.R;

public class CopyHintPopupWindow extends PopupWindow {
    private Context context;
    private View topView;
    private boolean isCanPop = true;

    public CopyHintPopupWindow(Context context) {
        super(context);
        this.context = context;
        //设置Pop的宽度高度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Pop的背景,这样才能使其外部点击事件生效
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //设置Pop的外部是否可以点击
        this.setFocusable(true);
    }

    public void show(View view, final String text) {
        if (isCanPop) {
            // topView is inflated before showTop and canShowBottom run, and both measure it.
            topView = LayoutInflater.from(context).inflate(R.layout.view_copy_hint, null);
            TextView copy = (TextView) topView.findViewById(R.id.copy_text);
            TextView jubao = (TextView) topView.findViewById(R.id.jubao_text);
            LinearLayout popLayout = (LinearLayout) topView.findViewById(R.id.pop_layout);

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With empty text the tap does nothing and the bubble stays open.
                    if (!TextUtils.isEmpty(text)) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData mClipData = ClipData.newPlainText("Label", text.replace(" ", ""));
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showToast(context, "复制成功");
                        dismiss();
                    }
                }
            });
            jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(context, "举报成功");
                    dismiss();
                }
            });
            //设置Pop显示的界面
            this.setContentView(topView);
            if (canShowBottom(view)) {
                showAsDropDown(view, 20, 0);
            } else {//显示到上面来
                // The background is swapped before showing so the bubble's pointer matches the
                // upward placement.
                popLayout.setBackgroundResource(R.drawable.ksc_tishi_bg_up_l);
                showTop(view);
            }
        }
    }

    private void showTop(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED specs, so this gives the layout's natural height.
        topView.measure(0, 0);
        int popupHeight = topView.getMeasuredHeight();
        // The x offset of 20 matches the drop-down case, and y puts the bubble's bottom edge at
        // the view's top.
        showAtLocation(v, 0, location[0] + 20, location[1] - popupHeight);
    }

    private boolean canShowBottom(View view) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        int[] position = new int[2];// 动态获取到的 相对于屏幕的 x y 值。
        view.getLocationOnScreen(position); //自身的坐标

        int viewDisplayY = position[1]; // 控件距离屏幕左上角的y值
        // The extra 100 px is kept free at the bottom of the screen. For example, a screen height
        // of 1920, y of 1500, and a view height of 200 leaves 120, so a 150 px bubble goes above.
        int bottomDs = height - viewDisplayY - view.getHeight() - 100; // 屏幕的高度减去控件自身距离屏幕上方的y值，在减去控件自身的高度，还有底部导航栏的高度

        topView.measure(0, 0);
        int popupHeight = topView.getMeasuredHeight();
        return bottomDs > popupHeight;
    }
}
