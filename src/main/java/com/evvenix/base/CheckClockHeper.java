package com.evvenix.base;

/**
 * 持有回到前台时的校时回调，由 CheckClockManager.init 设置，BaseActivity 回到前台时调用
 */
public class CheckClockHeper {
    public static HomeFrontListener homeFrontListener;
}
