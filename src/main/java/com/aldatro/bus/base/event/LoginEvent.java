/*
 * Carries the new login state as one flag, which stays false until setLogined is called.
 */
package com.aldatro.bus.base.event;

/**
 * <p>登录状态变化</p>
 */
public class LoginEvent {
    private boolean isLogined;

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean logined) {
        isLogined = logined;
    }
}
