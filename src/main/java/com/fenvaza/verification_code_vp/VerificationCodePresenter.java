/*
 * Drives the verification-code screen, either for phone sign-in or for binding a phone to a
 * third-party account. inputFinish locks the view and submits the code. On success the user is
 * logged in and initBabyData fetches user content to choose the next screen; failures go to
 * doCheckCodeError or to inline handlers that unlock the input. Every subscription goes into the
 * shared compositeDisposable, so detach cancels pending work. setThirdLogin and setThirdType must
 * be called before inputFinish for the third-party path to run.
 */
package com.fenvaza.verification_code_vp;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.support.component.volley.VolleyError;
import com.fenvaza.BaseLoginPresenter;
import com.fenvaza.UserLoginHelper;
import com.aldatro.bus.base.bean.CheckCodeBean;
import com.aldatro.bus.base.bean.ThirdLoginBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.CloseActivityEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class VerificationCodePresenter extends BaseLoginPresenter {

    private VerificationCodeView view;
    private String phoneNumber;//手机号
    private long currentDuration;
    private RxRequest rxRequest;
    /**
     * Set before inputFinish runs: true sends verify type "4" through checkCode and bindUser,
     * while false sends "2" through checkCodeWithPhone.
     */
    private boolean isThirdLogin;
    private String thirdType;

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdLogin(boolean thirdLogin) {
        isThirdLogin = thirdLogin;
    }

    /**
     * The int duration is widened into the long field. compositeDisposable is inherited from the
     * base presenter and is created here because inputFinish, initBabyData and detach all use it.
     */
    public VerificationCodePresenter(VerificationCodeView view, String phoneNumber, int currentDuration) {
        this.view = view;
        this.phoneNumber = phoneNumber;
        this.currentDuration = currentDuration;
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void onViewCreate() {
        view.setShowSoftInput(true);
    }

    /**
     * Before the request, hides old error text, locks the input box, hides the keyboard and shows
     * progress. Each failure path later re-enables the input box, while success leaves it locked
     * and navigates away.
     */
    public void inputFinish(String code) {
        String verifyType;
        if (isThirdLogin){
            verifyType = "4";
        }else{
            verifyType = "2";
        }
        view.setErrorTextIsShow(false);
        view.setInputBoxEnable(false);
        view.setShowSoftInput(false);
        view.setShowProgressBar(true);
        if (isThirdLogin){
            compositeDisposable.add(UserLoginHelper.INSTANCE.checkCode(phoneNumber, code, thirdType, verifyType).subscribe(new Consumer<CheckCodeBean>() {
                @Override
                public void accept(CheckCodeBean checkCodeBean) throws Exception {
                    // The code is right: bind the phone to the third-party account, then sign in with it.
                    UserLoginHelper h = UserLoginHelper.INSTANCE;
                    // The bind request goes into the same container so detach cancels it too.
                    // flatMap starts thirdLogin only once bindUser emits, and an error at either
                    // step goes to doCheckCodeError.
                    compositeDisposable.add(rxRequest.bindUser(phoneNumber, code, thirdType, verifyType, h.userName, h.imageUrl,
                            h.sex, h.openId, h.openToken, h.uniconId)
                            .flatMap(userBean -> h.thirdLogin(h.openId, h.openToken, thirdType, h.uniconId, h.userName, h.imageUrl))
                            .subscribe(result -> {
                                h.loginSuccess(result.getData().getUserInfo());
                                initBabyData();
                            }, e -> doCheckCodeError(e)));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    doCheckCodeError(throwable);
                }
            }));
        }else{
            compositeDisposable.add(UserLoginHelper.INSTANCE.checkCodeWithPhone(phoneNumber, code, verifyType).subscribe(new Consumer<ThirdLoginBean>() {
                @Override
                public void accept(ThirdLoginBean result) throws Exception {
                    // A non-200 code arrives as a normal result rather than as an error, so it is
                    // handled here: the screen unlocks, shows the error text and toasts the
                    // server's message.
                    if ("200".equals(result.getCode())) {
                        UserLoginHelper.INSTANCE.code = code;
                        UserLoginHelper.INSTANCE.loginSuccess(result.getData().getUserInfo());
                        initBabyData();
                    } else {
                        view.setShowProgressBar(false);
                        view.setInputBoxEnable(true);
                        view.setErrorTextIsShow(true);
                        view.showToast(result.getMessage());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    doCheckCodeError(throwable);
                }
            }));
        }

    }

    public void initBabyData() {
        compositeDisposable.add(rxRequest.getUserUgcInfo().subscribe(new Consumer<BusUserUgcBean>() {
            @Override
            public void accept(BusUserUgcBean userUgcBean) throws Exception {
                // User content is saved only when the response holds a non-empty data list; a null
                // or empty response still falls through to the navigation choice.
                if (userUgcBean != null && userUgcBean.getData() != null && userUgcBean.getData().size() > 0) {
                    AppEngine.getInstance().getUserInfoHelper().saveUserUgc(userUgcBean);
                }
                // isInitBabyInfo decides between the main screen and the user data editor, and
                // both branches post the same event after navigating.
                if (AppEngine.getInstance().getUserInfoHelper().isInitBabyInfo()) {
                    view.goMainActivity();
                    // 登录成功 关闭登录类页面
                    EventBus.getDefault().post(new CloseActivityEvent());
                } else {
                    view.goEditUserDataActivity();
                    // 登录成功 关闭登录类页面
                    EventBus.getDefault().post(new CloseActivityEvent());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.setShowProgressBar(false);
                view.setInputBoxEnable(true);
                view.setErrorTextIsShow(true);
                view.showToast(throwable.getMessage());
            }
        }));
    }

    /**
     * Error code "705" shows the inline error text without a toast. Any other VolleyError, or any
     * non-Volley error, toasts the network message and leaves the error text hidden as inputFinish
     * set it.
     */
    final void doCheckCodeError(Throwable e) {
        if (e instanceof VolleyError) {
            String erroCodeCode = ((VolleyError) e).getmErrorCode();
            if ("705".equals(erroCodeCode)) {
                view.setShowProgressBar(false);
                view.setInputBoxEnable(true);
                view.setErrorTextIsShow(true);
            } else {
                view.setShowProgressBar(false);
                view.setInputBoxEnable(true);
                view.showToast("提交失败，请检查网络");
            }
        } else {
            view.setShowProgressBar(false);
            view.setInputBoxEnable(true);
            view.showToast("提交失败，请检查网络");
        }
    }

    @Override
    public void detach() {
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable.
        super.detach();
        rxRequest.destroy();
        compositeDisposable.clear();
    }
}
