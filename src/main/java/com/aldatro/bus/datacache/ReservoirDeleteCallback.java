package com.aldatro.bus.datacache;

/**
 * 删除对象后的回调
 */
public interface ReservoirDeleteCallback {

    /**
     * 删除对象成功后的回调
     */
    void onSuccess();

    /**
     * 删除对象失败后的回调
     *
     * @param e 异常
     */
    void onFailure(Exception e);
}
