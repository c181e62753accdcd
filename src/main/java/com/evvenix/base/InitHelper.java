/*
 * Copies configuration values into static fields of URLHelper and GlobalDefine that other modules
 * read afterwards. Most URL setters ignore empty input, so the current value stays. The first four
 * compare with equals and therefore throw on null, while the rest use TextUtils.isEmpty, which
 * treats null as empty. initAppPathName derives the storage directories from one base path and
 * needs the AppEngine application and GameApplicationContext.mContext set beforehand.
 */
package com.evvenix.base;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.GlobalDefine;
import com.evvenix.utils.SdCardUtil;

/**
 * 初始化工具类，用于初始各模块中使用到的全局常量
 */
public class InitHelper {

    public static void initServerUrl(String serverName) {
        if (!serverName.equals("")) {
            URLHelper.SERVER_API_URL = serverName;
        }
    }

    public static void initLuaUrl(String serverName) {
        if (!serverName.equals("")) {
            URLHelper.LUA_API_URL = serverName;
        }
    }

    public static void initUcmUrl(String serverName) {
        if (!serverName.equals("")) {
            URLHelper.UCM_API_URL = serverName;
        }
    }

    public static void initUserUrl(String serverName) {
        if (!serverName.equals("")) {
            URLHelper.USER_API_URL = serverName;
        }
    }

    public static void initBetUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.BET_API_URL = serverName;
        }
    }

    public static void initRaidUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.RAID_API_URL = serverName;
        }
    }

    public static void initUpLoadUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.UPLOAD_API_URL = serverName;
        }
    }

    public static void initLuaVideoUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.LUA_VIDEO_PARSER_URL = serverName;
        }
    }

    public static void initVideoWorkerUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.VIDEO_WORK_API_URL = serverName;
        }
    }

    public static void initAdvertURL(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.ADVERT_API_URL = serverName;
        }
    }

    public static void initReportUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.REPORT_API_URL = serverName;
        }
    }

    public static void initFeedBackUrl(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.FEEDBACK_API_URL = serverName;
        }
    }

    /**
     * Only null is rejected: an empty id still produces a URL with an empty path segment.
     */
    public static void initMockUrl(String mockProjectId) {
        if (mockProjectId != null) {
            URLHelper.MOCK_API_URL = "http://rap.mock.example:8080/mockjs/" + mockProjectId + "/service/rest";
        }
    }

    /**
     * Only the exact string true switches mock mode on; any other value, null included, leaves the
     * flag as it was, so this never turns it off.
     */
    public static void initMockMode(String mockmode) {
        if ("true".equals(mockmode)) {
            GlobalDefine.MOCK_MODE = true;
        }
    }

    public static void initOpenSdkURL(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            URLHelper.OPEN_SDK_URL = serverName;
        }
    }

    public static void initBarrageUrl(String barrageUrl) {
        if (!TextUtils.isEmpty(barrageUrl)) {
            URLHelper.BARRAGE_API_URL = barrageUrl;
        }
    }

    public static void initPkgUpgradeUrl(String upgradeUrl) {
        if (!TextUtils.isEmpty(upgradeUrl)) {
            URLHelper.PKG_UPGRADE_URL = upgradeUrl;
        }
    }

    /**
     * Stores the value as given, null included.
     */
    public static void initAppName(String appName) {
        GlobalDefine.APP_NAME = appName;
    }

    public static void initAppPathName(String appPathName) {
        GlobalDefine.APP_PATH_NAME = appPathName;
        // Base path comes from SdCardUtil for the AppEngine application; most directories below
        // append to it and some to each other, so the order matters: IMAGE_DIR must precede
        // VERSION_IMAGE_DIR and CACHE_DIR must precede PHOTO_FILE_TMP.
        GlobalDefine.APP_PATH = SdCardUtil.getAppStoragePath(AppEngine.getInstance().getApp(), appPathName);

        GlobalDefine.IMAGE_DIR = GlobalDefine.APP_PATH + "image/";
        GlobalDefine.VERSION_IMAGE_DIR = GlobalDefine.IMAGE_DIR + "version/";
        GlobalDefine.JSON_DIR = GlobalDefine.APP_PATH + "json/";
        GlobalDefine.CACHE_DIR = GlobalDefine.APP_PATH + "cache/";
        // This and DATA_DIR_ROM sit in internal storage under the parent of the files directory,
        // not under APP_PATH.
        GlobalDefine.DB_DIR = GameApplicationContext.mContext.getFilesDir().getParent() + "/databases/";
        Log.i("GlobalDefine", "GlobalDefine.DB_DIR:" + GlobalDefine.DB_DIR);
        GlobalDefine.DATA_DIR_ROM = GameApplicationContext.mContext.getFilesDir().getParent() + "/data/";
        Log.i("GlobalDefine", "GlobalDefine.DATA_DIR_ROM:" + GlobalDefine.DATA_DIR_ROM);
        GlobalDefine.TMP_DIR = GlobalDefine.APP_PATH + ".temp/";
        GlobalDefine.PHOTO_FILE_TMP = GlobalDefine.CACHE_DIR + "photo.tmp";
        GlobalDefine.PHOTO_FILE = GlobalDefine.APP_PATH + "cache/";
        GlobalDefine.PLAY_INDEX_DIR = GlobalDefine.APP_PATH + "index/";
        GlobalDefine.PLUG_INDEX_DIR = GlobalDefine.APP_PATH + "plugs/";
        GlobalDefine.PLUG_BAK_INDEX_DIR = GlobalDefine.APP_PATH + "plug_bak/";
        GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = GlobalDefine.APP_PATH + "Video/";
        GlobalDefine.PATCH_DIR = GlobalDefine.APP_PATH + "patch/";
        GlobalDefine.RN_BUNDLE_DIR = GlobalDefine.APP_PATH + "rn/";
        GlobalDefine.AUDIO_DIR = GlobalDefine.APP_PATH + "audio/";
        GlobalDefine.TALENT_DIR = GlobalDefine.APP_PATH + "talent/";

        GlobalDefine.DOWNLOAD_DIR = GlobalDefine.APP_PATH + "download/";
        // Integer division of screen density: 480 dpi gives 80, 420 gives 70.
        GlobalDefine.FACE_SIZE = GameApplicationContext.mContext.getResources().getDisplayMetrics().densityDpi / 6;
        GlobalDefine.PHOTO_FILE = GlobalDefine.APP_PATH + "/cache/";
    }

    /**
     * FontGradientHelper applies gradients only when this value is exactly show.
     */
    public static void initFontGradient(String fontGradient) {
        GlobalDefine.FontGradient = fontGradient;
    }

}
