/*
 * Screen where the user enters a phone number to bind. It acts as the passive view of a
 * LoginInputPhoneNumberPresenter obtained from UserLoginHelper. Every text change is passed to the
 * presenter, which drives the screen back through the view methods: error text, button enabling
 * and label, delete button, progress bar and keyboard. The finish button asks the presenter for a
 * verification code, and goVerificationAcitivity then opens ThirdVerificationCodeActivity. A
 * CloseActivityEvent posted on EventBus closes the screen.
 */
package com.fenvaza.loginhome;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.fenvaza.UserLoginHelper;
import com.fenvaza.input_vp.LoginInputPhoneNumberPresenter;
import com.fenvaza.input_vp.LoginInputPhoneNumberView;
import com.fenvaza.verification_code_ui.ThirdVerificationCodeActivity;
import com.aldatro.bus.base.event.CloseActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneNumberActivity extends BaseActivity implements LoginInputPhoneNumberView {


    private TextView errorText;
    private ImageView backButton;
    private LoginInputPhoneNumberPresenter presenter;
    private ImageView deleteButton;
    private EditText editName;
    private TextView finishButton;
    private TextView finishButtonText;
    private ProgressBar finishProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        // On KitKat and later the status and navigation bars become translucent, so the layout
        // draws underneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        hiddenAcitonBar();
        // The order matters: initData creates the presenter that initView's final onViewCreate
        // call uses, and initListener needs the views that initView has found.
        initData();
        initView();
        initListener();
    }

    /**
     * Runs on the main thread, so any sender can close this screen by posting CloseActivityEvent
     * from any thread.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void finishAcitiviy(CloseActivityEvent event){
        finish();
    }
    private void initData(){
        EventBus.getDefault().register(this);
        presenter = UserLoginHelper.INSTANCE.createDanceLoginHomePresenter(this);
    }


    private void initView(){
        errorText = findViewById(R.id.error_text);
        backButton = findViewById(R.id.back_button);
        editName = findViewById(R.id.edit_name);
        deleteButton = findViewById(R.id.deleteButton);
        finishButton = findViewById(R.id.finishButton);
        finishButtonText = findViewById(R.id.finishButtonText);
        finishProgress = findViewById(R.id.finishProgress);
        // Called only after every field is assigned, so view callbacks the presenter makes at this
        // point find their widgets.
        presenter.onViewCreate();
    }

    private void initListener(){

        // Closes the screen and tears down the shared login helper state, the same as the hardware
        // back key in onBackPressed.
        backButton.setOnClickListener(v -> {
            finish();
            UserLoginHelper.INSTANCE.doDestroy();
        });

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText("") from cleanPhoneNubmer, so the
                // presenter also sees an empty input.
                presenter.underInput(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        finishButton.setOnClickListener(v -> {
            presenter.GetVerificationCode();
        });

        deleteButton.setOnClickListener(v -> {
            presenter.deleteButtonClick();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }


    //接口
    @Override
    public String getPhoneNumber() {
        // Returns the raw text with no trimming, so any validation is left to the presenter.
        return editName.getText().toString();
    }

    @Override
    public void showErrorPhoneNumberUI() {
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorPhoneNumberUI() {
        // GONE collapses the error line's space, unlike the login home screen, which uses
        // INVISIBLE.
        errorText.setVisibility(View.GONE);
    }

    @Override
    public void setButtonEnable(boolean isEnable) {
        // The clickable container and its label are toggled together so that their enabled styles
        // stay in step.
        finishButton.setEnabled(isEnable);
        finishButtonText.setEnabled(isEnable);
    }

    @Override
    public void showButtonText(String s) {
        finishButtonText.setText(s);
    }

    @Override
    public void setPhoneNumberEnable(boolean isEnable) {
        editName.setEnabled(isEnable);
    }

    @Override
    public boolean isAddPlayer() {
        // Always false here, which tells the shared presenter this screen is not adding a player.
        return false;
    }

    @Override
    public void isShowDeleteNumber(boolean isShow) {
        if (isShow){
            deleteButton.setVisibility(View.VISIBLE);
        }else {
            deleteButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void cleanPhoneNubmer() {
        // Clearing the field triggers the TextWatcher, so the presenter receives underInput("").
        editName.setText("");
    }

    @Override
    public void setSoftInputIsShow(boolean inputIsShow) {
        if (inputIsShow){
            SmileyPickerUtility.showKeyBoard(editName);
        }else {
            SmileyPickerUtility.hideSoftInput(editName);
        }
    }

    @Override
    public void setProgressBarShow(boolean isShow) {
        if (isShow){
            finishProgress.setVisibility(View.VISIBLE);
        }else {
            finishProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showToast(this,s);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the screen, which matches the back button's
        // teardown.
        UserLoginHelper.INSTANCE.doDestroy();
    }

    @Override
    public void goVerificationAcitivity() {
        // Starts the next screen with a plain Intent and no extras, unlike the login home screen,
        // which may forward its launch extras.
        startActivity(new Intent(this, ThirdVerificationCodeActivity.class));
    }
}
