/*
 * Screen calls the phone-number presenter makes: error display, clear icon, button and field
 * state, progress, toasts, reading the number and opening verification.
 */
package com.fenvaza.input_vp;

public interface LoginInputPhoneNumberView {

    void showErrorPhoneNumberUI();

    void hideErrorPhoneNumberUI();

    void isShowDeleteNumber(boolean b);

    void setButtonEnable(boolean b);

    void showButtonText(String text);

    void cleanPhoneNubmer();

    void goVerificationAcitivity();

    String getPhoneNumber();

    void showToast(String s);

    void setPhoneNumberEnable(boolean b);

    void setProgressBarShow(boolean b);

    void setSoftInputIsShow(boolean b);
}
