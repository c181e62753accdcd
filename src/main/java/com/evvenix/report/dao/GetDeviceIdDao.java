/*
 * Asks the server for a device id in two variants. Each variant puts its own "api" value into the
 * caller's map and posts it under the tag "getDeviceIdFromNet". Results go through BaseDao's
 * request status listener, keyed by the request code: onStart when the request begins, onSuccess
 * with a parsed bean (DeviceBean or BusDeviceBean) or null for an empty body, and onError with the
 * VolleyError.
 */
package com.evvenix.report.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.URLHelper;
import com.evvenix.report.bean.BusDeviceBean;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * 获取服务器的 device id
 */

public class GetDeviceIdDao extends BaseDao {

    private Context mContext;

    /**
     * 从服务器获取device id
     * @param requestCode
     * @param params
     */
    public void getDeviceIdNet(final int requestCode, Map<String, String> params) {
        // The feedback URL is used when it is set; if it is null or "", TextUtils.isEmpty returns
        // true and the request goes to SERVER_API_URL instead.
        String url = TextUtils.isEmpty(URLHelper.FEEDBACK_API_URL) ? URLHelper.SERVER_API_URL
                : URLHelper.FEEDBACK_API_URL;
        // This writes into the caller's map, so an existing "api" entry is replaced by
        // "device.getdeviceid".
        params.put("api", "device.getdeviceid");
        GameApiClient.postReqWithUrl(params, "getDeviceIdFromNet", new Response.Listener<String>() {
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                // A null or empty body still counts as success, with null as the data, so
                // listeners must handle a null bean.
                if (!TextUtils.isEmpty(response)) {
                    DeviceBean bean = parseJsonObject(response, DeviceBean.class);
                    getRequestStatusListener().onSuccess(requestCode, bean);
                } else {
                    getRequestStatusListener().onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, false, url);
    }

    /**
     * 从服务器获取device id---Bus
     * @param requestCode
     * @param params
     */
    public void getDeviceIdNetForBus(final int requestCode, Map<String, String> params) {
        // Differs from getDeviceIdNet in the api name, the bean type (BusDeviceBean) and the URL,
        // which is always SERVER_API_URL with no fallback to the feedback URL.
        params.put("api", "device.get");
        // This uses the same request tag as getDeviceIdNet, so the two requests cannot be told
        // apart by tag.
        GameApiClient.postReqWithUrl(params, "getDeviceIdFromNet", new Response.Listener<String>() {
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BusDeviceBean bean = parseJsonObject(response, BusDeviceBean.class);
                    getRequestStatusListener().onSuccess(requestCode, bean);
                } else {
                    getRequestStatusListener().onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, false, URLHelper.SERVER_API_URL);
    }

    @Override
    public void onDestroy(String tag) {

    }
}
