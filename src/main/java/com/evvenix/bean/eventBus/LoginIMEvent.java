/*
 * Carries one login flag, set through the setter and read through the getter, as the payload of an
 * IM login event.
 */
package com.evvenix.bean.eventBus;

/**
 * 文件名称： LoginIMEvent
 * 备    注： 登录IM的事件总线通知
 *
 */

public class LoginIMEvent {
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
