/*
 * Verification-code screen that pairs a VerificationCodePresenter, which holds the phone number
 * and takes the finished code from the InputLayout, with a LoginInputPhoneNumberPresenter, which
 * requests a new code when the get-number text is tapped. The presenters call back through the two
 * view interfaces to switch the buttons, the resend layout, the progress bars, the error text and
 * the keyboard, and to leave for the personal-data or main page. Both exits read a link-type extra
 * from the launching intent. When that extra is present, the launching intent's extras are
 * forwarded to the next page, so an entry from outside the app keeps its data. Any
 * CloseActivityEvent on the default EventBus finishes the screen.
 */
package com.fenvaza.verification_code_ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.InputLayout;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.improve_personal_data_ui.ImprovePersonalDataActivity;
import com.fenvaza.input_vp.LoginInputPhoneNumberPresenter;
import com.fenvaza.input_vp.LoginInputPhoneNumberView;
import com.fenvaza.loginhome.ThirdLoginHomeActivity;
import com.fenvaza.verification_code_vp.VerificationCodePresenter;
import com.fenvaza.verification_code_vp.VerificationCodeView;
import com.aldatro.bus.base.event.CloseActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码界面
 */
public class VerificationCodeActivity extends BaseActivity implements VerificationCodeView, LoginInputPhoneNumberView {

    private VerificationCodePresenter verificationPresenter;
    private LoginInputPhoneNumberPresenter loginPresenter;

    private InputLayout inputLayout;
    private TextView errorText;
    private ProgressBar progressBarBottom;
    private TextView phoneNumberText;
    private TextView getNumberText;
    private TextView getCodeText;
    private ProgressBar progressBar;
    /**
     * Resend-code container; it starts disabled in initView and is then switched only by
     * setButtonEnable.
     */
    private FrameLayout mReSendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_verification_code);
        hiddenAcitonBar();
        // initData must come first because initView reads the phone number from
        // verificationPresenter straight after binding phoneNumberText.
        initData();
        initView();
        initListener();
    }

    /**
     * Runs on the main thread, so finish is called on the UI thread even if the event was posted
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAcitiviy(CloseActivityEvent event) {
        finish();
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // Passes false as the second argument to the helper, where ThirdVerificationCodeActivity
        // passes true.
        verificationPresenter = UserLoginHelper.INSTANCE.createVerificationCodePresenter(this, false);
        loginPresenter = UserLoginHelper.INSTANCE.createDanceLoginHomePresenter(this);
    }

    private void initView() {
        phoneNumberText = findViewById(R.id.phone_number_text);
        // The number is shown as returned, with no prefix added.
        phoneNumberText.setText(verificationPresenter.getPhoneNumber());
        errorText = findViewById(R.id.error_text);
        inputLayout = findViewById(R.id.input_box);
        getNumberText = findViewById(R.id.get_number_text);
        getCodeText = findViewById(R.id.get_code_text);
        progressBar = findViewById(R.id.get_code_progress);
        progressBarBottom = findViewById(R.id.config_progress_bar);
        mReSendLayout = findViewById(R.id.resend_code_layout);
        // Keeps the resend layout unclickable until a presenter calls setButtonEnable(true).
        mReSendLayout.setEnabled(false);
        // Both presenters start only after all views are bound, so any call back into this view
        // finds its widgets.
        loginPresenter.onViewCreate();
        verificationPresenter.onViewCreate();
    }

    private void initListener() {
        getNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the get-number text ask the login presenter for a new code.
                loginPresenter.GetVerificationCode();
            }
        });

        inputLayout.setInputListener(new InputLayout.InputListener() {
            @Override
            public void onInputFinish(String number) {
                verificationPresenter.inputFinish(number);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        verificationPresenter.detach();
        loginPresenter.detach();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void goEditUserDataActivity() {
        // There are three outcomes. With no launching intent, or with an empty link type, the
        // personal-data page opens plainly. With a non-empty link type, it opens with every extra
        // of the launching intent copied over.
        Intent mLinkIntent = getIntent();
        if (mLinkIntent == null) {
            ActivityUtils.next(VerificationCodeActivity.this, ImprovePersonalDataActivity.class);
            LogTool.e("MWindow", "Verification intent is null");
        } else {
            String linkType = mLinkIntent.getStringExtra(ThirdLoginHomeActivity.getStartAppFlag());
            LogTool.e("MWindow", "Verification linkType:" + linkType);
            // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both
            // take the plain path.
            if (TextUtils.isEmpty(linkType)) {
                ActivityUtils.next(VerificationCodeActivity.this, ImprovePersonalDataActivity.class);
            } else { //从外部直接进入应用内
                Intent nIntent = new Intent();
                // Copies the whole extras bundle, not just the link type, so the next page
                // receives all values the app was opened with.
                nIntent.putExtras(mLinkIntent.getExtras());
                nIntent.setClass(VerificationCodeActivity.this, ImprovePersonalDataActivity.class);
                startActivity(nIntent);
            }
        }
    }

    @Override
    public void goMainActivity() {
        // Mirrors goEditUserDataActivity, but the forwarded case needs the concrete main-page
        // class from TopicHelper to build an explicit intent.
        Intent mLinkIntent = getIntent();
        if (mLinkIntent == null) {
            AppEngine.getInstance().getTopicHelper().gotoPage(VerificationCodeActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
            LogTool.e("MWindow", "Verification intent is null");
        } else {
            String linkType = mLinkIntent.getStringExtra(ThirdLoginHomeActivity.getStartAppFlag());
            LogTool.e("MWindow", "Verification linkType:" + linkType);
            if (TextUtils.isEmpty(linkType)) {
                AppEngine.getInstance().getTopicHelper().gotoPage(VerificationCodeActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
            } else {
                Intent nIntent = new Intent();
                // May be null; in that case navigation falls back to gotoPage with null, and the
                // launching intent's extras are not forwarded.
                Class intentClass = AppEngine.getInstance().getTopicHelper().getInternalPage(TopicHelper.INTERNAL_PAGE_MAIN);
                if (intentClass == null) {
                    AppEngine.getInstance().getTopicHelper().gotoPage(VerificationCodeActivity.this, TopicHelper.INTERNAL_PAGE_MAIN, null);
                } else {
                    nIntent.setClass(VerificationCodeActivity.this, intentClass);
                    nIntent.putExtras(mLinkIntent.getExtras());
                    startActivity(nIntent);
                }
            }
        }
    }

    @Override
    public void setInputBoxEnable(boolean isEnable) {

    }

    @Override
    public void setErrorTextIsShow(boolean isShow) {
        if (isShow) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowProgressBar(boolean isShow) {
        if (isShow) {
            progressBarBottom.setVisibility(View.VISIBLE);
        } else {
            progressBarBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowSoftInput(boolean isShow) {
        inputLayout.setShowSoftInput(isShow);
    }

    @Override
    public String getPhoneNumber() {
        return verificationPresenter.getPhoneNumber();
    }

    @Override
    public void showErrorPhoneNumberUI() {

    }

    @Override
    public void hideErrorPhoneNumberUI() {

    }

    @Override
    public void setButtonEnable(boolean isEnable) {
        getNumberText.setEnabled(isEnable);
        getCodeText.setEnabled(isEnable);
        // The resend container is toggled here too, so it follows the same enabled state as the
        // two code texts.
        mReSendLayout.setEnabled(isEnable);
    }

    @Override
    public void showButtonText(String buttonText) {
        getCodeText.setText(buttonText);
    }

    @Override
    public void setPhoneNumberEnable(boolean isEnable) {

    }

    @Override
    public void isShowDeleteNumber(boolean isShow) {

    }

    @Override
    public void cleanPhoneNubmer() {

    }

    @Override
    public void setSoftInputIsShow(boolean inputIsShow) {

    }

    @Override
    public void setProgressBarShow(boolean isShow) {
        // Small progress bar next to the code text, separate from progressBarBottom, which
        // setShowProgressBar controls.
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void showToast(String toastText) {
        ToastUtil.showToast(VerificationCodeActivity.this, toastText);
    }

    @Override
    public void goVerificationAcitivity() {

    }

    /**
     * View-only signature as used for layout onClick handlers; closes the screen.
     */
    public void onBackClick(View view) {
        finish();
    }
}
