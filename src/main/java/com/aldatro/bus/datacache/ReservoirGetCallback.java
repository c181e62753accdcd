package com.aldatro.bus.datacache;

/**
 * 获取对象后的回调
 *
 * @param <T> 对象类型
 */
public interface ReservoirGetCallback<T> {

    /**
     * 获取对象成功后的回调
     *
     * @param object 返回的对象
     */
    void onSuccess(T object);

    /**
     * 获取对象失败后的回调
     *
     * @param e 异常
     */
    void onFailure(Exception e);
}
