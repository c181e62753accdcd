/*
 * Fetches, caches, shows and reports adverts for named placements, driven by remote switches read
 * through UcmManager. A request starts with requstAdvertData or loadAdvertData, which check the
 * switch and the Wi-Fi rule, number the placement alias, and run GetAdvertDataTask. That task
 * builds a map of app, user, location and device fields and hands it to AdvertDao. getAdvertData
 * later reads a cached bean back under the same alias scheme. Load, show and click events expand
 * placeholder macros in each beacon and go out through SendReportTask with retries, while
 * goToAdvertDetail turns a click into a download, web page, intent or in-app page. The location
 * fields, the alias counter placementPos and the requested-position map are shared by all of these
 * calls on one instance.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvenix.GlobalDefine;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertListBean;
import com.evvenix.advert.bean.BeaconsDetailBean;
import com.evvenix.advert.bean.DownLoadAppInfo;
import com.evvenix.advert.bean.DownLoadDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.ReportInfoBean;
import com.evvenix.advert.bean.RequestDetailObject;
import com.evvenix.advert.dao.AdvertDao;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.decouple.user.UserInfoHelper;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Constructing an instance starts location tracking at once, so onDestroy should be called to stop
 * it and to drop any pending login receiver.
 */
public class AdvertManager extends AdvertHelper {

    /**
     * Log tag. Inside GetAdvertDataTask the bare name TAG also resolves to this constant.
     */
    public static final String                      TAG                                            = AdvertManager.class.getSimpleName();
    /**
     * Used for system services, preferences, receivers and package meta-data.
     * LoginResultReceiveBroadCast casts it to Activity, so on that path it must be one.
     */
    public Context                                  mContext;
    /**
     * The location fields below keep their zero defaults until MyLocationListener accepts a fix.
     * getParams sends whatever they hold at the moment it runs.
     */
    private double                                  altitude;
    private double                                  mLatitude;
    private double                                  mLongtitude;
    private double                                  accu;
    private long                                    mGeoGetTimeStamp;
    private int                                     locationType;
    /**
     * Works as the first-fix flag: once a non-empty city is stored, MyLocationListener ignores
     * every later fix.
     */
    private String                                  mCity                                          = "";
    private LoginResultReceiveBroadCast             mLoginResultReceiveBroadCast;
    private MyLocationListener                      myLocationListener;
    /**
     * Written by getUA on every call. Because it is static, the last value read by any instance is
     * shared; GetAdvertDataTask keeps its own copy.
     */
    public static String                            uaValue;
    /**
     * Placement tags passed as TAG throughout. They pick switch keys in getAdvertEnabled, position
     * lists in getAdvertPosition and manifest meta-data keys in getConfigValue.
     */
    public static final String                      FEEDS                                          = "FEEDS_MODE";
    public static final String                      NEWS                                           = "NEWS_MODE";
    public static final String                      NEWS_DETAIL                                    = "NEWS_DETAIL_MODE";
    public static final String                      SPLASH                                         = "SPLASH_MODE";
    public static final String                      FLASH_BOX                                      = "FLASH_BOX_MODE";
    public static final String                      BANNER_ZHUANJI                                 = "BANNER_ZHUANJI_MODE";
    public static final String                      BANNER_FAXIAN                                  = "BANNER_FAXIAN_MODE";
    public static final String                      LOL_GAME                                       = "lol";
    public static final String                      VIDEO                                          = "VIDEO_MODE";
    public static final String                      TUJI                                           = "TUJI_MODE";
    public static final String                      ADVERT_SPLASH                                  = "advert_splash";
    /**
     * Form-style request parameter names in the params[group][field] pattern, filled in by
     * getParams.
     */
    private static final String                     API                                            = "ads.get";
    private static final String                     APP_NAME                                       = "params[app][name]";
    private static final String                     ADVERT_SUPPORT_CHANNEL                         = "params[ads_position_info][support_ads_channel]";
    private static final String                     APP_PACKAGE                                    = "params[app][package_name]";
    private static final String                     APP_VERSION                                    = "params[app][version]";
    private static final String                     GEO_LONGITUDE                                  = "params[geo][longitude]";
    private static final String                     GEO_LATITUDE                                   = "params[geo][latitude]";
    private static final String                     GEO_ALTITUDE                                   = "params[geo][altitude]";
    private static final String                     GEO_TYPE                                       = "params[geo][type]";
    private static final String                     GEO_ACCU                                       = "params[geo][accu]";
    private static final String                     GEO_GDT_LAT                                    = "params[geo][gdt_lat]";
    private static final String                     GEO_GDT_LNG                                    = "params[geo][gdt_lng]";
    private static final String                     GEO_GDT_COORDTIME                              = "params[geo][gdt_coordtime]";
    private static final String                     USER_ID                                        = "params[user][id]";
    private static final String                     USER_GENDER                                    = "params[user][gender]";
    private static final String                     DEVICE_BN                                      = "params[device][bn]";
    private static final String                     DEVICE_CARRIER                                 = "params[device][carrier]";
    private static final String                     DEVICE_IMEI                                    = "params[device][imei]";
    private static final String                     DEVICE_IMSI                                    = "params[device][imsi]";
    private static final String                     DEVICE_JB                                      = "params[device][jb]";
    private static final String                     DEVICE_KST                                     = "params[device][kst]";
    private static final String                     DEVICE_RM                                      = "params[device][rm]";
    private static final String                     DEVICE_RS                                      = "params[device][rs]";
    private static final String                     DEVICE_SD                                      = "params[device][sd]";
    private static final String                     DEVICE_AAID                                    = "params[device][aaid]";
    private static final String                     DEVICE_MANU                                    = "params[device][manu]";
    private static final String                     DEVICE_ICCID                                   = "params[device][iccid]";
    private static final String                     DEVICE_MCC                                     = "params[device][mcc]";
    private static final String                     DEVICE_MNC                                     = "params[device][mnc]";
    private static final String                     DEVICE_MT                                      = "params[device][mt]";
    private static final String                     DEVICE_NET                                     = "params[device][network]";
    private static final String                     DEVICE_OS                                      = "params[device][os]";
    private static final String                     DEVICE_OS_VER                                  = "params[device][os_version]";
    private static final String                     DEVICE_DN                                      = "params[device][dn]";
    private static final String                     DEVICE_DENSITY                                 = "params[device][density]";
    private static final String                     DEVICE_SCREEN_WIDTH                            = "params[device][screen_wight]";
    private static final String                     DEVICE_SCREEN_HIGHT                            = "params[device][screen_height]";
    private static final String                     DEVICE_EXT_LOCALE                              = "params[device][ext][locale]";
    private static final String                     DEVICE_EXT_ORIENTATION                         = "params[device][ext][orientation]";
    private static final String                     DEVICE_UA                                      = "params[device][ua]";
    private static final String                     DEVICE_ANDROID_ID                              = "params[device][android_id]";
    private static final String                     ADVERT_POS                                     = "params[ads_position_info][position]";
    private static final String                     ADVERT_NUM                                     = "params[ads_position_info][nums]";
    private static final String                     ADVERT_WIDTH                                   = "params[ads_position_info][width]";
    private static final String                     ADVERT_HIGHT                                   = "params[ads_position_info][height]";
    private static final String                     OS                                             = "android";
    /**
     * getAdvertEnabled treats a switch as on only when its config value is exactly this string.
     */
    private static final String                     ADVERT_SWITCH_ENABLE                           = "1";
    public static final String                      GDT_ADVERT                                     = "gdt";
    public static final String                      TYPE                                           = "type";
    /**
     * Placeholder macros that reportURL and getEndUrl replace in beacon URLs, query values and
     * headers. None of them occurs inside another as a substring, so replacing one can never
     * damage a longer one.
     */
    public static final String                      TIME                                           = "${time}";
    public static final String                      MICROTIME                                      = "${microtime}";
    public static final String                      SCR_DOWN_X                                     = "${scr-down-x}";
    public static final String                      SCR_DOWN_Y                                     = "${scr-down-y}";
    public static final String                      SCR_UP_X                                       = "${scr-up-x}";
    public static final String                      SCR_UP_Y                                       = "${scr-up-y}";
    public static final String                      AD_DOWN_X                                      = "${ad-down-x}";
    public static final String                      AD_DOWN_Y                                      = "${ad-down-y}";
    public static final String                      AD_UP_X                                        = "${ad-up-x}";
    public static final String                      AD_UP_Y                                        = "${ad-up-y}";
    public static final String                      UTC                                            = "${utc}";
    public static final String                      TIMESTAMP                                      = "${timestamp}";
    private AdvertDownloadReceiver                  receiver;
    private LocationClient                          mLocationClient;
    private SplashAdvertControll                    advertControll;
    private Activity                                mActivity;
    private AdvertDetailBean                        advertDetail;
    /**
     * Report types; getReportDetailList maps only load, click and show to beacon lists. The status
     * strings that follow are written to the bean's show status.
     */
    public static final String                      REPORT_WATCH                                   = "report_watch";
    public static final String                      REPORT_CLICK                                   = "report_click";
    public static final String                      REPORT_SHOW                                    = "report_show";
    public static final String                      REPORT_LOAD                                    = "report_load";
    public static final String                      REPORT_DOWNLOAD                                = "report_download";
    public static final String                      REPORT_SUCCESS                                 = "report_success";
    public static final String                      REPORT_FAILED                                  = "report_failed";
    public static final String                      REPORTING                                      = "reporting";
    /**
     * Beacon method names that sendAdvertReport matches to pick a GET or POST send.
     */
    public static String                            REPORT_METHOD_GET                              = "url_get";
    public static String                            REPORT_METHOD_POST                             = "url_post";
    public static String                            REPORT_METHOD_HEADER                           = "url_header";
    /**
     * Material types. getOneIamgePath reads images only from MATERIALS_IMAGE materials.
     */
    public static String                            MATERIALS_IMAGE                                = "img";
    public static String                            MATERIALS_MULTI_IMAGE                          = "multi_img";
    public static String                            MATERIALS_TXT                                  = "txt";
    public static String                            MATERIALS_MULTI_TXT                            = "multi_txt";
    public static String                            MATERIALS_VIDEO                                = "video";
    public static String                            MATERIALS_FEEDS                                = "feeds";
    public static String                            MATERIALS_HTML                                 = "html";
    /**
     * Target types that goToAdvertDetail branches on to decide what a click opens.
     */
    public static String                            TARGET_DOWNLOAD                                = "download";
    public static String                            TARGET_INNERURL                                = "inner_url";
    public static String                            TARGET_OUTTERURL                               = "outter_url";
    public static String                            TARGET_TOPIC                                   = "topic";
    public static String                            TARGET_LIVE_SHOW                               = "liveshow";
    public static String                            TARGET_RAID                                    = "raid";
    public static String                            TARGET_X5_INNERURL                             = "x5_inner_url";
    /**
     * Download dst_type values: app goes straight to the downloader, app_req opens
     * AdvertTargetActivity.
     */
    public static String                            DOWNLOAD_TYPE_COMMON                           = "app";
    public static String                            DOWNLOAD_TYPE_REQ                              = "app_req";
    /**
     * getParams adds fixed slot sizes only when advertType equals one of these two values.
     */
    public static String                            ADVERT_FEEDS_TAG                               = "advert_feeds_tag";
    public static String                            ADVERT_SPLASH_TAG                              = "advert_splash_tag";
    /**
     * Pseudo-tags that getAdvertEnabled maps to the off-Wi-Fi switches, which notWifiSwitch
     * consults.
     */
    public static final String                      COMMON_NOT_WIFI                                = "not_wifi";
    public static final String                      SPLASH_NOT_WIFI                                = "splash_not_wifi";
    public static final String                      ADMIN_MESSAGE                                  = "ZYXB_MODE";
    public static final String                      INFO_ID                                        = "info_id";
    public static final String                      CONTENT_ID                                     = "topic_id";
    public static final String                      TYPE_ADVERT                                    = "4";
    public static final String                      ADVERT_DOWNLOAD_POS                            = "pos";
    /**
     * Key in the device_start preferences that getKST reads.
     */
    public static final String                      APP_START_TIME                                 = "app_start_time";
    /**
     * Preferences file and key that record when autoDeleteFile last purged the download folder.
     */
    public static final String                      DELETE_FILE                                    = "delete_file";
    public static final String                      DELETE_TIME                                    = "delete_file_TIME";
    /**
     * Extra rows the preload listener adds to the current item count when it asks for adverts
     * ahead of the list end.
     */
    public static final int                         NEWS_PAGE_LIST                                 = 20;
    /**
     * REQUEST_CODE_ONE tags advert content requests and REQUEST_CODE_TWO tags every report send.
     * SendReportTask records success only for code two.
     */
    public static final int                         REQUEST_CODE_ONE                               = 100;
    public static final int                         REQUEST_CODE_TWO                               = 101;
    public static final int                         REQUEST_CODE_THREE                             = 102;
    /**
     * Material names matched against ImageDetailBean names, for example VIDEO_PIC in
     * getVideoAdvertView.
     */
    public static final String                      FEEDS_TITLE                                    = "标题";
    public static final String                      FEEDS_PIC                                      = "封面";
    public static final String                      FEEDS_ATTR_NICKNAME                            = "昵称";
    public static final String                      FEEDS_ATTR_CONTENT                             = "内容";
    public static final String                      FEEDS_ATTR_AVATAR_PIC                          = "头像";
    public static final String                      FEEDS_CONTENT                                  = "描述";
    public static final String                      NEWS_DETAIL_ATTR_PIC                           = "图片";
    public static final String                      NEWS_DETAIL_ATTR_TITLE                         = "标题";
    public static final String                      FLASH_PIC                                      = "图片";
    public static final String                      FLASH_TITLE                                    = "标题";
    public static final String                      VIDEO_PIC                                      = "图片";
    /**
     * Remote config keys read through UcmManager: position lists, timings, delete interval,
     * preload count and per-placement switches.
     */
    public static final String                      UCM_ADVERT_FlASHBOX_POSITION                   = "f_advert_flashbox";
    public static final String                      UCM_ADVERT_NEWS_POSITION                       = "f_advert_xinxiliu_zixun";
    public static final String                      UCM_ADVERT_SQUARE_POSITION                     = "f_advert_xinxiliu_guanchang";
    public static final String                      UCM_ADVERT_SPLASH_TIME                         = "f_advert_splash_time";
    public static final String                      UCM_ADVERT_SPLASH_BACKGROUND_TIME              = "f_advert_splash_background";
    public static final String                      UCM_CONFIG_DELETE_TIME                         = "f_config_delete_time";
    public static final String                      UCM_CONFIG_NEWS_PRELOAD_COUNT                  = "f_config_preload_count";
    public static final String                      UCM_SWITCH_TUJI                                = "f_advert_tuji";
    public static final String                      UCM_SWITCH_ADVERT_NOT_WIFI                     = "f_switch_advert_not_wifi";
    public static final String                      UCM_SWITCH_SPLASH_ADVERT_NOT_WIFI              = "f_switch_splash_advert_not_wifi";
    public static final String                      UCM_SWITCH_ZHUANJI_FLASHBOX                    = "f_advert_zhuanji_flashbox";
    public static final String                      UCM_SWITCH_ADVERT_NEWS_FLASHBOX                = "f_advert_zixun_flashbox";
    public static final String                      UCM_SWITCH_ADVERT_SPLASH                       = "f_switch_advert_splash";
    public static final String                      UCM_SWITCH_WIFI_DOWNLOAD_DIALOG                = "f_advert_wifi_download_dialog";
    public static final String                      UCM_SWITCH_ADVERT_SQUARE                       = "f_switch_advert_guangchang";
    public static final String                      UCM_SWITCH_ADVERT_NEWS_DETAIL                  = "f_advert_zixun_xiangqing";
    public static final String                      UCM_SWITCH_ADVERT_NEWS                         = "f_switch_advert_zixun";
    public static final String                      UCM_SWITCH_ADVERT_VIDEO                        = "f_switch_advert_video";
    public static final String                      UCM_SWITCH_ADMIN_MESSAGE                       = "f_switch_advert_zyxb";
    public static final String                      UCM_SWITCH_ADVERT_GAME_BANNER                  = "f_advert_faxian_banner";
    /**
     * Zero-based list positions requested since the last reset. It is created lazily by
     * getRequestedMap and read by the incremental request overloads.
     */
    private Map<Integer, Boolean>                   requestedMap;
    /**
     * Caps the attempts in SendReportTask. Counting the first send, a beacon is tried three times
     * before it is marked failed.
     */
    public static final int                         MAX_REPORT_COUNT                               = 3;
    public static final int                         ZERO_POS                                       = 0;
    /**
     * Defaults are one-based and comma-separated. parseIntArrayInner turns "6,14,26,38,50" into
     * the list indexes 5,13,25,37,49.
     */
    public static final String                      DEFAULT_NEWS_POSITION                          = "6,14,26,38,50";
    public static final String                      DEFAULT_FLASHBOX_POSITION                      = "9";
    public static final String                      DEFAULT_SQUARE_POSITION                        = "6,14,26,38,50";
    /**
     * Fallbacks used by getAdvertTime when the config value is missing or not a number.
     */
    public static final int                         DEFAULT_SPLASH_TIME                            = 3;
    public static final int                         DEFAULT_SPLASH_BACKGROUND_TIME                 = 600;
    /**
     * Hours between download-folder purges in autoDeleteFile when the config value is absent or
     * unparsable.
     */
    public static final int                         DEFAULT_DELETE_TIME                            = 48;
    /**
     * Fallback for getPreloadCount: how many rows before the list end a stopped scroll must reach
     * to trigger more advert requests.
     */
    public static final int                         NEWS_PRLOAD_COUNT                              = 5;
    /**
     * Subtracted from each configured position to turn the one-based config into zero-based list
     * indexes.
     */
    public static final int                         UCM_POSITION_START_INDEX                       = 1;
    /**
     * Slot sizes sent as strings: feeds are 308 wide and 230 high, splash is 540 wide and 960
     * high.
     */
    public static final String                      FEEDS_HIGHT                                    = "230";
    public static final String                      FEEDS_WIDTH                                    = "308";
    public static final String                      SPLASH_HIGHT                                   = "960";
    public static final String                      SPLASH_WIDTH                                   = "540";
    /**
     * Compared with the result of AndroidApiUtils.GetNetworkType in getNetType.
     */
    public static final String                      WIFI                                           = "WIFI";
    public static final String                      WIFI_NET_TYPE                                  = "WIFI";

    /**
     * Receives fixes from the client started in initBaiduLoc and copies them into the outer
     * location fields.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix that comes with a non-empty city is kept. If a fix's city is null
            // or empty, mCity stays empty, so the next fix overwrites every field again.
            if (location != null && TextUtils.isEmpty(mCity)) {
                altitude = location.getAltitude();
                mLatitude = location.getLatitude();
                mLongtitude = location.getLongitude();
                // Wall-clock time of the accepted fix, later sent as the coordinate time in
                // getParams.
                mGeoGetTimeStamp = System.currentTimeMillis();
                mCity = location.getCity();
                accu = location.getRadius();
                locationType = location.getLocType();
            }

        }
    }

    /**
     * Location tracking starts here, so every instance keeps a registered listener until
     * onDestroy.
     */
    public AdvertManager(Context context) {
        mContext = context;
        initBaiduLoc();
    }

    /**
     * Returns configured one-based positions as strings for the five list-style tags, which share
     * three config keys. Every other tag, including SPLASH and VIDEO, is logged and yields null,
     * and requstAdvertData then makes a single request.
     */
    public String[] getAdvertPosition(String TAG) {
        String config;
        String defaultConfig;
        switch (TAG) {
            case FLASH_BOX:
            case BANNER_ZHUANJI:
            case BANNER_FAXIAN:
                config = UCM_ADVERT_FlASHBOX_POSITION;
                defaultConfig = DEFAULT_FLASHBOX_POSITION;
                break;
            case NEWS:
                config = UCM_ADVERT_NEWS_POSITION;
                defaultConfig = DEFAULT_NEWS_POSITION;
                break;
            case FEEDS:
                config = UCM_ADVERT_SQUARE_POSITION;
                defaultConfig = DEFAULT_SQUARE_POSITION;
                break;
            default:
                LogTool.e(String.format("Unknown advert tag:%s!", TAG));
                return null;
        }
        return parsePositionArrayInner(config, defaultConfig);
    }

    public int[] getAdvertPositionInt(String TAG) {
        return parseIntArrayInner(getAdvertPosition(TAG));
    }

    /**
     * Converts one-based strings to sorted zero-based ints. A single bad entry, such as the space
     * in "6, 14", makes parseInt throw, and the whole result becomes null. Sorting matters because
     * getAdvertPosition(TAG, size) raises its limit as it walks the positions in order.
     */
    private int[] parseIntArrayInner(String[] strArr) {
        int[] intArr = null;
        if (strArr != null) {
            try {
                intArr = new int[strArr.length];
                for (int i = 0; i < strArr.length; i++) {
                    intArr[i] = Integer.parseInt(strArr[i]) - UCM_POSITION_START_INDEX;
                }
                Arrays.sort(intArr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                intArr = null;
            }
        }
        return intArr;
    }

    /**
     * Uses the remote value when it is non-blank and the default otherwise. In either case the
     * string is split on commas without trimming.
     */
    private String[] parsePositionArrayInner(String configKey, String defaultConfig) {
        String config = UcmManager.getInstance().getConfig(configKey);
        String[] result = null;
        if (config != null && !TextUtils.isEmpty(config.trim())) {
            try {
                result = splitPositionArray(config);
            } catch (Exception e) {
                result = splitPositionArray(defaultConfig);
                e.printStackTrace();
            }
        } else {
            result = splitPositionArray(defaultConfig);
        }

        if (result == null) {
            LogTool.e(String.format("Config array parsed as null!, config=%s, default=%s", config, defaultConfig));
        }

        return result;
    }

    @NonNull
    private String[] splitPositionArray(@NonNull String config) {
        // Each piece keeps any surrounding spaces, and those spaces later make parseInt fail.
        return config.split(",");
    }

    /**
     * Suffix counter for NEWS and FEEDS aliases. Each request adds one, and requstAdvertData(TAG)
     * and the reset overload set it back to zero, so the n-th request after a reset asks for the
     * alias plus n.
     */
    private int placementPos = 0;

    /**
     * Builds the alias for one request and starts GetAdvertDataTask. For NEWS with alias A, three
     * calls after a reset send A1, A2 and A3, the same keys getAdvertData(NEWS, 1 to 3) reads.
     */
    public void loadAdvertData(String TAG) {
        String advertAlias = getConfigValue(TAG);
        String alisCurrent;
        if (NEWS.equals(TAG) || FEEDS.equals(TAG)) {
            // The counter moves before the enabled check below, so a disabled placement still uses
            // up a suffix.
            placementPos++;
            alisCurrent = advertAlias + placementPos;
        } else {
            alisCurrent = advertAlias;
        }
        Log.e("sendRequest", TAG + "------" + alisCurrent);
        if (getAdvertEnabled(TAG)) {
            new GetAdvertDataTask(TAG, alisCurrent).execute();
        }
    }

    @Override
    public boolean getSplashSwitch() {
        return getAdvertEnabled(SPLASH);
    }

    /**
     * Static, so callers without an instance can use it. The switch is read fresh from UcmManager
     * on every call, so a config change takes effect at the next check.
     */
    public static boolean getAdvertEnabled(String TAG) {
        boolean isEnable = false;
        String configKey;
        switch (TAG) {
            case FLASH_BOX:
                configKey = UCM_SWITCH_ADVERT_NEWS_FLASHBOX;
                break;
            case NEWS:
                // NEWS and NEWS_DETAIL are off outright whenever isVipCloseAdert reports true,
                // before any config is read.
                if (isVipCloseAdert()) {
                    return isEnable;
                }
                configKey = UCM_SWITCH_ADVERT_NEWS;
                break;
            case NEWS_DETAIL:
                if (isVipCloseAdert()) {
                    return isEnable;
                }
                configKey = UCM_SWITCH_ADVERT_NEWS_DETAIL;
                break;

            case FEEDS:
                configKey = UCM_SWITCH_ADVERT_SQUARE;
                break;
            case BANNER_ZHUANJI:
                configKey = UCM_SWITCH_ZHUANJI_FLASHBOX;
                break;
            case BANNER_FAXIAN:
                configKey = UCM_SWITCH_ADVERT_GAME_BANNER;
                break;
            case SPLASH:
                configKey = UCM_SWITCH_ADVERT_SPLASH;
                break;
            case COMMON_NOT_WIFI:
                configKey = UCM_SWITCH_ADVERT_NOT_WIFI;
                break;
            case SPLASH_NOT_WIFI:
                configKey = UCM_SWITCH_SPLASH_ADVERT_NOT_WIFI;
                break;
            case ADMIN_MESSAGE:
                configKey = UCM_SWITCH_ADMIN_MESSAGE;
                break;
            case VIDEO:
                configKey = UCM_SWITCH_ADVERT_VIDEO;
                break;
            case TUJI:
                configKey = UCM_SWITCH_TUJI;
                break;
            default:
                LogTool.e(String.format("Unknown advert tag:%s!", TAG));
                configKey = "";
                break;
        }
        String configValue = UcmManager.getInstance().getConfig(configKey);
        // For example "1" enables the placement, while "true", "01" or a null value disable it.
        isEnable = !TextUtils.isEmpty(configValue) && ADVERT_SWITCH_ENABLE.equals(configValue);
        return isEnable;
    }

    private static boolean isVipCloseAdert() {
        UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
        if (!userInfoHelper.isLogin()) {

        }
        return false;
    }

    /**
     * Posts the work to a Handler on the calling thread, so the caller needs a Looper, and the
     * file deletion then runs on that same thread.
     */
    @Override
    public void autoDeleteFile() {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first pass removes every plain file directly inside the advert folder on
                    // each call; subfolders are left in place.
                    File oldPicFolder = new File(GlobalDefine.APP_PATH + "advert/");
                    // If the folder is missing, this pass is skipped silently.
                    if (oldPicFolder != null && oldPicFolder.exists() && oldPicFolder.isDirectory()) {
                        File[] childFiles = oldPicFolder.listFiles();
                        for (File childFile : childFiles) {
                            if (childFile != null) {
                                if (!childFile.exists()) {
                                    continue;
                                }
                                if (!childFile.isDirectory()) {
                                    childFile.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // The second pass purges the download folder at most once per configured interval,
                // measured from the time stored in preferences.
                try {
                    long current = System.currentTimeMillis();
                    SharedPreferences sp = mContext.getSharedPreferences(DELETE_FILE, Context.MODE_PRIVATE);
                    long lastTime = sp.getLong(DELETE_TIME, 0L);
                    // On the very first run only the timestamp is stored, so the folder is never
                    // purged before one full interval has passed.
                    if (lastTime == 0) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putLong(DELETE_TIME, current);
                        editor.apply();
                    } else {
                        int result = DEFAULT_DELETE_TIME;
                        try {
                            String value = UcmManager.getInstance().getConfig(UCM_CONFIG_DELETE_TIME);
                            if (!TextUtils.isEmpty(value)) {
                                result = Integer.valueOf(value);
                            }
                        } catch (Exception e) {

                        }
                        // Hours are converted to milliseconds in long arithmetic; the default 48
                        // gives lastTime plus 172,800,000. In int arithmetic the product would
                        // overflow past about 596 hours.
                        if (current >= lastTime + ((long) result) * 60 * 60 * 1000) {
                            File file = new File(AdvertDownLoadManager.DOWNLOAD_PATH);
                            if (file != null && file.exists() && file.isDirectory()) {
                                File[] childFiles = file.listFiles();
                                // File.delete removes only files and empty folders. A non-empty
                                // subfolder logs false and stays.
                                for (File childFile : childFiles) {
                                    boolean deleteResult = childFile.delete();
                                    LogTool.e("deleteResult", "" + deleteResult);
                                }
                            }
                            // The timestamp moves only when a purge ran, so the interval counts
                            // from the last purge, not from the last call.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putLong(DELETE_TIME, current);
                            editor.apply();
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "");
                }
            }
        });

    }

    /**
     * Creates a throwaway WebView to read the default user-agent, so it has to run on the main
     * thread; GetAdvertDataTask calls it from onPreExecute, which runs there. If creation fails it
     * returns the empty string, and the static uaValue is updated in either case.
     */
    public String getUA() {
        String ua = "";
        WebView webview;
        try {
            webview = new WebView(mContext);
            webview.layout(0, 0, 0, 0);
            WebSettings settings = webview.getSettings();
            ua = settings.getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        uaValue = ua;
        return ua;
    }

    /**
     * SHA计算方法
     */
    public static String getSHA(String val) {
        // Returns the 40-character lowercase hex SHA-1 of the text, encoded in the platform
        // default charset. It returns the empty string if hashing fails, and a null input also
        // ends there through the caught exception.
        String s = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(val.getBytes());
            byte[] m = digest.digest();
            s = byte2hex(m);//十六进制字符串
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 将字节数组换成成十六进制的字符串
     */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as "ff",
            // not "ffffffff". A one-digit result such as "a" is padded to "0a", so every byte
            // takes exactly two characters.
            tmp = (Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1) {
                sb.append("0").append(tmp);
            } else {
                sb.append(tmp);
            }
        }
        return sb.toString();
    }

    /**
     * 获取广告位
     */
    public String getConfigValue(String key) {
        // Builds APP_NAME + "_" + the manifest meta-data value stored under the placement tag.
        // With no meta-data at all, the exception is caught and the empty string is returned. A
        // missing key leaves the text "null" after the underscore.
        String value = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = GlobalDefine.APP_NAME + "_" + bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Runs SendReportTask on the parallel pool. Its background step does nothing, so the actual
     * send starts from onPostExecute on the main thread.
     */
    public void sendAdvertReport(ReportInfoBean reportInfoBean) {
        new SendReportTask(reportInfoBean).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class SendReportTask extends AsyncTask<String, Integer, Map> {
        private AdvertDetailBean advertDetailBean;
        private ReportInfoBean   reportInfoBean;
        /**
         * Number of attempts made so far for this one beacon, shared by the first send and the
         * listener's retry path.
         */
        private int              requestCount = 0;

        public SendReportTask(ReportInfoBean reportInfoBean) {
            this.reportInfoBean = reportInfoBean;
            this.advertDetailBean = reportInfoBean.getAdvertDetailBean();
        }

        @Override
        protected Map doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Map result) {
            // Each task gets its own AdvertDao and listener, so retries and status changes stay
            // tied to this beacon's bean.
            AdvertDao advertDao = new AdvertDao(GameApplicationContext.mContext);
            advertDao.setListener(new IRequestStatusListener() {

                @Override
                public void onSuccess(int requestCode, BaseBean baseBean) {
                    // Any successful send marks the bean's show status as success, whatever the
                    // report type, because every report send uses REQUEST_CODE_TWO.
                    if (requestCode == REQUEST_CODE_TWO) {
                        advertDetailBean.setReportShowStatus(REPORT_SUCCESS);
                    }
                }

                @Override
                public void onStart(int requestCode) {
                }

                @Override
                public void onError(VolleyError error, int requestCode) {
                    // With MAX_REPORT_COUNT 3, the first send sets the count to 1. The first two
                    // errors raise it to 2 and then 3, with a resend each time. The third error
                    // finds 3 not below 3 and marks the bean failed, which lets reportShowEvent
                    // try again later.
                    if (requestCount < MAX_REPORT_COUNT) {
                        requestCount++;
                        sendAdvertReport(advertDao, reportInfoBean);
                    } else {
                        advertDetailBean.setReportShowStatus(REPORT_FAILED);
                    }
                }
            });
            requestCount++;
            sendAdvertReport(advertDao, reportInfoBean);
        }
    }

    @Override
    public void showSplashAdvert(Activity activity, boolean isFirst) {
        // Kept on the instance; the local advertControll below shadows the field of the same name.
        mActivity = activity;
        try {
            // On later launches this fires a fresh asynchronous splash request. SPLASH has no
            // position list, so exactly one request goes out under the plain alias. The advert
            // shown now is whatever getAdvertData(SPLASH, 0) finds under that alias at this
            // moment.
            if (!isFirst) {
                requstAdvertData(SPLASH);
            }
            AdvertDetailBean advertDetail = getAdvertData(SPLASH, 0);
            SplashAdvertControll advertControll = new SplashAdvertControll(activity, advertCloseListener);
            // The show is reported before the controller is set up. A null bean skips the report
            // and is handed to initAdvert as null.
            reportShowEvent(advertDetail);
            advertControll.initAdvert(advertDetail);
        } catch (Exception e) {
            // Any failure clears the showing flag and still calls advertFinsh, so the close
            // listener gets its finish call even when no advert appears.
            setShowingAd(false);
            if (advertCloseListener != null) {
                advertCloseListener.advertFinsh();
            }
        }
    }

    @Override
    public View getVideoAdvertView(Activity activity, View.OnClickListener listener) {
        // Returns null unless the video switch is on, getAdvertData passes its Wi-Fi rule, and the
        // cached advert has an image named VIDEO_PIC that maps to a non-empty path. The show is
        // reported only when the view is actually built.
        View view = null;
        try {
            if (getAdvertEnabled(VIDEO)) {
                VideoAdvertController videoAdvertController = new VideoAdvertController(activity);
                AdvertDetailBean advertDetail = getAdvertData(VIDEO, 0);
                String path = getOneIamgePath(advertDetail, VIDEO_PIC);
                if (!TextUtils.isEmpty(path)) {
                    reportShowEvent(advertDetail);
                    view = videoAdvertController.getAdvertView(advertDetail, path, listener);
                }
            }
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public void sendVideoAdvertReq() {
        requstAdvertData(VIDEO);
    }

    /**
     * Reads only the first material, and only when its type is "img". The first image whose name
     * equals picAlias is mapped to a local file path. Any other case, or an exception from a null
     * bean or an empty list, returns the empty string.
     */
    public String getOneIamgePath(AdvertDetailBean advertDetail, String picAlias) {
        String path = "";
        try {
            MaterialsDetailBean materialsDetailBean = advertDetail.getMaterials().get(0);
            if (materialsDetailBean != null) {
                String type = materialsDetailBean.getType();
                if (MATERIALS_IMAGE.equals(type)) {
                    List<ImageDetailBean> img = materialsDetailBean.getImg();
                    for (ImageDetailBean imageDetailBean : img) {
                        String name = imageDetailBean.getName();
                        if (picAlias.equals(name)) {
                            String url = imageDetailBean.getUrl();
                            path = AdvertFileUitl.getAdvertPic(url);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public int getAdvertTime(String TAG) {
        // TAG here is a UcmManager key such as UCM_ADVERT_SPLASH_TIME, not a placement tag. A
        // missing or non-numeric value falls back to 3 for the splash time, 600 for the background
        // time and 0 for any other key.
        String value = UcmManager.getInstance().getConfig(TAG);
        int intValue;
        try {
            intValue = Integer.valueOf(value);
        } catch (Exception e) {
            if (UCM_ADVERT_SPLASH_TIME.equals(TAG)) {
                intValue = DEFAULT_SPLASH_TIME;
            } else if (UCM_ADVERT_SPLASH_BACKGROUND_TIME.equals(TAG)) {
                intValue = DEFAULT_SPLASH_BACKGROUND_TIME;
            } else {
                intValue = 0;
            }
        }
        return intValue;
    }

    /**
     * Sends one beacon according to its method; header beacons go out as GET, with their header
     * map attached. An unrecognised method sends nothing, so no listener callback fires and the
     * bean's status stays as it was.
     */
    private void sendAdvertReport(AdvertDao advertDao, ReportInfoBean reportInfoBean) {
        String reportMethod = reportInfoBean.getReportMethod();
        Map<String, String> params = reportInfoBean.getParams();
        Map<String, String> header = reportInfoBean.getHeader();
        String url = reportInfoBean.getUrl();
        if (REPORT_METHOD_GET.equals(reportMethod)) {
            advertDao.sendGetAdvertReport(params, header, url, REQUEST_CODE_TWO);
        } else if (REPORT_METHOD_POST.equals(reportMethod)) {
            advertDao.sendPostAdvertReport(params, header, url, REQUEST_CODE_TWO);
        } else if (REPORT_METHOD_HEADER.equals(reportMethod)) {
            advertDao.sendGetAdvertReport(params, header, url, REQUEST_CODE_TWO);
        }
    }

    /**
     * Never returns null, because a missing subscriber id becomes "". The telephony call needs
     * phone-state permission; a SecurityException is not caught here but is caught by getParams.
     */
    public String imsiStr() {
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsiStr = telManager.getSubscriberId();
        if (imsiStr == null) {
            imsiStr = "";
        }
        return imsiStr;
    }

    /**
     * 设备信息:设备http访问运营商代码
     */
    public String getMCC() {
        // The country code is the first three characters of the IMSI; for a made-up IMSI
        // 123456789012345 this returns "123".
        String mcc = "";
        String imsi = imsiStr();
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 3) {
            mcc = imsi.substring(0, 3);
        }
        return mcc;
    }

    /**
     * 设备信息:设备http访问运营商代码
     */
    public String getMNC() {
        // The network code is the characters at indexes 3 and 4, so the same IMSI gives "45". An
        // IMSI of three characters or fewer yields "".
        String mnc = "";
        String imsi = imsiStr();
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 3) {
            mnc = imsi.substring(3, 5);
        }
        return mnc;
    }

    /**
     * Returns 1 when an su binary exists at either of the two system paths and 0 otherwise.
     * getParams sends it as the jb device field.
     */
    public int isRoot() {
        int bool = 0;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                bool = 0;
            } else {
                bool = 1;
            }
            Log.d(TAG, "bool = " + bool);
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * Reads the stored app start time from the device_start preferences. Returns 0 when there is
     * no context or nothing has been stored.
     */
    public long getKST() {
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences("device_start", Context.MODE_PRIVATE);
            return sp.getLong(APP_START_TIME, 0);
        }
        return 0;
    }

    /**
     * Returns the Wi-Fi MAC exactly as WifiManager reports it. It returns "" only when there is no
     * context.
     */
    public String getWifiMacAddress() {
        if (mContext == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Returns the network name from WifiInfo, which getParams sends as the rs device field.
     */
    public String getSSID() {
        if (mContext == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getSSID();
    }

    /**
     * Collects app, location, user, device, screen and slot fields into one map for the advert
     * request. All the puts share one try, so if a call such as imsiStr throws, the map comes back
     * holding only the fields added before the failure.
     */
    public Map getParams(String uaValue, String advertType, String advertAlias) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put(APP_NAME, GlobalDefine.APP_NAME);
            params.put(APP_VERSION, "" + AndroidApiUtils.getVersionCode(mContext));
            params.put(APP_PACKAGE, AndroidApiUtils.getPackageName(mContext));
            // Coordinates are whatever MyLocationListener stored, or 0.0 before the first fix is
            // accepted.
            params.put(GEO_LONGITUDE, "" + mLongtitude);
            params.put(GEO_LATITUDE, "" + mLatitude);
            params.put(GEO_ALTITUDE, "" + altitude);
            params.put(GEO_ACCU, "" + accu);
            params.put(GEO_TYPE, "" + locationType);
            // Converts degrees to integer microdegrees. A latitude of 12.3456789 becomes 12345678
            // because the cast truncates the fraction.
            params.put(GEO_GDT_LAT, "" + (long) (mLatitude * 1E6));
            params.put(GEO_GDT_LNG, "" + (long) (mLongtitude * 1E6));
            params.put(GEO_GDT_COORDTIME, "" + mGeoGetTimeStamp);
            UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            String id = userInfoHelper.getUserId();
            String gender = userInfoHelper.getUserSex();
            params.put(USER_ID, "" + id);
            params.put(USER_GENDER, "" + gender);
            params.put(DEVICE_ANDROID_ID, AndroidApiUtils.getAndroidId(mContext));
            params.put(DEVICE_BN, "" + Build.MODEL);
            params.put(DEVICE_CARRIER, AndroidApiUtils.getOperators(mContext));
            params.put(DEVICE_IMEI, "" + AndroidApiUtils.getIMEI(mContext));
            params.put(DEVICE_IMSI, imsiStr());
            params.put(DEVICE_JB, "" + isRoot());
            params.put(DEVICE_KST, "" + getKST());
            params.put(DEVICE_RM, "" + getWifiMacAddress());
            params.put(DEVICE_RS, "" + getSSID());
            params.put(DEVICE_SD, "1");
            params.put(DEVICE_AAID, "");
            params.put(DEVICE_UA, uaValue);
            params.put(DEVICE_ICCID, "" + getIccid());
            params.put(DEVICE_MANU, "" + Build.MANUFACTURER);
            params.put(DEVICE_MCC, getMCC());
            params.put(DEVICE_MNC, getMNC());
            params.put(DEVICE_MT, "");
            params.put(DEVICE_NET, getNetType());
            params.put(DEVICE_OS, OS);
            params.put(DEVICE_OS_VER, "" + Build.VERSION.RELEASE);
            params.put(DEVICE_DN, "");
            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            params.put(DEVICE_DENSITY, "" + dm.density);
            params.put(DEVICE_SCREEN_WIDTH, "" + dm.widthPixels);
            params.put(DEVICE_SCREEN_HIGHT, "" + dm.heightPixels);
            params.put(DEVICE_EXT_LOCALE, "" + mContext.getResources().getConfiguration().locale.getCountry());
            params.put(DEVICE_EXT_ORIENTATION, "1");
            // The alias, with its numeric suffix, identifies the slot to the server. Each request
            // asks for one advert.
            params.put(ADVERT_POS, advertAlias);
            params.put(ADVERT_NUM, "1");
            params.put(ADVERT_SUPPORT_CHANNEL, "ads_v3");
            // Fixed slot sizes are added only for ADVERT_FEEDS_TAG or ADVERT_SPLASH_TAG. Any other
            // advertType, such as a placement tag, leaves width and height out.
            if (ADVERT_FEEDS_TAG.equals(advertType)) {
                params.put(ADVERT_HIGHT, FEEDS_HIGHT);
                params.put(ADVERT_WIDTH, FEEDS_WIDTH);
            } else if (ADVERT_SPLASH_TAG.equals(advertType)) {
                params.put(ADVERT_HIGHT, SPLASH_HIGHT);
                params.put(ADVERT_WIDTH, SPLASH_WIDTH);
            }
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * Returns the SIM serial straight from TelephonyManager. A null result is sent by getParams as
     * the text "null" through string concatenation.
     */
    public String getIccid() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getSimSerialNumber();
    }

    /**
     * Returns "1" on Wi-Fi and "0" for every other network type.
     */
    public String getNetType() {
        String netValue = "0";
        String netType = AndroidApiUtils.GetNetworkType(mContext);
        if (WIFI.equals(netType)) {
            netValue = "1";
        }
        return netValue;
    }

    /**
     * Only load, click and show have beacon lists. Any other type, including REPORT_WATCH and
     * REPORT_DOWNLOAD, yields null, as do a null bean and a bean without beacons.
     */
    private List<RequestDetailObject> getReportDetailList(AdvertDetailBean advertDetailBean, String reportType) {
        List<RequestDetailObject> list = null;
        if (advertDetailBean != null) {
            BeaconsDetailBean beaconsDetailBean = advertDetailBean.getBeacons();
            if (beaconsDetailBean != null) {
                switch (reportType) {
                    case REPORT_LOAD:
                        list = beaconsDetailBean.getLoad();
                        break;
                    case REPORT_CLICK:
                        list = beaconsDetailBean.getClick();
                        break;
                    case REPORT_SHOW:
                        list = beaconsDetailBean.getShow();
                        break;
                }
            }
        }
        return list;
    }

    /**
     * Turns each non-null beacon into a ReportInfoBean and sends it as its own SendReportTask, so
     * one event can fire several requests.
     */
    public void reportURL(AdvertDetailBean advertDetailBean, String reportType) {
        List<RequestDetailObject> list = getReportDetailList(advertDetailBean, reportType);
        // With no beacons, a show report is marked failed at once, so a later reportShowEvent can
        // try again; other report types do nothing here.
        if (list == null) {
            if (REPORT_SHOW.equals(reportType)) {
                advertDetailBean.setReportShowStatus(REPORT_FAILED);
            }
        } else {
            for (RequestDetailObject requestDetailObject : list) {
                if (requestDetailObject != null) {
                    // Timestamps are taken afresh for each beacon: time is in seconds, microTime
                    // in milliseconds, and the UTC value from DateUtils is divided down to
                    // seconds.
                    String time = "" + System.currentTimeMillis() / 1000;
                    String microTime = "" + System.currentTimeMillis();
                    String uctTime = String.valueOf(DateUtils.getUTCTime() / 1000);
                    String url = requestDetailObject.getUri();
                    String reportMethod = requestDetailObject.getType();
                    String query_string_parameters = requestDetailObject.getQuery_string_parameters();
                    String headerStr = requestDetailObject.getHeader();
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> map = null;
                    Map<String, String> header = null;
                    boolean isClickReport = REPORT_CLICK.equals(reportType);
                    HashMap<String, String> sitMap = null;
                    // Touch coordinates are fetched only for clicks. For other report types the
                    // coordinate macros are left as literal text.
                    if (isClickReport) {
                        sitMap = AppEngine.getInstance().getAdvertHelper().getSiteParams();
                    }
                    if (!TextUtils.isEmpty(query_string_parameters)) {
                        map = getURLMap(query_string_parameters);
                    }
                    if (!TextUtils.isEmpty(headerStr)) {
                        // Headers expand only the time and microtime macros. Replacing the value
                        // of an existing key while iterating keySet is not a structural change, so
                        // no ConcurrentModificationException is thrown.
                        header = getURLMap(headerStr);
                        if (header != null) {
                            for (String key : header.keySet()) {
                                String value = header.get(key);
                                String result = value;
                                if (TIME.equals(value)) {
                                    result = time;
                                } else if (MICROTIME.equals(value)) {
                                    result = microTime;
                                }
                                header.put(key, result);
                            }
                        }
                    }
                    // Query values are matched whole: a value equal to "${time}" is replaced, but
                    // "t=${time}" passes through unchanged. Coordinate macros look up keys such as
                    // "down_x" in the site map and become null if that key is absent.
                    if (map != null) {
                        for (String key : map.keySet()) {
                            String value = map.get(key);
                            String content = value;
                            if (TIME.equals(value)) {
                                content = time;
                            } else if (MICROTIME.equals(value)) {
                                content = microTime;
                            } else if (UTC.equals(value)) {
                                content = uctTime;
                            } else if (TIMESTAMP.equals(value)) {
                                content = microTime;
                            } else if (SCR_DOWN_X.equals(value) && sitMap != null) {
                                content = sitMap.get("down_x");
                            } else if (SCR_DOWN_Y.equals(value) && sitMap != null) {
                                content = sitMap.get("down_y");
                            } else if (SCR_UP_X.equals(value) && sitMap != null) {
                                content = sitMap.get("up_x");
                            } else if (SCR_UP_Y.equals(value) && sitMap != null) {
                                content = sitMap.get("up_y");
                            } else if (AD_DOWN_X.equals(value) && sitMap != null) {
                                content = sitMap.get("ad_down_x");
                            } else if (AD_DOWN_Y.equals(value) && sitMap != null) {
                                content = sitMap.get("ad_down_y");
                            } else if (AD_UP_X.equals(value) && sitMap != null) {
                                content = sitMap.get("ad_up_x");
                            } else if (AD_UP_Y.equals(value) && sitMap != null) {
                                content = sitMap.get("ad_up_y");
                            }
                            params.put(key, content);
                        }
                    }
                    // The URL, unlike the query values above, gets substring replacement through
                    // getEndUrl.
                    String reportUrl = getEndUrl(url, time, microTime, uctTime, isClickReport);
                    // Click reports also carry every site parameter. These are added after macro
                    // expansion, so a site key overrides a beacon key of the same name.
                    if (sitMap != null) {
                        params.putAll(sitMap);
                    }
                    ReportInfoBean reportInfoBean = new ReportInfoBean();
                    reportInfoBean.setAdvertDetailBean(advertDetailBean);
                    reportInfoBean.setHeader(header);
                    reportInfoBean.setParams(params);
                    reportInfoBean.setUrl(reportUrl);
                    reportInfoBean.setReportMethod(reportMethod);
                    reportInfoBean.setReportType(reportType);
                    sendAdvertReport(reportInfoBean);
                }
            }
        }
    }

    /**
     * Replaces every occurrence of each macro in the URL text. For example,
     * "?t=${time}&m=${microtime}" with time "12" and microTime "12000" becomes "?t=12&m=12000".
     * Coordinate macros are expanded only for clicks. A null or empty URL is returned as it came
     * in.
     */
    public String getEndUrl(String url, String time, String microTime, String uctTime, boolean isClickReport) {
        if (!TextUtils.isEmpty(url)) {
            String result = url;
            if (result.contains(TIME)) {
                result = result.replace(TIME, time);
            }
            if (result.contains(MICROTIME)) {
                result = result.replace(MICROTIME, microTime);
            }
            if (result.contains(UTC)) {
                result = result.replace(UTC, uctTime);
            }
            if (result.contains(TIMESTAMP)) {
                result = result.replace(TIMESTAMP, microTime);
            }
            if (isClickReport) {
                // Reads the latest touch coordinates from the advert helper. Each key that a
                // present macro needs must exist in the map, because String.replace throws on a
                // null replacement.
                HashMap<String, String> sitMap = AppEngine.getInstance().getAdvertHelper().getSiteParams();
                if (result.contains(SCR_DOWN_X)) {
                    result = result.replace(SCR_DOWN_X, sitMap.get("down_x"));
                }
                if (result.contains(SCR_DOWN_Y)) {
                    result = result.replace(SCR_DOWN_Y, sitMap.get("down_y"));
                }
                if (result.contains(SCR_UP_X)) {
                    result = result.replace(SCR_UP_X, sitMap.get("up_x"));
                }
                if (result.contains(SCR_UP_Y)) {
                    result = result.replace(SCR_UP_Y, sitMap.get("up_y"));
                }
                if (result.contains(AD_DOWN_X)) {
                    result = result.replace(AD_DOWN_X, sitMap.get("ad_down_x"));
                }
                if (result.contains(AD_DOWN_Y)) {
                    result = result.replace(AD_DOWN_Y, sitMap.get("ad_down_y"));
                }
                if (result.contains(AD_UP_X)) {
                    result = result.replace(AD_UP_X, sitMap.get("ad_up_x"));
                }
                if (result.contains(AD_UP_Y)) {
                    result = result.replace(AD_UP_Y, sitMap.get("ad_up_y"));
                }
            }
            url = result;
        }
        return url;
    }

    /**
     * Flattens a JSON object into string pairs, with non-string values turned into text by
     * getString. Malformed JSON is logged and an empty map is returned, so the result is never
     * null.
     */
    private HashMap<String, String> getURLMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Load, click, watch and download reports are sent on every call; only show reports are
     * de-duplicated.
     */
    public void reportLoadEvent(AdvertDetailBean advertDetailBean) {
        if (advertDetailBean != null) {
            reportURL(advertDetailBean, REPORT_LOAD);
        }
    }

    public void reportClickEvent(AdvertDetailBean advertDetailBean) {
        if (advertDetailBean != null) {
            reportURL(advertDetailBean, REPORT_CLICK);
        }
    }

    /**
     * A show is reported at most once per bean at a time. REPORTING blocks repeats while sends are
     * in flight, REPORT_SUCCESS blocks them afterwards, and REPORT_FAILED or no status allows a
     * new attempt. Setting REPORTING before reportURL stops a second call from getting in during
     * the sends.
     */
    public void reportShowEvent(AdvertDetailBean advertDetailBean) {
        if (advertDetailBean != null && !REPORT_SUCCESS.equals(advertDetailBean.getReportShowStatus())
                && !REPORTING.equals(advertDetailBean.getReportShowStatus())) {
            advertDetailBean.setReportShowStatus(REPORTING);
            reportURL(advertDetailBean, REPORT_SHOW);
        }
    }

    public void reportWatchEvent(AdvertDetailBean advertDetailBean) {
        if (advertDetailBean != null) {
            reportURL(advertDetailBean, REPORT_WATCH);
        }
    }

    public void reportDownLoadEvent(AdvertDetailBean advertDetailBean) {
        if (advertDetailBean != null) {
            reportURL(advertDetailBean, REPORT_DOWNLOAD);
        }
    }

    /**
     * The bean is kept in advertDetail so LoginResultReceiveBroadCast can replay this click after
     * a login. Macros in the target are expanded as for a click report, then the target type
     * chooses the action. Any exception, such as a failed cast or no activity for the intent, is
     * caught and logged, and no click is reported in that case.
     */
    @Override
    public void goToAdvertDetail(Activity mActivity, BaseBean baseBean) {
        try {
            advertDetail = (AdvertDetailBean) baseBean;
            if (advertDetail != null) {
                String content = advertDetail.getTarget_content();
                long time = System.currentTimeMillis();
                String uctTime = String.valueOf(DateUtils.getUTCTime() / 1000);
                // Seconds, milliseconds and UTC seconds are built the same way as in reportURL;
                // passing true lets the coordinate macros expand.
                String targetContent = getEndUrl(content, "" + time / 1000, "" + time, uctTime, true);
                String targetType = advertDetail.getTarget_type();

                // If the expanded target is empty, both the navigation and the click report are
                // skipped.
                if (!TextUtils.isEmpty(targetContent)) {
                    if (GDT_ADVERT.equals(advertDetail.getProvider())) {
                    }
                    if (TARGET_DOWNLOAD.equals(targetType)) {
                        // Only the first download entry is used. A null entry does nothing for
                        // download targets, but the click is still reported below.
                        DownLoadDetailBean downLoadDetailBean = (DownLoadDetailBean) advertDetail.getDownload().get(0);
                        if (downLoadDetailBean != null) {
                            String downloadType = downLoadDetailBean.getDst_type();
                            DownLoadAppInfo appInfo = downLoadDetailBean.getApp_info();
                            // Filled from app_info when present; otherwise the info object is
                            // passed on empty.
                            GDTSpecialDownloadInfo info = new GDTSpecialDownloadInfo();
                            if (appInfo != null) {
                                info.setIcon(appInfo.getIcon_url());
                                info.setBgUrl(appInfo.getCover_url());
                                info.setDesc(appInfo.getApp_desc());
                                info.setName(appInfo.getApp_name());
                            }
                            // app downloads go straight to the notification downloader, but only
                            // for URLs that isAPKURL accepts. Adverts whose provider is GDT_ADVERT
                            // pass the app details, and all others pass "".
                            if (DOWNLOAD_TYPE_COMMON.equals(downloadType)) {
                                if (!TextUtils.isEmpty(targetContent) && isAPKURL(targetContent)) {
                                    if (GDT_ADVERT.equals(advertDetail.getProvider())) {
                                        AppEngine.getInstance().getNotificationDownloadHelper().download(mActivity, targetContent, info);
                                    } else {
                                        AppEngine.getInstance().getNotificationDownloadHelper().download(mActivity, targetContent, "");
                                    }
                                }
                            } else if (DOWNLOAD_TYPE_REQ.equals(downloadType)) {
                                // app_req opens AdvertTargetActivity with the expanded URL and the
                                // same info. Any failure to start it is swallowed.
                                Bundle bundle = new Bundle();
                                try {
                                    bundle.putString("url", targetContent);
                                    bundle.putSerializable("info", info);
                                    ActivityUtils.next(mActivity, AdvertTargetActivity.class, bundle);
                                } catch (Exception e) {

                                }
                            }
                        }
                    } else if (TARGET_INNERURL.equals(targetType)) {
                        // Inner URLs that point at an APK are downloaded. Others open the web page
                        // with sharing limited to the URL, while x5 inner URLs below open the same
                        // page with that flag set to false.
                        if (isAPKURL(targetContent)) {
                            AppEngine.getInstance().getNotificationDownloadHelper().download(mActivity, targetContent, "");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", targetContent);
                            bundle.putBoolean("isOnlyShareUrl", true);
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
                        }
                    } else if (TARGET_OUTTERURL.equals(targetType)) {
                        // External URLs are handed to whichever app handles ACTION_VIEW for that
                        // URI.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(targetContent);
                        intent.setData(content_url);
                        mActivity.startActivity(intent);
                    } else if (TARGET_TOPIC.equals(targetType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("topic_id", targetContent);
                        AppEngine.getInstance().getTopicHelper().gotoPage(mActivity, TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, bundle);
                    } else if (TARGET_LIVE_SHOW.equals(targetType)) {
                        // Live show and raid targets use the raw target content, not the
                        // macro-expanded one. An empty value or "0" opens the list page instead of
                        // a single item.
                        if (!TextUtils.isEmpty(content) && !"0".equals(content)) {
                            Bundle livebundle = new Bundle();
                            livebundle.putString("room_id", content);
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, TopicHelper.EXTERNAL_PAGE_ROOM_DETAIL, livebundle);
                        } else {
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, TopicHelper.EXTERNAL_PAGE_ROOMS_LIST, null);
                        }
                    } else if (TARGET_RAID.equals(targetType)) {
                        if (!TextUtils.isEmpty(content) && !"0".equals(content)) {
                            Bundle detailBundle = new Bundle();
                            detailBundle.putString("define_id", content);
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, TopicHelper.EXTERNAL_PAGE_GOODSDETAIL, detailBundle);
                        } else {
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, TopicHelper.EXTERNAL_PAGE_DISCOVER_SHOP, null);
                        }
                    } else if (TARGET_X5_INNERURL.equals(targetType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", targetContent);
                        bundle.putBoolean("isOnlyShareUrl", false);
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity, TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
                    }
                    // Reached for every non-empty target, unrecognised target types included.
                    reportClickEvent(advertDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in three phases: onPreExecute reads the user-agent on the main thread, doInBackground
     * builds the parameter map off the main thread, and onPostExecute sends the request with
     * REQUEST_CODE_ONE.
     */
    public class GetAdvertDataTask extends AsyncTask<String, Integer, Map> {
        /**
         * Shadows the static field of the same name. It is filled in onPreExecute before
         * doInBackground reads it.
         */
        private String uaValue = "";
        private String alias;
        private String placement = "";

        public GetAdvertDataTask(String placement, String alias) {
            this.placement = placement;
            this.alias = alias;
        }

        @Override
        protected Map doInBackground(String... params) {
            // The placement tag is passed as advertType, so getParams adds no fixed slot size for
            // these requests.
            return getParams(uaValue, placement, alias);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uaValue = getUA();
        }

        @Override
        protected void onPostExecute(Map params) {
            if (params != null) {
                AdvertDao advertDao = new AdvertDao(mContext);
                advertDao.setListener(new IRequestStatusListener() {

                    @Override
                    public void onSuccess(int requestCode, BaseBean baseBean) {
                        // Only the first advert in the response is reported as loaded. An empty or
                        // unexpected response is ignored, with no report.
                        try {
                            AdvertListBean advertListBean = (AdvertListBean) baseBean;
                            AdvertDetailBean advertDetailBean = advertListBean.getData().get(0);
                            reportLoadEvent(advertDetailBean);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onStart(int requestCode) {
                    }

                    @Override
                    public void onError(VolleyError error, int requestCode) {
                    }
                });
                // The bare TAG resolves to AdvertManager.TAG, not to the placement, which the task
                // holds in its own field; the alias carries the slot identity.
                advertDao.requestAdvertContent(params, TAG, REQUEST_CODE_ONE, alias);
            }
        }
    }

    /**
     * Resets the alias counter, then starts one request per configured position, or a single
     * request when the tag has no position list. With the default NEWS positions this makes five
     * requests, with suffixes 1 to 5.
     */
    public void requstAdvertData(String TAG) {
        placementPos = 0;
        if (getAdvertEnabled(TAG) && !notWifiSwitch(TAG)) {
            // One-entry fallback, used when getAdvertPosition returns null for tags such as SPLASH
            // or VIDEO.
            String[] array = new String[]{"0"};
            String[] posArray = getAdvertPosition(TAG);
            if (posArray != null) {
                array = posArray;
            }
            if (array != null && array.length > 0) {
                for (String s : array) {
                    // Only the number of entries matters. Each call advances placementPos for NEWS
                    // and FEEDS, and that sets the suffixes.
                    loadAdvertData(TAG);
                }
            }
        }
    }

    /**
     * Created on first use so that every caller sees the same map.
     */
    public Map<Integer, Boolean> getRequestedMap() {
        if (requestedMap == null) {
            requestedMap = new HashMap<>();
        }
        return requestedMap;
    }

    /**
     * Requests only positions below size that have not been asked for yet. Each one is marked
     * before its request starts, so a repeat call cannot ask twice. placementPos is not reset
     * here, so the suffixes carry on from earlier calls.
     */
    public void requstAdvertData(String TAG, int size) {
        if (getAdvertEnabled(TAG) && !notWifiSwitch(TAG)) {
            List<Integer> posArray = getAdvertPosition(TAG, size);
            for (int pos : posArray) {
                if (getRequestedMap().get(pos) == null || !getRequestedMap().get(pos)) {
                    getRequestedMap().put(pos, true);
                    loadAdvertData(TAG);
                }
            }
        }
    }

    /**
     * Marks the same positions as requested and advances the NEWS or FEEDS counter without sending
     * anything, so later real requests number their aliases after these.
     */
    public void simulateRequstAdvertData(String TAG, int size) {
        if (getAdvertEnabled(TAG) && !notWifiSwitch(TAG)) {
            List<Integer> posArray = getAdvertPosition(TAG, size);
            for (int pos : posArray) {
                getRequestedMap().put(pos, true);
                if (NEWS.equals(TAG) || FEEDS.equals(TAG)) {
                    placementPos++;
                }
            }
        }
    }

    /**
     * With reset true, numbering and position tracking start from scratch before the normal
     * incremental request.
     */
    public void requstAdvertData(String TAG, int size, boolean reset) {
        if (reset) {
            placementPos = 0;
            getRequestedMap().clear();
        }
        requstAdvertData(TAG, size);
    }

    /**
     * Walks the sorted positions, and each accepted one raises the limit by one. With the default
     * news positions 5,13,25,37,49 and size 20, position 5 is taken (limit 21) and 13 is taken
     * (limit 22), while 25 and later fail. A second call with size 40 skips 5 and 13 as already
     * requested, without raising the limit, then takes 25 (limit 41) and 37 (limit 42).
     */
    private List<Integer> getAdvertPosition(String TAG, int size) {
        List<Integer> array = new ArrayList<>();
        int[] posArray = getAdvertPositionInt(TAG);
        if (posArray != null && posArray.length > 0) {
            for (int pos : posArray) {
                if (pos < size && (getRequestedMap().get(pos) == null || !getRequestedMap().get(pos))) {
                    array.add(Integer.valueOf(pos));
                    size++;
                }
            }
        }
        return array;
    }

    /**
     * Returns true, meaning block, only when the device is off Wi-Fi and the matching off-Wi-Fi
     * switch is "1"; on Wi-Fi it is always false. SPLASH uses its own switch, and every other tag
     * uses the common one.
     */
    public boolean notWifiSwitch(String TAG) {
        boolean result = false;
        boolean netWorkStatus = NetworkUtils.isWifiConnect(mContext);
        if (!netWorkStatus) {
            if (SPLASH.equals(TAG)) {
                result = getAdvertEnabled(SPLASH_NOT_WIFI);
            } else {
                result = getAdvertEnabled(COMMON_NOT_WIFI);
            }
        }
        return result;
    }

    /**
     * Reads the cached bean for a slot: position 0 uses the plain alias and position n uses the
     * alias plus n, the same suffixes loadAdvertData sends. Returns null when the switch is off,
     * the Wi-Fi rule blocks, the position is negative or the cache lookup gives null.
     */
    @Nullable
    public AdvertDetailBean getAdvertData(String TAG, int position) {
        AdvertDetailBean bean = null;
        if (getAdvertEnabled(TAG) && !notWifiSwitch(TAG)) {
            if (position >= 0) {
                String alias = getConfigValue(TAG);
                String currentAlias;
                if (position == 0) {
                    currentAlias = alias;
                } else {
                    currentAlias = alias + position;
                }
                bean = AdvertCacheUitl.getCacheData(currentAlias);
            }
        }
        return bean;
    }

    /**
     * Registers MyLocationListener on a client bound to the application context, with GPS off and
     * the full address type, then starts it; onDestroy stops it.
     */
    private void initBaiduLoc() {
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setProdName(mContext.getPackageName());
        option.setOpenGps(false);
        option.setPriority(2);
        option.setAddrType("all");
        option.disableCache(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class AdvertDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra(ADVERT_DOWNLOAD_POS);
        }

    }

    /**
     * Listens for APP_NAME + ".advert.download" on mContext; unRegisterAdvertReceiver has to run
     * against the same context.
     */
    public void registerAdvertReceiver() {
        receiver = new AdvertDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalDefine.APP_NAME + ".advert.download");
        mContext.registerReceiver(receiver, filter);
    }

    public void unRegisterAdvertReceiver() {
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * Stops location updates before removing the listener, then drops any pending login receiver.
     */
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            if (myLocationListener != null) {
                mLocationClient.unRegisterLocationListener(myLocationListener);
            }
        }
        unregisterLoginResultReceiver();
    }

    /**
     * The action is the package name itself. An existing receiver instance is reused.
     */
    public void registerLoginResultReceiver() {
        if (mLoginResultReceiveBroadCast == null) {
            mLoginResultReceiveBroadCast = new LoginResultReceiveBroadCast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AndroidApiUtils.getPackageName(mContext));
        mContext.registerReceiver(mLoginResultReceiveBroadCast, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here. The field is cleared only after a successful unregister.
     */
    private void unregisterLoginResultReceiver() {
        if (mLoginResultReceiveBroadCast != null) {
            try {
                mContext.unregisterReceiver(mLoginResultReceiveBroadCast);
                mLoginResultReceiveBroadCast = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One-shot receiver: on a login broadcast it replays the pending advert click if the user is
     * now logged in, then unregisters itself either way. mContext must be an Activity here or the
     * cast fails.
     */
    public class LoginResultReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            boolean isLogin = userInfoHelper.isLogin();
            if (isLogin) {
                if (advertDetail != null) {
                    goToAdvertDetail((Activity) mContext, advertDetail);
                }
            }
            unregisterLoginResultReceiver();
        }

    }

    /**
     * Adds a scroll listener that asks for more adverts when scrolling stops near the end of the
     * list.
     */
    public void initPreloadListener(RecyclerView recyclerView, final LinearLayoutManager layoutManager, final String TAG) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last visible position seen at the previous idle state, starting at 0. Requests fire
            // only when the list has moved further down than this.
            private int lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    // With preload count 5 and 40 items, stopping with row 36 visible gives 36 + 5
                    // = 41, which is at least 40, so adverts are requested for positions below 60.
                    // The adapter must be non-null here.
                    if (lastPosition > lastVisibleItemPosition && lastPosition + getPreloadCount() >= totalItemCount) {
                        requstAdvertData(TAG, totalItemCount + NEWS_PAGE_LIST);
                    }
                    lastVisibleItemPosition = lastPosition;
                }
            }
        });
    }

    /**
     * Uses the config value if it parses as an integer, otherwise 5.
     */
    public int getPreloadCount() {
        int count = NEWS_PRLOAD_COUNT;
        String countStr = UcmManager.getInstance().getConfig(UCM_CONFIG_NEWS_PRELOAD_COUNT);
        if (!TextUtils.isEmpty(countStr)) {
            try {
                count = Integer.valueOf(countStr);
            } catch (Exception e) {

            }
        }
        return count;
    }
}
