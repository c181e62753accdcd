package com.aldatro.bus.datacache;

/**
 * 存放对象后的回调
 */
public interface ReservoirPutCallback {

    /**
     * 存放对象成功后的回调
     */
    void onSuccess();

    /**
     * 存放对象失败后的回调
     *
     * @param e 异常
     */
    void onFailure(Exception e);
}
