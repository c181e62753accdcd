package com.evvenix.support.component.volley;

/**
 * 其他业务列表接口
 * 
 */
public interface OtherRequestListener<T> {

    /**
     * 请求成功反馈结果信息
     * 
     * @param requestCode 请求码
     * @param entity 返回数据对象
     */
    public abstract void onSuccess(int requestCode, T entity);
    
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
