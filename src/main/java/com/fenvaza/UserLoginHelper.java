/*
 * Keeps the login flow's shared state in one enum singleton: the phone number, third-party login
 * ids, profile fields and countdown duration that several screens write and read. Network calls
 * are passed straight through to one RxRequest as Flowables that the caller subscribes to.
 * countDown runs a one-second ticker that delivers each tick on the main thread to the registered
 * listeners. The presenter factories build presenters from the stored fields, so those fields must
 * be set first. loginSuccess saves the user, binds push and announces the login, while doDestroy
 * destroys the request wrapper and resets every field through clean.
 */
package com.fenvaza;

import com.ShareHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.decouple.user.UserLoginManager;
import com.evvenix.push.PushHelper;
import com.fenvaza.improve_personal_data_vp.ImprovePersonalDataFinishView;
import com.fenvaza.improve_personal_data_vp.ImprovePersonalDataPresenter;
import com.fenvaza.input_vp.LoginInputPhoneNumberPresenter;
import com.fenvaza.input_vp.LoginInputPhoneNumberView;
import com.fenvaza.third_login_vp.ThirdLoginPresenter;
import com.fenvaza.third_login_vp.ThirdLoginView;
import com.fenvaza.verification_code_vp.VerificationCodePresenter;
import com.fenvaza.verification_code_vp.VerificationCodeView;
import com.aldatro.bus.base.bean.CheckCodeBean;
import com.aldatro.bus.base.bean.InitBabyInfoBean;
import com.aldatro.bus.base.bean.ThirdLoginBean;
import com.aldatro.bus.base.bean.VerificationCodeBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.LoginEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public enum UserLoginHelper{
    INSTANCE;

    /**
     * Every Flowable method below goes through this one instance, and doDestroy calls destroy on
     * it.
     */
    private RxRequest rxWrapper = new RxRequest();

    /**
     * The countDown ticks iterate a copy of this list on the main thread, so a listener may
     * unregister itself inside onNext.
     */
    private List<CountDownListener> countDownListeners = new ArrayList<>();
    private Disposable disposable;

    public String phoneNumber;
    public String imageUrl;
    public String userName;
    /**
     * Passed into VerificationCodePresenter when it is created; clean sets it back to 0.
     */
    public int currentDuration = 0;
    public String thirdType;
    public String code;
    public boolean isThirdLogin;
    public String openId;
    public String openToken;
    public String uniconId;
    public String sex;

    /**
     * Saves the user, binds the push alias to that user id, posts a LoginEvent with logined set to
     * true, and then tells UserLoginManager, in that order.
     */
    public void loginSuccess(UserBaseBean userBaseBean) {
        AppEngine.getInstance().getUserInfoHelper().saveUser(userBaseBean);
        PushHelper.bindAlias(AppEngine.getInstance().getApp(), userBaseBean.getUserId());
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setLogined(true);
		EventBus.getDefault().post(loginEvent);
        UserLoginManager.INSTANCE.loginSuccess();
    }

    public void loginFail(){
        UserLoginManager.INSTANCE.loginFail();
    }

    /**
     * Holds the one running interval subscription, so a new countDown call can cancel the previous
     * ticker.
     */
    private Disposable countDownTask;

    public void registCountDown(CountDownListener countDownListener) {
        countDownListeners.add(countDownListener);
    }
    public void unregistCountDown(CountDownListener countDownListener) {
        countDownListeners.remove(countDownListener);
    }

    /**
     * Disposing the previous ticker first means only one ticker runs, and every call starts again
     * from tick 0. interval emits 0 after one second, then 1, 2 and so on, timed on the io
     * scheduler and observed on the main thread. Listeners get the raw tick count, not the seconds
     * left.
     */
    public void countDown(){
        if (countDownTask != null){
            countDownTask.dispose();
        }
        countDownTask = Flowable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The ticker stops itself only after tick 60 and only while no listener is
                    // registered. For example, if the list is empty at tick 61, it is disposed; if
                    // a listener is still registered, ticks go on past 60 until one arrives with
                    // an empty list.
                    if (aLong > 60){
                        if (countDownListeners.size() == 0){
                            countDownTask.dispose();
                        }
                    }
                    // The copy lets a listener add or remove listeners during onNext without
                    // breaking the loop.
                    for (CountDownListener countDownListener : new ArrayList<>(countDownListeners)){
                        countDownListener.onNext(aLong);
                    }
                });
    }

    /**
     * Resets only the public flow fields; registered listeners and the running countDownTask are
     * left as they are.
     */
    public void clean() {
        phoneNumber = null;
        imageUrl = null;
        userName = null;
        currentDuration = 0;
        thirdType = null;
        code = null;
        isThirdLogin = false;
        openId = null;
        openToken = null;
        uniconId = null;
        sex = null;
    }

    public LoginInputPhoneNumberPresenter createDanceLoginHomePresenter(LoginInputPhoneNumberView view){
        return new LoginInputPhoneNumberPresenter(view);
    }

    public ImprovePersonalDataPresenter createImprovePersonDataFinishPresenter(ImprovePersonalDataFinishView view){
        return new ImprovePersonalDataPresenter(view);
    }

    public ThirdLoginPresenter createThirdLoginPresenter(ThirdLoginView view, ShareHelper shareHelper){
        return new ThirdLoginPresenter(view, shareHelper);
    }

    /**
     * Reads the stored phoneNumber and currentDuration, so they must be set before this is called.
     * The isThirdLogin argument is used here, not the field of the same name. thirdType is passed
     * on only when it is not null.
     */
    public VerificationCodePresenter createVerificationCodePresenter(VerificationCodeView verificationCodeView, boolean isThirdLogin){
        VerificationCodePresenter verificationCodePresenter = new VerificationCodePresenter(verificationCodeView, phoneNumber, currentDuration);
        verificationCodePresenter.setThirdLogin(isThirdLogin);
        if (thirdType != null){
            verificationCodePresenter.setThirdType(thirdType);
        }
        return verificationCodePresenter;
    }

    /**
     * This method and the four after it return rxWrapper's Flowable unchanged, with no schedulers
     * applied here.
     */
    public Flowable<VerificationCodeBean> getVerificationCode(String phoneNumber, String thirdType, String verifyType){
        return rxWrapper.getVerificationCode(phoneNumber, thirdType, verifyType);
    }

    public Flowable<InitBabyInfoBean> initBabyInfo(int sex , int relation , long date){
        return rxWrapper.initBabyInfo(sex, relation, date);
    }

    public Flowable<ThirdLoginBean> thirdLogin(String openId, String openToken, String loginType, String uniconId, String nickName, String avatar){
        return rxWrapper.thirdLogin(openId, openToken, loginType, uniconId, nickName, avatar);
    }

    public Flowable<ThirdLoginBean> checkCodeWithPhone(String phoneNumber, String code, String checkcodeType){
        return rxWrapper.checkCodeWithPhone(phoneNumber, code, checkcodeType);
    }

    public Flowable<CheckCodeBean> checkCode(String phoneNumber, String code, String loginType, String checkcodeType){
        return rxWrapper.checkCode(phoneNumber, code, loginType, checkcodeType);
    }

    /**
     * Destroys the request wrapper before clearing the shared fields; the countdown ticker is not
     * stopped here.
     */
    public void doDestroy() {
        rxWrapper.destroy();
        clean();
    }

    /**
     * Receives the tick count, which starts at 0.
     */
    public interface CountDownListener {
        void onNext(long second);
    }
}
