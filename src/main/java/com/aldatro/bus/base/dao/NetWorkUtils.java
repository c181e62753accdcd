/*
 * Wraps GameApiClient posts so callers supply one OnResponseListener instead of the client's
 * separate success and error listeners. Each request method first gates on checkCanRequest, which
 * reports a no-network error straight to the listener and skips the request when offline; the
 * cache variant runs that check only when isUseCache is false. The overloads differ in target: the
 * three-argument doPost uses the user server, doNormalPost and the cache variant use the default
 * post, and doPostFile uploads to the upload URL. Requests are registered under TAG so they can
 * later be cancelled by it.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.AppContext;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 配合OnResponseListener
 * 封装的网络请求方便使用
 */

class NetWorkUtils {

    /**
     * 用户服务器 POST 请求
     * @param TAG TAG 用来释放请求用的
     * @param params 参数
     * @param onResponseListener 请求回调
     */
    static void doPost(String TAG, HashMap<String, String> params, OnResponseListener onResponseListener) {
        //在请求之前进行网络检测
        if (checkCanRequest(onResponseListener)) {

            // postUserServer rather than post is what separates this overload from doNormalPost.
            GameApiClient.postUserServer(params, TAG, new Response.Listener<String>() {
                // Start is left empty in all four wrappers, so the caller's onStart is never
                // invoked from here.
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(String s) {
                    onResponseListener.onResponse(s);
                }
            }, onResponseListener::onError);
        }
    }


    /**
     * POST 请求
     * @param TAG TAG 用来释放请求用的
     * @param params 参数
     * @param onResponseListener 请求回调
     */
    static void doNormalPost(String TAG, HashMap<String, String> params, OnResponseListener onResponseListener) {
        if (checkCanRequest(onResponseListener)) {

            // onError fits as a method reference because the client's error listener takes a
            // single VolleyError, the same signature as OnResponseListener.onError.
            GameApiClient.post(params, TAG, new Response.Listener<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(String s) {
                    onResponseListener.onResponse(s);
                }
            }, onResponseListener::onError);
        }
    }


    /**
     * 可使用缓存数据的 POST 请求
     * @param TAG TAG 用来释放请求用的
     * @param params 参数
     * @param isUseCache 是否使用缓存数据
     * @param onResponseListener 请求回调
     */
    static void doPost(String TAG, HashMap<String, String> params, boolean isUseCache, OnResponseListener onResponseListener) {
        //使用缓存时不做网络检测
        if ( isUseCache || checkCanRequest(onResponseListener)) {

            // With isUseCache true the || short-circuits, so no connectivity check runs and no
            // offline error is raised; the flag is also forwarded to the client.
            GameApiClient.post(params, TAG,
                    new Response.Listener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(String result) {
                            onResponseListener.onResponse(result);
                        }
                    }, onResponseListener::onError, isUseCache);
        }
    }

    /**
     * 上传文件 POST 请求
     * @param TAG TAG 用来释放请求用的
     * @param params 参数
     * @param reqFile 上传文件
     * @param onResponseListener 请求回调
     */
    static void doPostFile(String TAG, HashMap<String, String> params, File reqFile, OnResponseListener onResponseListener) {
        //在请求之前进行网络检测
        if (checkCanRequest(onResponseListener)) {
            // Arguments follow the client's order: listeners first, then the file, params, tag and
            // the upload URL from URLHelper.
            GameApiClient.postFileWithTagAndUrl(new Response.Listener<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(String result) {
                    onResponseListener.onResponse(result);
                }
            }, onResponseListener::onError, reqFile, params, TAG, URLHelper.UPLOAD_API_URL);
        }
    }

    /**
     * 检测网络判断是否能请求，无网络时直接回调无网络错误
     * @param onResponseListener 请求回调
     * @return true 可以请求
     *         false 无网
     */
    private static boolean checkCanRequest(OnResponseListener onResponseListener) {
        // Starts as true, so a null listener lets the request go ahead without any connectivity
        // check.
        boolean canRequest = true;
        if (onResponseListener != null){
            // Connectivity is checked against the application object held by AppContext.
            if (NetworkUtils.isConnect(AppContext.getInstance().getApp())) {
                canRequest = true;
            } else {
                // The error is delivered synchronously before false is returned, so the caller's
                // onError fires without any request being queued.
                onResponseListener.onError(new VolleyError("无网络"));
                canRequest = false;
            }
        }
        return canRequest;
    }
}
