/*
 * Callbacks ThirdLoginPresenter uses to drive the login screen's messages, loading, back key and
 * navigation.
 */
package com.fenvaza.third_login_vp;

import android.support.annotation.StringRes;

public interface ThirdLoginView {

    void showToast(String s);

    void showToast(@StringRes int res);

    void setCanFinish(boolean b);

    void setShowLoading(boolean b);

    void goBindActivity();

    void finishActivity();
}
