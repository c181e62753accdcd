/*
 * Runs third-party login: ShareHelper signs in on the chosen platform, flatMap passes the returned
 * credentials to UserLoginHelper.thirdLogin, and the server reply is routed to the view. A "200"
 * reply either starts the bind-phone path or records the user and calls initBabyData. initBabyData
 * then picks between finishing to the main page and the view's bind path. All subscriptions sit in
 * the inherited compositeDisposable, which detach clears.
 */
package com.fenvaza.third_login_vp;

import android.text.TextUtils;

import com.ShareHelper;
import com.ShareHelperImpl;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.fenvaza.BaseLoginPresenter;
import com.fenvaza.UserLoginHelper;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.bean.ThirdLoginBean;
import com.aldatro.bus.base.dao.RxRequest;

import io.reactivex.disposables.CompositeDisposable;

public class ThirdLoginPresenter extends BaseLoginPresenter {
    private ThirdLoginView view;
    private RxRequest rxRequest;
    /**
     * Platform credentials from the latest sign-in; set inside flatMap before goBindActivity can
     * read them in the same chain.
     */
    private ThirdLoginModel model;
    private ShareHelper shareHelper;

    public ThirdLoginPresenter(ThirdLoginView view, ShareHelper shareHelper) {
        this.view = view;
        this.shareHelper = shareHelper;
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    public void onWeiboLoginClick() {
        // Codes "1", "2" and "3" select QQ, WeChat and Weibo in thirdLogin and are also sent to
        // the server as the login type.
        thirdLogin("3");
    }

    public void onQQLoginClick() {
        thirdLogin("1");
    }

    public void onWXLoginClick() {
        thirdLogin("2");
    }

    private void thirdLogin(String thirdType) {
        // During the platform step back stays enabled; once credentials arrive, the flatMap below
        // disables it until the server replies.
        view.setCanFinish(true);
        view.setShowLoading(true);
        ShareEnum.PlatformType platformType = null;
        if ("1".equals(thirdType)) {
            platformType = ShareEnum.PlatformType.QQ;
        }
        if ("2".equals(thirdType)) {
            platformType = ShareEnum.PlatformType.WX_FRIEND;
        }
        if ("3".equals(thirdType)) {
            platformType = ShareEnum.PlatformType.SINA_WEIBO;
        }
        // Platform sign-in emits credentials, and flatMap switches the chain to the server login
        // request built from them.
        compositeDisposable.add(shareHelper.loginWithThird(platformType).flatMap(thirdLoginModel -> {
            view.setCanFinish(false);
            view.setShowLoading(true);
            model = thirdLoginModel;
            return UserLoginHelper.INSTANCE.thirdLogin(thirdLoginModel.getOpenid(), thirdLoginModel.getThird_token(), thirdType,
                    thirdLoginModel.getUnion_id(), thirdLoginModel.getNickname(), thirdLoginModel.getAvatar());
        }).subscribe(thirdLoginBean -> {
            view.setCanFinish(true);
            view.setShowLoading(false);
            // An account that still needs a phone goes to the bind screen. Otherwise a "200" reply
            // with an empty user id ends quietly: loading is hidden, with no toast and no navigation.
            if (thirdLoginBean.getCode().equals("200")) {
                BusUserBean.UserMasterBean userInfo = thirdLoginBean.getData().getUserInfo();
                if (thirdLoginBean.getData().isNeedBindPhone()) {
                    goBindActivity(thirdType);
                } else if (!TextUtils.isEmpty(userInfo.getUserId())) {
                    // The loading bar was already hidden above, so no spinner shows while
                    // initBabyData fetches.
                    UserLoginHelper.INSTANCE.loginSuccess(thirdLoginBean.getData().getUserInfo());
                    UserLoginHelper.INSTANCE.doDestroy();
                    initBabyData();
                }
            } else {
                view.showToast(thirdLoginBean.getMessage());
            }
        }, throwable -> {
            view.setCanFinish(true);
            view.setShowLoading(false);
            if (throwable instanceof ShareHelperImpl.ThirdLoginThrowable) {
                thirdLoginError((ShareHelperImpl.ThirdLoginThrowable) throwable);
            } else {
                view.showToast("提交失败，请检查网络");
            }
        }));
    }


    /**
     * Saves UGC only when the returned list is non-empty, then finishes to main if baby info is
     * initialised, else calls view.goBindActivity; on failure it cleans helper state and logs out.
     */
    public void initBabyData() {
        compositeDisposable.add(rxRequest.getUserUgcInfo().subscribe((BusUserUgcBean userUgcBean) -> {
            if (userUgcBean != null && userUgcBean.getData() != null && userUgcBean.getData().size() > 0) {
                AppEngine.getInstance().getUserInfoHelper().saveUserUgc(userUgcBean);
            }

            if (AppEngine.getInstance().getUserInfoHelper().isInitBabyInfo()) {
                view.finishActivity();
            } else {
                view.goBindActivity();
            }
        }, throwable -> {
            UserLoginHelper.INSTANCE.clean();
            view.setCanFinish(true);
            view.setShowLoading(false);
            view.showToast("获取宝宝信息失败");
            AppEngine.getInstance().getUserInfoHelper().logout();
        }));
    }

    /**
     * Copies the credentials into the UserLoginHelper singleton for the bind screen and normalises
     * sex: "男", "1" or "m" become "1"; "女", "2" or "f" become "2"; anything else, null included,
     * stays "0".
     */
    private void goBindActivity(String thirdType) {
        UserLoginHelper.INSTANCE.thirdType = thirdType;
        UserLoginHelper.INSTANCE.openToken = model.getThird_token();
        UserLoginHelper.INSTANCE.imageUrl = model.getAvatar();
        UserLoginHelper.INSTANCE.userName = model.getNickname();
        UserLoginHelper.INSTANCE.openId = model.getOpenid();
        UserLoginHelper.INSTANCE.uniconId = model.getUnion_id();
        UserLoginHelper.INSTANCE.sex = "0";
        if ("男".equals(model.getSexual()) || "1".equals(model.getSexual()) || "m".equals(model.getSexual())) {
            UserLoginHelper.INSTANCE.sex = "1";
        } else if ("女".equals(model.getSexual()) || "2".equals(model.getSexual()) || "f".equals(model.getSexual())) {
            UserLoginHelper.INSTANCE.sex = "2";
        }
        // Set last, because view.goBindActivity reads this flag to choose BindPhoneNumberActivity.
        UserLoginHelper.INSTANCE.isThirdLogin = true;
        view.goBindActivity();
    }

    private void thirdLoginError(ShareHelperImpl.ThirdLoginThrowable thirdLoginThrowable) {
        // An action type with no case here shows no message.
        switch (thirdLoginThrowable.getActionType()) {
            case ERROR:
                view.showToast(com.aldatro.bus.base.R.string.share_error_login);
                break;
            case ERROR_EMPYT_PLATFORM:
                view.showToast(com.aldatro.bus.base.R.string.share_empty_platform);
                break;
            case ERROR_NO_WX_CLIENT:
                view.showToast(com.aldatro.bus.base.R.string.share_error_no_wx_client);
                break;
            case ERROR_NO_QZONE_CLIENT:
                view.showToast(com.aldatro.bus.base.R.string.share_error_no_qzone_client);
                break;
            case CANCEL:
                view.showToast(com.aldatro.bus.base.R.string.share_login_cancel);
                break;
            case COMPLETE:
                view.showToast(com.aldatro.bus.base.R.string.third_login_empty);
                break;
            default:
                break;
        }
    }

    @Override
    public void detach() {
        rxRequest.destroy();
        // clear disposes the current subscriptions but leaves the container usable, unlike
        // dispose.
        compositeDisposable.clear();
    }
}
