/*
 * Shows a birthday date picker in a dialog and submits the chosen date to the server. A
 * Unix-seconds string from setBusMessage seeds the year, month and day wheels, and every wheel
 * change writes the new date back to mBirthday in the same format. Tapping the action area slides
 * the picker out and a confirm panel in; its right button checks connectivity and sends
 * mExecutorId and mBirthday through RxRequest. setBusMessage and setExecutorId must run before the
 * view is created, and onDismiss cancels any pending request.
 */
package com.veldaTia.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.WheelTime;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.Date;

public class BirthdayDialog extends BusBaseDialog {
    private TimePickerView pvTime;
    RelativeLayout mDialogContainer;
    View mTimerLayout,mConfirmLayout;
    private FrameLayout mTimerContainer;
    private FrameLayout mActionLayout;
    private View.OnClickListener mClickListener;
    private RxRequest rxRequest;
    private ProgressBar mLoadingBar;
    private CompositeDisposable compositeDisposable;

    private long mDate;
    /**
     * Unix seconds as a decimal string; it is both the picker's starting value and the value
     * submitted.
     */
    private String mBirthday;
    private String mExecutorId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateView attaches it to four views; if it were created later, those
        // views would get null and ignore taps.
        createListener();
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_edit_birthday, container, false);
        mDialogContainer = (RelativeLayout) root.findViewById(R.id.dialog_container);
        mTimerLayout = root.findViewById(R.id.time_layout);
        mConfirmLayout = root.findViewById(R.id.confirm_layout);
        mTimerContainer = (FrameLayout) root.findViewById(R.id.time_container);
        mActionLayout = (FrameLayout) root.findViewById(R.id.dialog_action_layout);
        mLoadingBar = (ProgressBar) root.findViewById(R.id.dialog_action_progress);
        mActionLayout.setOnClickListener(mClickListener);
        root.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
        root.findViewById(R.id.confirm_button_left).setOnClickListener(mClickListener);
        root.findViewById(R.id.confirm_button_right).setOnClickListener(mClickListener);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mTimerContainer from onCreateView as the picker's host and reads mBirthday, so
        // setBusMessage has to be called first.
        initTimePicker();
    }

    @Override
    public String getBusMessage() {
        return mBirthday;
    }

    @Override
    public void setBusMessage(String message) {
        this.mBirthday = message;
    }

    public void setExecutorId(String executorId) {
        this.mExecutorId = executorId;
    }

    private void initTimePicker() {
        //年月日时分秒 的显示与否，不设置则默认全部显示
        Calendar selectedDate = Calendar.getInstance();
        try {
            // Seconds become milliseconds, e.g. "1000" gives 1,000,000 ms. A null or non-numeric
            // string throws NumberFormatException, which is caught so the picker starts at the
            // current date.
            selectedDate.setTimeInMillis(Long.parseLong(mBirthday)*1000);
        }catch (Exception e){
            // 生日无法解析时使用当前时间
        }

        Calendar startDate = Calendar.getInstance();
        // Months are zero-based, so this is January 1, 2010, keeping the current time of day;
        // setRangDate makes it the earliest selectable date and now the latest.
        startDate.set(2010, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(1, 2, 5);
        //时间选择器 ，自定义布局
        pvTime = new TimePickerView.Builder(mFragmentActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Integer division drops the milliseconds: 1,000,500 ms becomes "1000".
                mBirthday =String.valueOf(date.getTime()/1000);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(getResources().getColor(R.color.l_1))
                .setContentSize(24)
                .setDate(selectedDate)
                .setTextColorCenter(getResources().getColor(R.color.t_7))
                .setRangDate(startDate, Calendar.getInstance())
                .setDecorView(mTimerContainer)
                .setBackgroundId(0)
                .setOutSideCancelable(false)
                .build();

        pvTime.setTimeUpdateListener(new WheelTime.TimeUpdateListener() {
            @Override
            public void timeUpdate() {
                // returnData hands the wheels' current date to the select listener above, so
                // mBirthday follows every scroll with no separate confirm step in the picker.
                pvTime.returnData();
            }
        });
        pvTime.setKeyBackCancelable(false);
        pvTime.show(mTimerContainer, false);
    }

    public void commitBirthday() {
        if (!NetworkUtils.isConnect(mFragmentActivity)) {
            ToastUtil.showToast(mFragmentActivity, "网络连接已断开，请稍候重试");
        } else {
            doAlterBirthday();
        }
    }

    private void doAlterBirthday() {
        mLoadingBar.setVisibility(View.VISIBLE);
        compositeDisposable.add(
                rxRequest.alterBirthday(mExecutorId,mBirthday)
                .subscribe(alterUserInfoBean -> {
                    // If the dialog has already closed, the result is dropped, including hiding
                    // the progress bar.
                    if(isShowing()) {
                        mLoadingBar.setVisibility(View.GONE);
                        // Success needs a non-null body with is_success true; a false flag shows
                        // the server's message and leaves the dialog open for another try.
                        if (alterUserInfoBean != null && alterUserInfoBean.getData().is_success()) {
                            ToastUtil.showToast(mFragmentActivity, "修改成功");
                            // Without a listener the dialog closes itself; otherwise dialogEnsure
                            // gets mRequestCode and closing is up to the listener.
                            if(mDialogListener==null){
                                dismiss();
                            }else {
                                mDialogListener.dialogEnsure(mRequestCode);
                            }
                        } else if (alterUserInfoBean != null) {
                            ToastUtil.showToast(mFragmentActivity, alterUserInfoBean.getMessage());
                        } else {
                            ToastUtil.showToast(mFragmentActivity, "修改失败");
                        }
                    }
                }, throwable -> {
                    // Errors hide the progress bar without the isShowing check used on the success
                    // path.
                    mLoadingBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mFragmentActivity, "提交失败，请检查网络后重试");
                })
        );
    }

    private void createListener() {
        mClickListener = v -> {
            int vid = v.getId();
            if(vid==R.id.dialog_action_layout){
                // Slides the picker out to the left, then after 400 ms removes it from layout and
                // slides the confirm panel in from the right; endTransitions first stops any
                // unfinished slide so the second one starts from a settled layout.
                TransitionManager.beginDelayedTransition(mDialogContainer, new Slide(Gravity.LEFT));
                mTimerLayout.setVisibility(View.INVISIBLE);
                mTimerLayout.postDelayed(new Runnable() { @Override public void run() {
                    TransitionManager.endTransitions(mDialogContainer);
                    mTimerLayout.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(mDialogContainer, new Slide(Gravity.RIGHT));
                    mConfirmLayout.setVisibility(View.VISIBLE);
                }
                }, 400);
            }else if(vid ==R.id.close_dialog){
                dismiss();
            }else if(vid ==R.id.confirm_button_left){
                dismiss();
            }else if(vid ==R.id.confirm_button_right){
                commitBirthday();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        rxRequest.destroy();
        // clear disposes pending requests yet keeps the container usable if the dialog is shown
        // again.
        compositeDisposable.clear();
    }
}
