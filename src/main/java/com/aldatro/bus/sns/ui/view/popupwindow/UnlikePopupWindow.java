/*
 * A popup offering report, dislike and delete actions for one item of a dynamic list, placed next
 * to an anchor view, with requests sent through a DynamicDao that reports back to this window as
 * its IRequestStatusListener. setDynamicData must be called before any click, since it stores the
 * item, its list position and id, and shows the delete option only to the item's owner or a super
 * user. Report only shows a toast, and dislike sends a request and calls the IOperateListener at
 * once. Delete opens a confirmation DeleteDialog whose confirm button starts the request with code
 * 1003. The request callbacks act only on that code, driving the dialog's loading, dismissal and
 * error toasts.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.ui.dialog.DeleteDialog;

import java.util.HashMap;

/**
 * 类功能说明:动态列表里面更多举报,不喜欢,删除等弹窗
 */
public class UnlikePopupWindow extends BasePopupWindow implements View.OnClickListener, IRequestStatusListener {

    private static final String TAG = UnlikePopupWindow.class.getSimpleName();
    private int mPosition;
    private DynamicListBean.DataBean mDataBean;
    private IOperateListener mOperateListener;
    private View reportView;
    private View dislikeView;
    private View deleteView;

    private DynamicDao mDynamicDao;
    private String mDynamicId;
    private DeleteDialog mDeleteDialog;

    /**
     * initView runs right after super, so the base class must already have inflated
     * mRootContainer; the DAO's listener is this window, so all request callbacks arrive here.
     */
    public UnlikePopupWindow(Context context) {
        super(context);
        initView();

        mDynamicDao = new DynamicDao();
        mDynamicDao.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_unlike;
    }

    @Override
    protected int getPopupHeight() {
        // The same 70dp is subtracted in showAboveAnchor, so the popup's bottom edge meets the
        // anchor's top.
        return UiUtils.DipToPixels(mContext, 70);
    }

    @Override
    protected void showBelowAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // y is the anchor's bottom edge; e.g. an anchor at screen y 400 with height 60 gives 460,
        // and with a 72px status bar on API 21+ the top margin becomes 388.
        int y = location[1] + anchor.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            y = y - UiUtils.getStatusBarHeight(((Activity) mContext));
        }

        // Right margin is the gap between the anchor's right edge and the screen's right edge, so
        // the content lines up with the anchor: screen 1080, anchor x 900, width 100 gives 80.
        int margin = UiUtils.getScreenWidth(((Activity) mContext)) - location[0] - anchor.getWidth();
        View parent = mRootContainer.findViewById(R.id.content_layout);
        parent.setBackgroundResource(R.drawable.ksc_baitishi_bg_down_r);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        // The popup is shown at 0,0 over the whole decor view, so its position comes only from
        // these margins on content_layout inside a RelativeLayout.
        layoutParams.setMargins(0, y, margin, 0);
        Activity activity = (Activity) mContext;
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected void showAboveAnchor(View anchor) {
        int[] location = new int[2];
        // Unlike showBelowAnchor, this uses window coordinates rather than screen coordinates.
        anchor.getLocationInWindow(location);
        Activity activity = (Activity) mContext;
        int y = location[1] - UiUtils.DipToPixels(mContext, 70);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            y = y - UiUtils.getStatusBarHeight(((Activity) mContext));
        }
        int margin = UiUtils.getScreenWidth(activity) - location[0] - anchor.getWidth();
        View parent = mRootContainer.findViewById(R.id.content_layout);
        parent.setBackgroundResource(R.drawable.ksc_baitishi_bg_up_r);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.setMargins(0, y, margin, 0);

        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    private void initView() {
        reportView = mRootContainer.findViewById(R.id.close_report);
        dislikeView = mRootContainer.findViewById(R.id.close_dislike);
        deleteView = mRootContainer.findViewById(R.id.close_delete);

        reportView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public void setOperateListener(IOperateListener operateListener) {
        mOperateListener = operateListener;
    }

    public void setDynamicData(int position, DynamicListBean.DataBean dynamicData) {
        mPosition = position;
        mDataBean = dynamicData;
        // With a null item the id becomes empty, which later makes deleteDynamic show a toast
        // instead of sending a request.
        mDynamicId = mDataBean != null ? mDataBean.getId() : "";

        boolean isMe = false;

        // The owner check compares the item's user id with the logged-in user's id; a null user id
        // counts as not the owner.
        if (mDataBean != null && mDataBean.getUser_id() != null
                && mDataBean.getUser_id().equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
            isMe = true;
        }
        //是管理员
        if (AppEngine.getInstance().getUserInfoHelper().isSuper()) {
            isMe = true;
        }

        //否则隐藏删除选项
        int isMeVisibility = isMe ? View.VISIBLE : View.GONE;
        deleteView.setVisibility(isMeVisibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_report) {
            ToastUtil.showToast(mContext, "举报已受理");
            this.dismiss();

        } else if (id == R.id.close_dislike) {
            // The dislike request uses code 0, which no callback handles, so its result is ignored
            // and the listener is called without waiting for it.
            trendsDislike();

            if (mOperateListener != null) {
                mOperateListener.onDelete(mPosition, mDataBean);
            }
            ToastUtil.showToast(mContext, "小的明白了！");
            this.dismiss();

        } else if (id == R.id.close_delete) {
            // The popup is dismissed before the dialog opens, so the two are never shown together.
            this.dismiss();
            showDeleteDialog();

        }
    }

    private void trendsDislike() {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[trends_id]", mDynamicId);
        mDynamicDao.trendsDislike(params, 0, TAG);
    }

    private void showDeleteDialog() {
        // A dialog already showing is dismissed and reused; otherwise a new one replaces any old,
        // hidden instance, and the confirm listener is set again either way.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        } else {
            mDeleteDialog = new DeleteDialog();
        }
        mDeleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDynamic();
            }
        });
        mDeleteDialog.showStyleDialog(((FragmentActivity) mContext));
    }

    private void deleteDynamic() {
        if (TextUtils.isEmpty(mDynamicId)) {
            ToastUtil.showToast(mContext, "动态已删除");
        } else {
            // 1003 is the request code the callbacks below match on to drive the delete dialog.
            mDynamicDao.deleteDynamic(1003, TAG, mDynamicId, false);
        }
    }


    private void setDeleteDialogLoading() {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.onLoading();
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean object) {
        // Every callback is skipped once the activity is finishing, so no toast or dialog change
        // reaches a closing screen.
        if (mContext != null && !((Activity) mContext).isFinishing()) {

            switch (requestCode) {
                case 1003:
                    ToastUtil.showToast(mContext, "动态删除成功");
                    if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                        mDeleteDialog.dismiss();
                    }

                    if (mOperateListener != null) {
                        mOperateListener.onDelete(mPosition, mDataBean);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {

            switch (requestCode) {
                case 1003:
                    setDeleteDialogLoading();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (mContext != null && !((Activity) mContext).isFinishing()) {

            switch (requestCode) {
                case 1003:
                    if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                        mDeleteDialog.dismiss();
                    }

                    // A lost connection is reported first; only with a connection is the server's
                    // error code or message shown, and on any failure the item stays in the list
                    // because onDelete is not called.
                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, "操作失败,请检查网络后重试");
                    } else {
                        if (error != null && BusConstants.ERROR_CODE_DELETED.equals(error.getmErrorCode())) {//动态不存在
                            ToastUtil.showToast(mContext, mContext.getString(R.string.dynamic_not_exist));
                            return;
                        }
                        if (error != null) {
                            ToastUtil.showToast(mContext, error.getmErrorMsg());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Called both after a dislike click and after a successful delete, with the position and item
     * given to setDynamicData.
     */
    public interface IOperateListener {
        void onDelete(int position, DynamicListBean.DataBean dataBean);
    }


}
