/*
 * Fetches the banner list. getBannerList adds the banner api name to the caller's params and posts
 * them through GameApiClient under the caller's tag. It parses the reply into BannerListBean and
 * reports start, success or error to the base class status listener, along with the given request
 * code.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.BannerListBean;

import java.util.HashMap;

/**
 * @desc : the dao for banner.
 */
public class BannerDao extends BaseDao {

    @Override
    public void onDestroy(String Tag) {
        // Cancels by the tag passed in, which must match the Tag given to getBannerList to stop
        // that request.
        GameApiClient.cancelPost(Tag);
        this.mIRequestStatusListener = null;
    }

    public void getBannerList(HashMap<String, String> params, final int requestCode, boolean isUseCache, String Tag) {

        // Writes into the caller's map, so an api entry already in that map is overwritten.
        params.put("api", EducationUrlHelper.METHOD_BANNER_FIND);
        GameApiClient.post(params, Tag, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply is parsed into BannerListBean before it is reported, so the listener
                // receives the bean, not the raw string.
                BannerListBean bean = (BannerListBean) parseJsonObject(response, BannerListBean.class);
                getRequestStatusListener().onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, isUseCache);
    }

}
