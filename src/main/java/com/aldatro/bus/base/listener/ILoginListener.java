package com.aldatro.bus.base.listener;

/**
 * 登录回调接口
 */
public interface ILoginListener {

    /**
     * 登录成功
     * @param loginType
     * @param mark
     */
    void onLoginSuccess(int loginType, String mark);

    /**
     * 登录失败回调
     * @param loginType
     * @param mark
     */
    void onLoginFailed(int loginType, String mark);
}
