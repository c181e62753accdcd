/*
 * Drives the phone-number login screen: it updates the clear icon and send button as the number is
 * typed, checks the number, requests an SMS code and moves on once the server answers with code
 * "200". A countdown listener is registered with the shared UserLoginHelper in onViewCreate and
 * removed in detach. On each tick it rewrites the button text and stores the tick in count, which
 * haveNumber reads so typing cannot re-enable the button during a countdown.
 */
package com.fenvaza.input_vp;

import android.text.TextUtils;

import com.fenvaza.BaseLoginPresenter;
import com.fenvaza.UserLoginHelper;
import com.aldatro.bus.base.bean.VerificationCodeBean;
import com.aldatro.bus.base.tools.CheckNumberUtils;

import io.reactivex.functions.Consumer;

public class LoginInputPhoneNumberPresenter extends BaseLoginPresenter {

    private LoginInputPhoneNumberView view;
    private UserLoginHelper.CountDownListener countDownListener;
    /**
     * Last tick received from the countdown; it only changes in onNext, so it stays 0 until the
     * first tick arrives.
     */
    private int count = 0;

    public LoginInputPhoneNumberPresenter(final LoginInputPhoneNumberView phoneNumberView) {
        this.view = phoneNumberView;

        countDownListener = new UserLoginHelper.CountDownListener() {
            @Override
            public void onNext(long time) {
                count = (int) time;
                // With time 15 the button shows the resend text with (45) and stays disabled; from
                // 60 on it is enabled with the plain resend text.
                if (time >= 60L) {
                    view.showButtonText("重新发送验证码");
                    view.setButtonEnable(true);
                } else {
                    view.showButtonText("重新发送验证码(" + (60L - time) + ")");
                    view.setButtonEnable(false);
                }
            }
        };
    }

    public void onViewCreate() {
        UserLoginHelper.INSTANCE.registCountDown(countDownListener);
    }

    public void underInput(String s) {
        if (TextUtils.isEmpty(s)) {
            phoneNumberCleared();
        } else {
            haveNumber();
        }
    }

    public void deleteButtonClick() {
        view.cleanPhoneNubmer();
    }

    private void phoneNumberCleared() {
        view.hideErrorPhoneNumberUI();
        view.isShowDeleteNumber(false);
        view.setButtonEnable(false);
    }

    private void haveNumber() {
        view.isShowDeleteNumber(true);
        // Enables the button only before any tick (0) or after the count reaches 60, so a running
        // countdown keeps it off.
        if (count >= 60 || count == 0) {
            view.setButtonEnable(true);
        }
    }

    public void GetVerificationCode() {
        String verifyType;
        // Type "4" is sent for third-party login, "2" otherwise.
        if (UserLoginHelper.INSTANCE.isThirdLogin) {
            verifyType = "4";
        } else {
            verifyType = "2";
        }
        final String phoneNumber = view.getPhoneNumber();
        if (!checkMobileNumber(phoneNumber)) {
            view.showErrorPhoneNumberUI();
            return;
        }
        view.setProgressBarShow(true);
        // Button and number field stay locked while the request runs; each failure path below
        // unlocks them again.
        showUnderGetCodeView(false);

        compositeDisposable.add(UserLoginHelper.INSTANCE.getVerificationCode(phoneNumber,
                UserLoginHelper.INSTANCE.thirdType,
                verifyType)
                .subscribe(new Consumer<VerificationCodeBean>() {
                    @Override
                    public void accept(VerificationCodeBean verificationCodeBean) throws Exception {
                        // On success the button is not re-enabled here; the countdown started by
                        // countDown() sets it through the listener.
                        if (verificationCodeBean.getCode().equals("200")) {
                            view.setProgressBarShow(false);
                            view.setPhoneNumberEnable(true);
                            UserLoginHelper.INSTANCE.countDown();
                            view.showToast("短信已发送");
                            UserLoginHelper.INSTANCE.phoneNumber = phoneNumber;
                            view.goVerificationAcitivity();
                        } else {
                            showUnderGetCodeView(true);
                            view.setProgressBarShow(false);
                            view.showToast(verificationCodeBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showUnderGetCodeView(true);
                        view.setProgressBarShow(false);
                        view.showToast("提交失败，请检查网络后重试");
                    }
                }));
    }

    private boolean checkMobileNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || !CheckNumberUtils.isMobileNO(phoneNumber))
            return false;
        return true;
    }

    private void showUnderGetCodeView(boolean b) {
        view.setButtonEnable(b);
        view.setPhoneNumberEnable(b);
    }

    @Override
    public void detach() {
        super.detach();
        // Mirrors the registration in onViewCreate; without it the helper would keep a listener
        // that still writes to this view.
        UserLoginHelper.INSTANCE.unregistCountDown(countDownListener);
    }
}
