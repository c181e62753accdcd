/*
 * Shows an embedded year-month-day wheel for a baby's birth date, then submits sex, relation and
 * that date to a presenter. onCreate must run initView before initTimePicker, because the picker
 * is decorated into mFrameLayout, which initView looks up. Wheel changes and the finish button
 * both write the shared mDate field, which holds seconds since the epoch. The presenter calls back
 * through the view methods to toggle progress, show toasts or move to the generate screen.
 */
package com.fenvaza.improve_personal_data_ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.improve_personal_data_vp.ImprovePersonalDataFinishView;
import com.fenvaza.improve_personal_data_vp.ImprovePersonalDataPresenter;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.WheelTime;
import com.aldatro.bus.base.tools.BabyTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the view callbacks that the presenter from UserLoginHelper drives.
 */
public class ImprovePersonalDataFinishActivity extends BaseActivity implements ImprovePersonalDataFinishView {

    private FrameLayout mFrameLayout;
    private ImageView backButton;
    private TextView mBirthDay;
    private TextView finishButton;
    ImprovePersonalDataPresenter presenter;
    /**
     * Birth date in seconds at local midnight; 0 means no date has been picked yet.
     */
    long mDate;
    int mSex;
    int mReleate;
    private TimePickerView pvTime;
    private ProgressBar finishProgress;
    private long lastClickTime =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_personal_data_finish);
        hiddenAcitonBar();
        initData();
        initView();
        initTimePicker();
        initListener();
        // Shows the picker inline inside mFrameLayout rather than as a popup.
        pvTime.show(mFrameLayout,false);
    }

    private void initTimePicker(){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January; this date becomes the earliest
        // selectable day.
        startDate.set(2010,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(1,2,5);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = format.format(date);

                Date newDte = null;
                try {
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving
                    // local midnight.
                    newDte = format.parse(dateString);
                } catch (ParseException e) {
                    newDte = date;
                }
                mDate = newDte.getTime();
                // An epoch-zero result is replaced by the current time, so 0 keeps meaning
                // "unset".
                if(mDate ==0 ){
                    mDate = new Date().getTime();
                }
                //毫秒转为秒
                mDate = mDate / 1000;
                // The age text uses the untruncated date, not mDate.
                mBirthDay.setText("宝宝年龄为" + BabyTools.getAgeDesc(date, new Date()));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(getResources().getColor(R.color.l_1))
                .setContentSize(24)
                .setDate(selectedDate)
                .setTextColorCenter(getResources().getColor(R.color.t_7))
                .setRangDate(startDate, selectedDate)
                .setDecorView(mFrameLayout)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setOutSideCancelable(false)
                .build();
        pvTime.setTimeUpdateListener(new WheelTime.TimeUpdateListener() {
            @Override
            public void timeUpdate() {
                // Calls returnData on every wheel change so that onTimeSelect keeps mDate and the
                // age label current.
                pvTime.returnData();
            }
        });
        // Stops the back key from dismissing the picker.
        pvTime.setKeyBackCancelable(false);


    }

    private void initData(){
        presenter = UserLoginHelper.INSTANCE.createImprovePersonDataFinishPresenter(this);
        if(getIntent()!=null){
            // Missing extras default to -1; if there is no intent at all, mSex and mReleate stay
            // 0.
            mSex = getIntent().getIntExtra("sex",-1);
            mReleate = getIntent().getIntExtra("releate",-1);
        }
    }

    private void initView(){
        backButton = findViewById(R.id.back_button);
        mBirthDay = findViewById(R.id.brith_day);
        finishButton = findViewById(R.id.finishButton);
        mFrameLayout = findViewById(R.id.date_picker);
        finishProgress = findViewById(R.id.finishProgress);
    }
    private void initListener(){
        backButton.setOnClickListener(v -> finish());
        finishButton.setOnClickListener(v -> {
            // Ignores taps within 1000 ms of the last accepted tap.
            if(System.currentTimeMillis() - lastClickTime < 1000)
            {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // The progress bar appears at once, and the submit runs after a further 1000 ms delay.
            finishProgress.setVisibility(View.VISIBLE);
            finishButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the wheels were never moved, today's local midnight in seconds is
                    // submitted.
                    if(mDate == 0)
                    {
                        Date date = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = format.format(date);

                        Date newDte = null;
                        try {
                            newDte = format.parse(dateString);
                        } catch (ParseException e) {
                            newDte = date;
                        }
                        mDate = newDte.getTime();
                        mDate = mDate / 1000;
                    }
                    presenter.startModifyBabyInfo(mSex,mReleate,mDate);
                }
            },1000);

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears state held by the UserLoginHelper singleton along with this screen.
        UserLoginHelper.INSTANCE.doDestroy();
    }

    @Override
    public void setProgressBarShow(boolean isShow) {
        if(isShow){
            finishProgress.setVisibility(View.VISIBLE);
        }else{
            finishProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this,message);
    }

    @Override
    public void startNext() {
        // Closes this screen, then opens ImprovePersonalDataGenerateActivity.
        finish();
        ActivityUtils.next(this,ImprovePersonalDataGenerateActivity.class);
    }
}
