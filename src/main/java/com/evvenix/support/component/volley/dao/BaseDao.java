/*
 * Serves as the base for data-access classes. It holds one status listener that subclasses notify,
 * and it offers static fastjson helpers that turn a reply string into an object, returning null
 * instead of throwing on bad input. getRequestStatusListener lazily installs a do-nothing
 * listener, so subclass callbacks can call it without null checks even after the listener is
 * cleared. Subclasses implement onDestroy to release the work tied to a tag.
 */
package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

public abstract class BaseDao {
    protected IRequestStatusListener mIRequestStatusListener;
    
    /**
     * 获取请求状态监听，未设置时返回一个空实现
     */
    protected IRequestStatusListener getRequestStatusListener(){
        if (null == mIRequestStatusListener) {
            // The no-op listener is stored in the field, so it stays in place until setListener
            // replaces it.
            mIRequestStatusListener = new IRequestStatusListener() {
                
                @Override
                public void onSuccess(int requestCode, BaseBean entity) {

                    
                }
                
                @Override
                public void onStart(int requestCode) {
                    
                }
                
                @Override
                public void onError(VolleyError error, int requestCode) {
                    
                }
            };
        }
        return mIRequestStatusListener;
    }
    
    /**
     * 把json字符串转化成BaseBean对象，解析失败时返回null
     */
    public static <T extends BaseBean> T parseJsonObject(String body, Class<T> cl) {
        T obj = null;
        try {
            obj = JSON.parseObject(body,cl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * 把json字符串转化成对象，解析失败时返回null
     */
    public static <T> T parseJsonOtherObject(String body, Class<T> cl) {
        T obj = null;
        try {
            obj = (T) JSON.parseObject(body, cl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void setListener(IRequestStatusListener mIRequestStatusListener){
        this.mIRequestStatusListener = mIRequestStatusListener;
    }
    
    public abstract void onDestroy(String tag);
    
}
