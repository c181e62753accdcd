/*
 * Holds one static map from API name to cache lifetime in seconds; registration writes it and
 * lookup reads it, both synchronized on the class.
 */
package com.evvenix.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 各接口缓存有效期(秒)，由各模块的 UrlHelper 登记；未登记的接口为 0(缓存即过期)
 */
public class ServerApiTimeUtils {

    private static final Map<String, Integer> sCacheTimeMap = new HashMap<String, Integer>();

    public static synchronized void addCacheTimeMap(Map<String, Integer> map) {
        if (map != null) {
            // A name registered twice keeps the later value, and a null map changes nothing.
            sCacheTimeMap.putAll(map);
        }
    }

    public static synchronized int getCacheTimeFromApi(String api) {
        Integer time = api == null ? null : sCacheTimeMap.get(api);
        return time == null ? 0 : time;
    }
}
