/*
 * Holds one pending login request for the app. startToLogin opens the login page and remembers a
 * listener with the caller's code, and the first of loginSuccess or loginFail delivers that code
 * and drops the listener.
 */
package com.evvenix.decouple.user;

import android.app.Activity;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;

public enum UserLoginManager {
    INSTANCE;
    private LoginListener loginListener;
    private int mCode ;

    public interface LoginListener {
        void onLoginSuccess(int code);

        void onLoginFail(int code);
    }

    /**
     * A second call made before a result arrives replaces the earlier listener, which then never
     * hears back.
     */
    public void startToLogin(Activity activity, int code , LoginListener loginListener) {
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, TopicHelper.EXTERNAL_LOGIN_HOME, null);
        this.loginListener = loginListener;
        mCode = code;
    }

    public void loginSuccess() {
        if (loginListener != null) {
            loginListener.onLoginSuccess(mCode);
            loginListener = null;
        }
    }

    public void loginFail() {
        if (loginListener != null) {
            loginListener.onLoginFail(mCode);
            loginListener = null;
        }
    }
}
