/*
 * Forwards page timing and event statistics to Umeng's MobclickAgent, naming each page by the
 * simple class name of the passed Context or Fragment. onResume and onPause must be called in
 * pairs with the same context so that each onPageStart has a matching onPageEnd. fetchNativeJson
 * reads a cached string through NetCacheDBTask keyed by the request text, and only does so while
 * NetworkUtils reports a connection.
 */
package com.evvenix;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evvenix.database.NetCacheDBTask;
import com.evvenix.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class UMengAgent {

    /**
     * 页面时长统计：在 onResume 中调用 onPageStart
     *
     * @param context
     */
    public static void onResume(Context context) {
        MobclickAgent.onPageStart(context.getClass().getSimpleName());// 类名作为页面名称
        MobclickAgent.onResume(context);
    }

    /**
     * 页面时长统计：在 onPause 中调用 onPageEnd
     *
     * @param context
     */
    public static void onPause(Context context) {
        MobclickAgent.onPageEnd(context.getClass().getSimpleName());// 类名作为页面名称
        MobclickAgent.onPause(context);
    }

    /**
     * 事件统计
     *
     * @param mContext
     * @param eventId
     */
    public static void onEvent(Context mContext, String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }

    /**
     * 多属性（Key-Value）事件，属性值固定为 "1"
     *
     * @param mContext
     * @param eventId
     * @param value
     */
    public static void onEventMap(Context mContext, String eventId, String value) {
        // Sends one attribute per call, with value as the key and "1" as the value; for example,
        // value "share" sends the map {share=1}.
        Map<String, String> map = new HashMap<String, String>();
        map.put(value, "1");
        MobclickAgent.onEvent(mContext, eventId, map);
    }

    /**
     * 带标签的事件统计
     *
     * @param mContext
     * @param eventId
     * @param value
     */
    public static void onEventSecond(Context mContext, String eventId, String value) {
        MobclickAgent.onEvent(mContext, eventId, value);
    }

    /**
     * Fragments report only page start and end, not MobclickAgent.onResume, so the hosting
     * activity must still call onResume and onPause.
     */
    public static void onFragmentResume(Fragment f) {
        MobclickAgent.onPageStart(f.getClass().getSimpleName());
    }

    public static void onFragmentPause(Fragment f) {
        MobclickAgent.onPageEnd(f.getClass().getSimpleName());
    }

    public static String fetchNativeJson(String request, int seconds, Context context) {
        // With no connection, it returns null without reading the cache.
        if (NetworkUtils.isConnect(context)) {
            String json = null;
            // The key is the request string itself, so a null request throws NullPointerException
            // here.
            String key = request.toString();
            // seconds is passed through to getCache unchanged.
            json = NetCacheDBTask.getCache(key, seconds, context);
            if (TextUtils.isEmpty(json)) {
                String response = "";
                if (response != null) {
                    json = response;
                    NetCacheDBTask.saveCache(key, response, context);
                }
            }
            return json;
        }
        return null;

    }
}
