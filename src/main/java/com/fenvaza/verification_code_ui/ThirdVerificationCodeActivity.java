/*
 * Verification-code screen that wires two presenters to one layout. A VerificationCodePresenter
 * supplies the phone number and receives the code typed into the InputLayout, while a
 * LoginInputPhoneNumberPresenter requests a new code when the get-number text is tapped. Both
 * presenters drive the screen back through the view interfaces this activity implements: they
 * toggle the buttons, progress bars, error text and soft keyboard, and open the personal-data or
 * main page. onCreate must run initData before initView, since initView reads the phone number
 * from the verification presenter. A CloseActivityEvent posted on the default EventBus closes the
 * screen.
 */
package com.fenvaza.verification_code_ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.InputLayout;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.improve_personal_data_ui.ImprovePersonalDataActivity;
import com.fenvaza.input_vp.LoginInputPhoneNumberPresenter;
import com.fenvaza.input_vp.LoginInputPhoneNumberView;
import com.fenvaza.verification_code_vp.VerificationCodePresenter;
import com.fenvaza.verification_code_vp.VerificationCodeView;
import com.aldatro.bus.base.event.CloseActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码界面
 */
public class ThirdVerificationCodeActivity extends BaseActivity implements VerificationCodeView, LoginInputPhoneNumberView {

    /**
     * Created in initData with the flag true; it owns the phone number shown and handles the
     * finished code.
     */
    private VerificationCodePresenter verificationPresenter;
    private LoginInputPhoneNumberPresenter loginPresenter;

    private InputLayout inputBox;
    private TextView errorText;
    /**
     * Bottom progress bar driven by setShowProgressBar, distinct from getCodeProgress, which
     * setProgressBarShow drives.
     */
    private ProgressBar progressBarBottom;
    private TextView phoneNumberText;
    private TextView getNumberText;
    private TextView getCodeText;
    private ProgressBar getCodeProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_verification_code);
        hiddenAcitonBar();
        // Order matters: initView dereferences verificationPresenter, so the presenters must exist
        // first, and initListener needs the views bound by initView.
        initData();
        initView();
        initListener();
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAcitiviy(CloseActivityEvent event) {
        finish();
    }

    private void initData() {
        EventBus.getDefault().register(this);
        verificationPresenter = UserLoginHelper.INSTANCE.createVerificationCodePresenter(this, true);
        loginPresenter = UserLoginHelper.INSTANCE.createDanceLoginHomePresenter(this);
    }

    private void initView() {
        phoneNumberText = findViewById(R.id.phone_number_text);
        getNumberText = findViewById(R.id.get_number_text);
        getCodeText = findViewById(R.id.get_code_text);
        getCodeProgress = findViewById(R.id.get_code_progress);
        inputBox = findViewById(R.id.input_box);
        errorText = findViewById(R.id.error_text);
        progressBarBottom = findViewById(R.id.config_progress_bar);
        // Prefixes the presenter's number with +86, so a number 123 is shown as +86123.
        phoneNumberText.setText("+86"+verificationPresenter.getPhoneNumber());
        // Called only after every findViewById above, so any callback the presenters make into
        // this view finds its widgets set.
        loginPresenter.onViewCreate();
        verificationPresenter.onViewCreate();
    }

    private void initListener() {
        getNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The get-number text requests a fresh code through the login presenter, not the
                // verification presenter.
                loginPresenter.GetVerificationCode();
            }
        });

        inputBox.setInputListener(new InputLayout.InputListener() {
            @Override
            public void onInputFinish(String number) {
                // The entered code is handed straight to the verification presenter once
                // InputLayout reports input finished.
                verificationPresenter.inputFinish(number);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPresenter.detach();
        verificationPresenter.detach();
    }

    @Override
    public void goVerificationAcitivity() {

    }

    @Override
    public void goMainActivity() {
        AppEngine.getInstance().getTopicHelper().gotoPage(this, TopicHelper.INTERNAL_PAGE_MAIN, null);
    }

    @Override
    public void goEditUserDataActivity() {
        startActivity(new Intent(ThirdVerificationCodeActivity.this, ImprovePersonalDataActivity.class));
    }

    @Override
    public void setInputBoxEnable(boolean isEnable) {
        inputBox.setEnabled(isEnable);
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
        inputBox.setShowSoftInput(isShow);
    }

    @Override
    public String getPhoneNumber() {
        // Answers from the verification presenter's number rather than from any field here.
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
        // Both code-request texts are enabled or disabled together so they stay in step.
        getNumberText.setEnabled(isEnable);
        getCodeText.setEnabled(isEnable);
    }

    @Override
    public void showButtonText(String buttonText) {
        // Only getCodeText receives the text; getNumberText keeps its own label.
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
        if (isShow) {
            getCodeProgress.setVisibility(View.VISIBLE);
        } else {
            getCodeProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    @Override
    public void showToast(String toastText) {
        ToastUtil.showToast(ThirdVerificationCodeActivity.this, toastText);
    }

    /**
     * Has the View-only signature Android expects of a layout onClick handler; it simply closes
     * the screen.
     */
    public void onBackClick(View view) {
        finish();
    }
}
