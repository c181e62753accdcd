package com.fenvaza.info_vp;

/**
 * Ugc 结果回调接口
 * 回调情景 ： 从网络获取Ugc成功
 */
public interface IUgcViewListener {

    /**
     * Not called when the fetched UGC list is missing or empty.
     */
    void onUgcSuccess();
}
