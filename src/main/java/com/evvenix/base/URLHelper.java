/*
 * Static holders for server base addresses, plus constant method names and signing values. Every
 * address field starts as an empty string and is public and mutable, so code that reads one before
 * it is written gets an empty base.
 */
package com.evvenix.base;

/**
 * 服务器地址及接口方法名。地址由 InitHelper 按 assets/config/appConfig.json 和当前 API 类型写入。
 */
public class URLHelper {

    /**
     * 请求签名所用的 secretId / secretVersion
     */
    public static final String API_SECRET_ID = "android_app";
    public static final String API_SECRET_VERSION = "1";

    /**
     * 自有广告
     */
    public static final String METHOD_APP_OWN_ADVERT = "ads.get";
    /**
     * 广告任务数据上报
     */
    public static final String METHOD_ADVERT_TASK_REPORTEDATA = "ads.taskreport";
    /**
     * 服务器时间校准
     */
    public static final String METHOD_CHECK_CLOCK = "common.checkclock";

    /**
     * These fields are not final, so a runtime assignment takes effect for every later reader; no
     * synchronization surrounds the writes.
     */
    public static String SERVER_API_URL = "";
    public static String USER_API_URL = "";
    public static String UCM_API_URL = "";
    public static String LUA_API_URL = "";
    public static String LUA_VIDEO_PARSER_URL = "";
    public static String VIDEO_WORK_API_URL = "";
    public static String BET_API_URL = "";
    public static String RAID_API_URL = "";
    public static String UPLOAD_API_URL = "";
    public static String ADVERT_API_URL = "";
    public static String REPORT_API_URL = "";
    public static String FEEDBACK_API_URL = "";
    public static String OPEN_SDK_URL = "";
    public static String BARRAGE_API_URL = "";
    public static String PKG_UPGRADE_URL = "";
    public static String MOCK_API_URL = "";
}
