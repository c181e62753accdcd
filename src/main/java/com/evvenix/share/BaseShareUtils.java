/*
 * Builds a bottom share panel and routes its clicks to subclasses. The constructor inflates a
 * PopupWindow with eight clickable entries and a translucent, dimmed Dialog. show() displays the
 * dialog, and the dialog's show listener then anchors the popup at the bottom of the dialog's
 * empty view, so the dim layer sits behind the panel. close() dismisses both. If the popup is
 * dismissed while the dialog is still showing, the dialog is closed 200 ms later and a cancel is
 * reported. onClick checks connectivity, then maps the clicked view's id to a PlatformType for
 * onShareClick, or to a cancel for onOtherClick.
 */
package com.evvenix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ResourceUtils;

public abstract class BaseShareUtils implements View.OnClickListener{

    private View popupView;
    protected PopupWindow shareWindow;
    protected Context ctx;


    /**
     * 弹框
     */
    private Dialog shareDialog;
    private static final String NIGHT_VIEW_TAG = "NIGHT_VIEW_TAG";
    private View mNightV;
    /**
     * Handler() binds to the Looper of the thread that builds this object, so the constructor must
     * run on a thread that has a Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    protected PlatformCallBack mPlatformCallBack;
    protected ShareContentListener mShareContentListener;

    /**
     * Root of the inflated popup layout, visible to subclasses in this package.
     */
    RelativeLayout rootView;

    protected BaseShareUtils(Context context) {
        this.ctx = context;
        initshareWindow();
    }

    private void initshareWindow() {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        popupView = inflater.inflate(R.layout.popup_share, null);
        // The fourth argument makes the popup focusable, which it needs in order to receive the
        // key events handled below.
        shareWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        shareWindow.setTouchable(true);
        shareWindow.setOutsideTouchable(true);
        rootView = (RelativeLayout) popupView.findViewById(R.id.root_v);
        // This runs after shareWindow is assigned, so the null check inside onThemeChange passes
        // and the window background is themed as well.
        onThemeChange();
        shareWindow.getContentView().setFocusableInTouchMode(true);
        shareWindow.getContentView().setFocusable(true);
        shareWindow.setAnimationStyle(ResourceUtils.getStyleId(ctx, "popup_anim"));
        shareWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the first ACTION_DOWN of a MENU press closes the panel; repeats and key-up
                // events are ignored. Returning true consumes that event, and returning false for
                // other keys leaves their default handling in place.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    close();
                    flag = true;
                }

                return flag;
            }
        });
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // close() dismisses the dialog before the popup, so by the time this listener runs
                // the dialog is no longer showing and no cancel is reported. When the popup goes
                // away on its own, for example by an outside touch, the dialog is still up, so it
                // is dismissed after 200 ms and onOtherClick receives CANCEL.
                if (shareDialog != null && shareDialog.isShowing()) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            shareDialog.dismiss();
                            onOtherClick(ShareEnum.Other.CANCEL);
                        }
                    }, 200);


                }
            }
        });

        // The translucent, title-less theme gives a see-through full-screen window. dimAmount 0.7
        // together with FLAG_DIM_BEHIND darkens what lies behind it.
        shareDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        // This empty view exists only as the anchor for showAtLocation, which takes the view's
        // window token and so attaches the popup to the dialog's window.
        final View emptyshareDialog = LayoutInflater.from(ctx).inflate(ResourceUtils.getLayoutId(ctx, "empty"), null);
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        shareDialog.getWindow().setAttributes(lp);
        shareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        shareDialog.setContentView(emptyshareDialog);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (shareWindow != null) {
                    // The popup is shown from onShow, not straight after shareDialog.show(),
                    // because the anchor needs a window token, which exists only once the dialog
                    // window is up.
                    shareWindow.showAtLocation(emptyshareDialog, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        setListener();
    }

    private void setListener() {
        // Entry ids are resolved by name at runtime; onClick resolves the same names to match the
        // clicked view.
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_wx_friend_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_wx_moments_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_qq_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_qq_zone_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_weibo_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "copy_link_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_more_layout")).setOnClickListener(this);
        popupView.findViewById(ResourceUtils.getId(ctx, "cancel_share")).setOnClickListener(this);
    }

    /**
     * 关闭
     */
    protected void close() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    /**
     * 直接显示弹框
     */
    protected void show() {
        if (shareDialog != null) {
            shareDialog.show();
        }
    }

    public void setPlatformCallBack(PlatformCallBack callBack) {
        mPlatformCallBack = callBack;
    }

    public void setShareContentListener(ShareContentListener shareContentListener) {
        mShareContentListener = shareContentListener;
    }

    @Override
    public void onClick(View v) {
        if (ctx == null) {
            return;
        }
        // When offline, the network check is triggered and the panel is closed; neither
        // onShareClick nor onOtherClick is called.
        if (!NetworkUtils.isConnect(ctx)) {
            NetworkUtils.checkNetWork(ctx);
            close();
            return;
        }
        // Each branch looks its id up again by name. For example, a tap on sns_qq_layout fails six
        // comparisons before it matches QQ, because that entry is checked seventh.
        if (v.getId() == ResourceUtils.getId(ctx, "sns_wx_friend_layout")) {
            onShareClick(ShareEnum.PlatformType.WX_FRIEND);
        } else if (v.getId() == ResourceUtils.getId(ctx, "sns_wx_moments_layout")) {
            onShareClick(ShareEnum.PlatformType.WX_MOMENTS);
        } else if (v.getId() == ResourceUtils.getId(ctx, "sns_qq_zone_layout")) {
            onShareClick(ShareEnum.PlatformType.Q_ZONE);
        } else if (v.getId() == ResourceUtils.getId(ctx, "sns_weibo_layout")) {
            onShareClick(ShareEnum.PlatformType.SINA_WEIBO);
        } else if (v.getId() == ResourceUtils.getId(ctx, "sns_more_layout")) {
            onShareClick(ShareEnum.PlatformType.MORE);
        } else if (v.getId() == ResourceUtils.getId(ctx, "cancel_share")) {
            // Cancel does not call close() here; dismissing the panel is left to onOtherClick.
            onOtherClick(ShareEnum.Other.CANCEL);
        } else if (v.getId() == ResourceUtils.getId(ctx, "sns_qq_layout")) {
            onShareClick(ShareEnum.PlatformType.QQ);
        } else if (v.getId() == ResourceUtils.getId(ctx, "copy_link_layout")) {
            onShareClick(ShareEnum.PlatformType.COPY_LINK);
        }

    }

    public abstract void share(ShareEnum.PlatformType platform);

    protected abstract void onShareClick(ShareEnum.PlatformType platform);

    protected abstract void onOtherClick(ShareEnum.Other other);

    public PopupWindow getShareWindow() {
        return shareWindow;
    }

    protected Context getContext() {
        return ctx;
    }

    /**
     * This is public so the theme can be applied again after a theme switch. The window background
     * is only set when shareWindow exists, which it does on every call after construction.
     */
    public void onThemeChange(){
        ThemeUtil.setBackGroundColor(R.attr.b_2, popupView.findViewById(R.id.popup_layout));
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item, popupView.findViewById(R.id.cancel_share));
        ThemeUtil.setBackGroundColor(R.attr.l_1, popupView.findViewById(R.id.divider_line));
        if (shareWindow != null){
            // The popup background is a flat ColorDrawable whose color is taken from the theme
            // attribute b_14.
            shareWindow.setBackgroundDrawable(new ColorDrawable(ThemeUtil.getTextColor(ctx, R.attr.b_14)));
        }
    }


}
