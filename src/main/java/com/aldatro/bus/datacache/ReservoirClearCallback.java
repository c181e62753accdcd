package com.aldatro.bus.datacache;

/**
 * 清空 Reservoir 后的回调
 */
public interface ReservoirClearCallback {

    /**
     * 清空 Reservoir 成功的回调
     */
    void onSuccess();

    /**
     * 清空 Reservoir 失败的回调
     *
     * @param e 异常
     */
    void onFailure(Exception e);
}
