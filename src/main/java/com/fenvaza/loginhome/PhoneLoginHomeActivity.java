/*
 * Phone-number login entry screen. It is both the number-input view for
 * LoginInputPhoneNumberPresenter and the ThirdLoginView for third-party login. Typing feeds
 * presenter.underInput, and the presenter updates the error text, the get-code button, the delete
 * button and the progress bar through the view methods. Tapping get code hides the keyboard and
 * then requests a code. goVerificationAcitivity opens VerificationCodeActivity and carries over
 * the launch extras when a start-app flag is present. The canFinish flag, set through
 * setCanFinish, gates both the back image and the back key; the third-party loading overlay is
 * dismissed before the screen can be left.
 */
package com.fenvaza.loginhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.input_vp.LoginInputPhoneNumberPresenter;
import com.fenvaza.input_vp.LoginInputPhoneNumberView;
import com.fenvaza.third_login_vp.ThirdLoginView;
import com.fenvaza.verification_code_ui.VerificationCodeActivity;
import com.aldatro.bus.base.event.CloseActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginHomeActivity extends BaseActivity implements LoginInputPhoneNumberView, ThirdLoginView {


    private TextView getNumberText;
    private EditText inputPhoneNumberEdit;

    private LoginInputPhoneNumberPresenter presenter;
    private TextView errorText;
    private TextView deleteNumberText;
    private ImageView backImage;
    private TextView getCodeText;
    private ProgressBar progressBar;
    //第三方登陆相关
    private RelativeLayout thirdLoginLoading;//第三方登陆加载组件
    /**
     * Starts as true. While it is false, both the on-screen back image and the hardware back key
     * do nothing.
     */
    private boolean canFinish = true;//是否可以退出界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dance_login);
        hiddenAcitonBar();
        initData();
        initView();
        initListener();
    }
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void finishAcitiviy(CloseActivityEvent event) {
        finish();
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // The presenter is obtained first, and then the shared helper's clean() runs each time
        // this screen is created.
        presenter = UserLoginHelper.INSTANCE.createDanceLoginHomePresenter(this);
        UserLoginHelper.INSTANCE.clean();
    }

    private void initView() {
        getNumberText = findViewById(R.id.get_number_text);

        inputPhoneNumberEdit = findViewById(R.id.input_phone_number);
        errorText = findViewById(R.id.error_text);
        getCodeText = findViewById(R.id.get_code_text);
        progressBar = findViewById(R.id.get_code_progress);
        deleteNumberText = findViewById(R.id.delete_number_text);
        backImage = findViewById(R.id.back_button);
        thirdLoginLoading = findViewById(R.id.third_login_layout);
        // Called last, after every view field is set, so presenter callbacks made here find their
        // widgets.
        presenter.onViewCreate();
    }

    private void initListener() {
        backImage.setOnClickListener(v -> {
            // When leaving is allowed, this path closes the screen, tears down the helper and also
            // reports loginFail. The hardware back key does neither of the last two.
            if (canFinish){
                finish();
                UserLoginHelper.INSTANCE.doDestroy();
                UserLoginHelper.INSTANCE.loginFail();
            }
        });

        inputPhoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.underInput(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //获取验证码点击事件
        getNumberText.setOnClickListener(v -> {
            // The keyboard is hidden before the request starts, so it does not cover the progress
            // or error feedback.
            hideSoftInput();
            presenter.GetVerificationCode();
        });

        deleteNumberText.setOnClickListener(v -> presenter.deleteButtonClick());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is raised on every resume, including a return from the verification screen.
        showKeyBoard(inputPhoneNumberEdit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public String getPhoneNumber() {
        // The null guard returns "" if the presenter asks for the number before initView has
        // assigned the field.
        return (inputPhoneNumberEdit==null)?"":inputPhoneNumberEdit.getText().toString();
    }


    @Override
    public void showErrorPhoneNumberUI() {
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorPhoneNumberUI() {
        // INVISIBLE keeps the error line's space, so hiding the error does not shift the layout
        // below it.
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setButtonEnable(boolean isEnable) {
        getNumberText.setEnabled(isEnable);
        getCodeText.setEnabled(isEnable);
    }

    @Override
    public void isShowDeleteNumber(boolean isShow) {
        if (isShow) {
            deleteNumberText.setVisibility(View.VISIBLE);
        } else {
            deleteNumberText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showButtonText(String s) {
        getCodeText.setText(s);
    }

    @Override
    public void setPhoneNumberEnable(boolean isEnable) {
        inputPhoneNumberEdit.setEnabled(isEnable);
    }

    @Override
    public void cleanPhoneNubmer() {
        inputPhoneNumberEdit.setText("");
    }

    @Override
    public void setSoftInputIsShow(boolean inputIsShow) {
        if (inputIsShow){
            SmileyPickerUtility.showKeyBoard(inputPhoneNumberEdit);
        }else {
            SmileyPickerUtility.hideSoftInput(inputPhoneNumberEdit);
        }
    }

    @Override
    public void setProgressBarShow(boolean isShow) {
        if (isShow){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void goBindActivity() {
        startActivity(new Intent(this, BindPhoneNumberActivity.class));
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showToast(this,s);
    }


    @Override
    public void showToast(@StringRes int res) {
        // Resolves the string resource here, so the presenter can pass an id instead of text.
        ToastUtil.showToast(this,getString(res));
    }

    @Override
    public void setCanFinish(boolean canFinish) {
        // Set by the third-party login flow, which can block leaving the screen while a login is
        // in progress.
        this.canFinish = canFinish;
    }

    @Override
    public void setShowLoading(boolean isShow) {
        if (isShow){
            thirdLoginLoading.setVisibility(View.VISIBLE);
        }else {
            thirdLoginLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void goVerificationAcitivity() {
        //带有启动标记时，把原 extras 一并传给验证码界面
        Intent mLinkIntent = getIntent();
        // Without a launch intent, the verification screen opens with no extras and the case is
        // logged.
        if (mLinkIntent == null) {
            ActivityUtils.next(this, VerificationCodeActivity.class);
            LogTool.e("MWindow", "PhoneLogin intent is null");
        } else {
            String linkType;
            // The extra is looked up under the key from ThirdLoginHomeActivity.getStartAppFlag().
            // A missing or empty value counts the same as no flag.
            linkType = mLinkIntent.getStringExtra(ThirdLoginHomeActivity.getStartAppFlag());
            LogTool.e("MWindow", "PhoneLogin linkType:" + linkType);
            if (TextUtils.isEmpty(linkType)) {
                ActivityUtils.next(this, VerificationCodeActivity.class);
            } else {
                Intent nIntent = new Intent();
                // Every extra of the launch intent is copied, not just the flag. For example, a
                // launch with the flag plus two other extras passes all three to
                // VerificationCodeActivity.
                nIntent.putExtras(mLinkIntent.getExtras());
                nIntent.setClass(this, VerificationCodeActivity.class);
                ActivityUtils.next(this, nIntent);
            }
        }
    }
    @Override
    public void onBackPressed() {
        if (canFinish) {
            // While the overlay is showing, the first back press only hides it and a second press
            // leaves. Neither press runs the helper teardown.
            if (thirdLoginLoading.getVisibility() == View.VISIBLE) {
                thirdLoginLoading.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean isAddPlayer() {
        // Always false, which tells the shared presenter this login screen is not adding a player.
        return false;
    }
}
