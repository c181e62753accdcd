/*
 * Screen operations the verification-code presenter calls: error text, keyboard, input, progress,
 * navigation and toasts.
 */
package com.fenvaza.verification_code_vp;

public interface VerificationCodeView {

    void setErrorTextIsShow(boolean isShow);

    void setShowSoftInput(boolean isShow);

    void setInputBoxEnable(boolean enable);

    void setShowProgressBar(boolean isShow);

    void goMainActivity();

    void goEditUserDataActivity();

    void showToast(String msg);
}
