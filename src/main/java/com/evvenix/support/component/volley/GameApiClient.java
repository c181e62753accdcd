/*
 * Sends the game's server API calls through one shared Volley request queue. Callers pass a
 * parameter map whose "api" entry names the call. The post variants build the URL with getFullUrl,
 * add session and device fields with getAuthorizeParam, and queue a tagged POST. postWithUrl first
 * chooses between a mock file, a response stored in NetCacheDBTask under getCacheKey, and the
 * network. Other helpers cover multipart uploads, a blocking post, plain GETs, and reading cached
 * responses back as objects.
 */
package com.evvenix.support.component.volley;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.base.MockList;
import com.evvenix.base.URLHelper;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.component.volley.toolbox.RequestFuture;
import com.evvenix.support.component.volley.toolbox.StringRequest;
import com.evvenix.support.component.volley.toolbox.StringRequestWithoutRetry;
import com.evvenix.support.component.volley.toolbox.Volley;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.MockUtil;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ServerApiTimeUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameApiClient {

    /**
     * Created on first use by getRequestQueue, which is synchronized so that concurrent first
     * calls cannot build two queues.
     */
    private static RequestQueue mVolleyQueue = null;
    /**
     * Maps an api name to whether its reply is read from the local "api.json" mock file instead of
     * the server; a missing or false entry means the server is used.
     */
    private static HashMap<String, Boolean> mockDataList = new HashMap<String, Boolean>();

    public synchronized static RequestQueue getRequestQueue() {
        if (mVolleyQueue == null) {
            mVolleyQueue = Volley.newRequestQueue(AppContext.getInstance().getApp());
        }

        return mVolleyQueue;
    }

    public static void cancelPost(String tag) {
        // syncPost and getWithFullUrl set no tag, so their requests cannot be cancelled this way.
        getRequestQueue().cancelAll(tag);
    }

    public static void post(Map<String, String> map, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener,String ... args) {
    	// Only the first extra argument is used, as apiVersion; with none it is "v1". The other
    	// varargs methods follow the same rule.
    	String version = "v1";
        if (args.length > 0){
        	version = args[0];
        }
        
        String api = map.get("api");
        // When mocked, onStart fires after the file is read, and onResponse follows only if the
        // file is non-empty. This overload never looks at the cache.
        if (mockDataList.get(api) != null && mockDataList.get(api)) {
            String response = MockUtil.readMockResponse(
                    AppContext.getInstance().getApp(), api+".json");
            listener.onStart();
            if (!TextUtils.isEmpty(response)) {
                listener.onResponse(response);
            }
        } else {
            // The URL is built from the map before getAuthorizeParam writes its fields into that
            // same map.
            String realUrl = getFullUrl(URLHelper.SERVER_API_URL, map);
            StringRequest stringRequest = GameStringRequest.createStringRequest(Request.Method.POST, realUrl,
                    listener, errorListener, getAuthorizeParam(map, version),
                    AppContext.getInstance().getApp());
            stringRequest.setTag(tag);
            getRequestQueue().add(stringRequest);
        }
    }

    public static void post(Map<String, String> map, String tag,Response.Listener<String> listener,
                             Response.ErrorListener errorListener, boolean isUseCache,String ... args) {
    	String version = "v1";
        if (args.length > 0){
        	version = args[0];
        }
        postWithUrl(URLHelper.SERVER_API_URL, map, tag, listener, errorListener, isUseCache, version);
    }

    public static void postReqWithUrl(Map<String, String> map, String tag,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener, boolean isUseCache, String url, String ... args) {
        String version = "v1";
        if (args.length > 0) {
            version = args[0];
        }

        postWithUrl(url, map, tag, listener, errorListener, isUseCache, version);
    }

    private static void postWithUrl(String url, Map<String, String> map, String tag,
                             Response.Listener<String> listener, Response.ErrorListener errorListener, boolean isUseCache, String version) {
        String api = map.get("api");
        // The null check comes first because unboxing a missing Boolean would throw.
        if (mockDataList.get(api) != null && mockDataList.get(api)) {
            listener.onStart();
            String response = MockUtil.readMockResponse(
                    AppContext.getInstance().getApp(), api + ".json");
            if (!TextUtils.isEmpty(response)) {
                listener.onResponse(response);
            }
        } else {
            // With the cache on and the device online, a stored response is used only within the
            // api's cache time from ServerApiTimeUtils. With the cache on and offline, the lookup
            // takes no time argument. With the cache off and online, the network is always used.
            // With the cache off and offline, the stored response is still tried. Every miss falls
            // through to doPostFromNetwork.
            if (isUseCache) {
                if (NetworkUtils.isConnect(AppContext.getInstance().getApp())) {
                    String key = map.get("api");
                    int time = ServerApiTimeUtils.getCacheTimeFromApi(key);
                    String returnJson = NetCacheDBTask.getCache(getCacheKey(url, map), time, AppContext.getInstance().getApp());
                    if (!TextUtils.isEmpty(returnJson)) {
                        listener.onResponse(returnJson);
                    } else {
                        doPostFromNetwork(url, map, tag, listener, errorListener, version);
                    }
                } else {
                    String returnJson = NetCacheDBTask.getCache(getCacheKey(url, map), AppContext.getInstance().getApp());
                    if (!TextUtils.isEmpty(returnJson)) {
                        listener.onResponse(returnJson);
                    } else {
                        doPostFromNetwork(url, map, tag, listener, errorListener, version);
                    }
                }
            } else {
                if (!NetworkUtils.isConnect(AppContext.getInstance().getApp())) {
                    String returnJson = NetCacheDBTask.getCache(getCacheKey(url, map), AppContext.getInstance().getApp());
                    if (!TextUtils.isEmpty(returnJson)) {
                        listener.onResponse(returnJson);
                    } else {
                        doPostFromNetwork(url, map, tag, listener, errorListener, version);
                    }
                } else {
                    doPostFromNetwork(url, map, tag, listener, errorListener, version);
                }
            }
        }
    }

    private static void doPostFromNetwork(String baseUrl, Map<String, String> map, String tag,
                             Response.Listener<String> listener, Response.ErrorListener errorListener, String version) {
        // The key is taken before getAuthorizeParam adds time, token and the other fields, so it
        // matches the key postWithUrl looked up; building it afterwards would put the changing
        // time into the key.
        String mCacheKey = getCacheKey(baseUrl, map);
        String realUrl = getFullUrl(baseUrl, map);
        StringRequest stringRequest = GameStringRequest.createStringRequest(Request.Method.POST, realUrl,
                listener, errorListener, getAuthorizeParam(map, version),
                AppContext.getInstance().getApp());
        stringRequest.setTag(tag);
        // The request carries the same key that postWithUrl uses for lookups.
        stringRequest.setmCacheKey(mCacheKey);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Always posts to the game server with apiVersion "v1", skipping the mock and cache checks.
     */
    public static void postNoRetry(Map<String, String> map, String tag, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        String realUrl = getFullUrl(URLHelper.SERVER_API_URL, map);
        StringRequestWithoutRetry stringRequest = new StringRequestWithoutRetry(Request.Method.POST, realUrl, listener,
                errorListener, getAuthorizeParam(map), AppContext.getInstance().getApp());
        stringRequest.setTag(tag);
        stringRequest.getRetryPolicy();
        getRequestQueue().add(stringRequest);
    }

    public static void postUserServer(Map<String, String> map, String tag, Response.Listener<String> listener,
                                      Response.ErrorListener errorListener,String ... args) {
        String version = "v1";
        if (args.length > 0){
        	version = args[0];
        }
        // Cache off: when online this always goes to the network, and when offline it may still
        // answer from a stored response.
        postWithUrl(URLHelper.USER_API_URL, map, tag, listener, errorListener, false, version);
    }

    public static void postUserServer(Map<String, String> map, String tag,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener, boolean useCache, String ... args) {
        String version = "v1";
        if (args.length > 0){
        	version = args[0];
        }
        postWithUrl(URLHelper.USER_API_URL, map, tag, listener, errorListener, useCache, version);
    }
    /**
     * post一个表单带文件
     */
    public static void postFileWithTag(Response.Listener<String> listener,
                                       Response.ErrorListener errorListener, File file,
                                       Map<String, String> mArgsMap, String tag) {
        postFileWithTagAndUrl(listener, errorListener, file, mArgsMap, tag,
                URLHelper.SERVER_API_URL);
    }

    public static void postFileWithTagAndUrl(Response.Listener<String> listener,
            Response.ErrorListener errorListener, File file, Map<String, String> mArgsMap,
            String tag, String url) {
        // getFullUrlWithUrl leaves out userId and adds the device model; the form fields get
        // getAuthorizeParam with apiVersion "v1".
        String realUrl = getFullUrlWithUrl(mArgsMap, url);
        MultipartRequest stringRequest = new MultipartRequest(realUrl, errorListener, listener,
                file, getAuthorizeParam(mArgsMap), AppContext.getInstance().getApp());
        stringRequest.setTag(tag);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Example: base B and api "user.info" give
     * "B?api=user.info&game=G&userId=U&platformVersion=V". In mock mode, for an api listed in
     * MockList, the base becomes MOCK_API_URL and each map key containing "params" is appended
     * with its raw value. An exception is printed, and the part built so far is returned.
     */
    public static String getFullUrl(String baseUrl, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            String api = map.get("api");
            if (GlobalDefine.MOCK_MODE && MockList.isMockApi(api)){
                sb.append(URLHelper.MOCK_API_URL);
            } else {
                sb.append(baseUrl);
            }

            sb.append("?api=");
            sb.append(api);
            sb.append("&game=");
            sb.append(GlobalDefine.APP_NAME);
            sb.append("&userId=");
            sb.append(AppContext.getInstance().getmUserId());
            sb.append("&platformVersion=");
            sb.append(GlobalDefine.APP_VERSION_CODE);
            
            if (GlobalDefine.MOCK_MODE && MockList.isMockApi(api)){
                for (String key : map.keySet()) {
                    if (key.contains("params")) {
                        String value = map.get(key);

                        sb.append("&"+key+"=");
                        sb.append(value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String getFullUrlWithUrl(Map<String, String> map, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?api=");
        sb.append(map.get("api"));
        sb.append("&game=");
        sb.append(GlobalDefine.APP_NAME);
        sb.append("&platformVersion=");
        sb.append(GlobalDefine.APP_VERSION_CODE);
        try {
            // If UTF-8 encoding of the model throws, the modle_ field is simply left off.
            sb.append("&modle_=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
        }catch (Exception e){/*不做处理*/}

        return sb.toString();
    }

    /**
     * The full URL plus every map entry except queryTime, in the map's own iteration order; api
     * therefore appears twice. Requests that differ only in queryTime share one entry.
     */
    public static String getCacheKey(String baseUrl, Map<String, String> map) {
        String realUrl = getFullUrl(baseUrl, map);

        StringBuilder sb = new StringBuilder(realUrl);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!"queryTime".equals(entry.getKey())) {
                if (sb.toString().contains("?")) {
                    sb.append("&" + entry.getKey() + "=" + entry.getValue());
                } else {
                    sb.append("?" + entry.getKey() + "=" + entry.getValue());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Writes into and returns the caller's map, so the added fields stay in it after the call.
     */
    public static Map<String, String> getAuthorizeParam(Map<String, String> map) {
    	return getAuthorizeParam(map, "v1");
    }
    /**
     * A null userId becomes "0" and a null token becomes "". If AppContext throws, GlobalDefine's
     * stored id and token are used. A null or empty device id becomes "". sign is always empty,
     * platform is "3", and time comes from CheckClockManager.
     */
    private static Map<String, String> getAuthorizeParam(Map<String, String> map, String version) {
        map.put("apiVersion", version);
        map.put("game", GlobalDefine.APP_NAME);
        map.put("os", "android");
        map.put("osVersion", ""+Build.VERSION.SDK_INT);
        try {
            String value = AppContext.getInstance().getmUserId();
            if (value != null) {
                map.put("userId", value);
            } else {
                map.put("userId", "0");
            }
            value = AppContext.getInstance().getmUserToken();
            if (value != null) {
                map.put("userToken", value);
            } else {
                map.put("userToken", "");
            }
        } catch (Exception e) {
            map.put("userId", GlobalDefine.mUserId);
            map.put("userToken", GlobalDefine.mToken);
        }

        try {
            String deviceId =  AppContext.getInstance().getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            map.put("deviceId", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("sign", "");
        map.put("time", ""+CheckClockManager.getRightTime());
        map.put("platform", "3");
        map.put("platformVersion", String.valueOf(GlobalDefine.APP_VERSION_CODE));
        map.put("alias", GlobalDefine.APP_NAME);
        return map;
    }

    public static ArrayList<BasicNameValuePair> getAuthorizeParamWithPair(
    		ArrayList<BasicNameValuePair> basicNameValuePairArrayList, String version) {
    	
    	// Appends to and returns the given list. If reading the userId or token throws, the pairs
    	// not yet added are skipped without notice. Here time is System.currentTimeMillis and
    	// platform is empty.
    	basicNameValuePairArrayList.add(new BasicNameValuePair("apiVersion", version));
    	basicNameValuePairArrayList.add(new BasicNameValuePair("game", GlobalDefine.APP_NAME));
    	basicNameValuePairArrayList.add(new BasicNameValuePair("os", "android"));
        try {
        	basicNameValuePairArrayList.add(new BasicNameValuePair("userId", AppContext.getInstance().getmUserId()));
        	basicNameValuePairArrayList.add(new BasicNameValuePair("userToken", AppContext.getInstance().getmUserToken()));
        } catch (Exception e) {
        }
        
        basicNameValuePairArrayList.add(new BasicNameValuePair("sign", ""));
        basicNameValuePairArrayList.add(new BasicNameValuePair("platformVersion", String.valueOf(GlobalDefine.APP_VERSION_CODE)));
        basicNameValuePairArrayList.add(new BasicNameValuePair("time", ""+ System.currentTimeMillis()));
        basicNameValuePairArrayList.add(new BasicNameValuePair("platform", ""));
        
        return basicNameValuePairArrayList;
    }
    
    
    public static String syncPost(Map<String, String> map) {
        // Blocks the calling thread for up to 10 seconds; interruption, a request error and a
        // timeout all return "". No mock, cache or tag applies.
        RequestFuture<String> future = RequestFuture.newFuture();
        String realUrl = getFullUrl(URLHelper.SERVER_API_URL, map);
        StringRequest stringRequest = GameStringRequest.createStringRequest(Request.Method.POST, realUrl,
                future, future, getAuthorizeParam(map), AppContext.getInstance().getApp());
        getRequestQueue().add(stringRequest);
        String s = "";
        try {
            /** 进行阻塞 */
            s = future.get(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return s;
    }

    public static void get(String url, String tag,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Sends the URL as given, with no auth fields or cache key.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                listener, errorListener, AppContext.getInstance().getApp());
        stringRequest.setTag(tag);
        getRequestQueue().add(stringRequest);
    }

    public static void getWithFullUrl(String url, Map<String, String> map,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The URL is the cache key: getFullUrl's URL with every map entry except queryTime
        // appended. The map is also handed to StringRequest.
        String realUrl = getCacheKey(url, map);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, realUrl,
                listener, errorListener, map, AppContext.getInstance().getApp());
        stringRequest.setmCacheKey(realUrl);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Keys are built on SERVER_API_URL, so this finds only entries cached for game-server calls,
     * not USER_API_URL ones; the age limit is the api's cache time.
     */
    public static boolean isCacheExpired(Map<String, String> map) {
        String key = map.get("api");
        int time = ServerApiTimeUtils.getCacheTimeFromApi(key);
        return NetCacheDBTask.isCacheExpired(getCacheKey(URLHelper.SERVER_API_URL, map), time, AppContext.getInstance().getApp());
    }

    public static Object getCacheData(Map<String, String> map, Class<?> cls) {
        // Returns null when nothing is cached or the JSON cannot be parsed into cls.
        String returnJson = NetCacheDBTask.getCache(getCacheKey(URLHelper.SERVER_API_URL, map), AppContext.getInstance().getApp());
        if (!TextUtils.isEmpty(returnJson)) {
            return parseJsonObject(returnJson, cls);
        }
        return null;
    }

    /**
     * fastjson parse errors are logged and swallowed, giving null.
     */
    public static Object parseJsonObject(String jsonString, Class<?> cls) {
        Object obj = null;
        try {
            obj = JSON.parseObject(jsonString, cls);
        }catch (Exception e){
            LogTool.e("parseJsonObject error" + e.getMessage());
            e.printStackTrace();
        }

        return obj;
    }

}
