package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * 业务请求状态监听
 * 
 */
public interface IRequestStatusListener {

    /**
     * 请求成功反馈结果信息
     * 
     * @param requestCode 请求码
     * @param entity 返回数据对象
     */
    public abstract void onSuccess(int requestCode, BaseBean entity);

    /**
     * 开始请求网络
     * 
     * @param requestCode 请求码
     */
    public abstract void onStart(int requestCode);

    /**
     * 请求异常
     * 
     * @param error 请求错误信息
     * @param requestCode 请求码
     */
    public abstract void onError(VolleyError error, int requestCode);

}
