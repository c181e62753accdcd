/*
 * Fetches the advertisement list through GameApiClient and reports each stage to the status
 * listener inherited from BaseDao, tagged with the caller's request code. onDestroy cancels the
 * requests under a tag and drops the listener, after which any later callbacks reach BaseDao's
 * no-op listener.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * 游戏数据请求层
 * 
 */
public class GameDao extends BaseDao{

    private Context mContext;
    public GameDao(Context context) {
        mContext = context;
    }
    
    /**
     * 获取广告列表
     * 
     * @param params 请求数据
     * @param requestCode 请求码
     * @param isUseCache 是否开启缓存
     * @param tag 请求标识
     */
    public void getHeroAdvertList(HashMap<String, String> params, final int requestCode, boolean isUseCache, String tag) {
        // The caller's map is changed in place: its "api" entry is set to ad.list, overwriting any
        // existing value.
        params.put("api", "ad.list");
        GameApiClient.post(params, tag, new Response.Listener<String>() {

            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }
            
            @Override
            public void onResponse(String response) {
                // A parse failure yields null, which is still reported through onSuccess, so
                // listeners must handle a null entity.
                AdvertDataBean adver = parseJsonObject(response, AdvertDataBean.class); 
                getRequestStatusListener().onSuccess(requestCode, adver);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }

        }, isUseCache);
    }

    @Override
    public void onDestroy(String tag) {
        GameApiClient.cancelPost(tag);
        // Clearing the field makes getRequestStatusListener install a fresh no-op, so callbacks
        // that arrive after destroy are ignored.
        mIRequestStatusListener = null;
    }
    
}
