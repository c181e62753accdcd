package com.aldatro.bus.base.presentation;

/**
 * Description	: 基于MVP全称Model-View-Presenter。
 */
public  interface Presenter {

    /**
     * 页面恢复时调用该方法
     */
    void resume();

    /**
     * 页面暂停
     */
    void pause();

    /**
     * 页面销毁时调用该方法
     */
    void destroy();
}
