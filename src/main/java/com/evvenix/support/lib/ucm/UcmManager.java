/*
 * Holds remote key/value configuration with local fallbacks in a singleton. init fills the
 * defaults, loads the JSON cached in the default SharedPreferences, and then calls sync. sync
 * sends the cached version through UcmDao, whose callback reaches onSuccess. onSuccess replaces
 * and saves the config only when the server's version is higher. Lookups check the server map
 * first, then the defaults, then return "". Both loading and updating also reset
 * ApiCommonHandel.f_secret_max_length from a value in KB.
 */
package com.evvenix.support.lib.ucm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.support.component.volley.ApiCommonHandel;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.LogTool;

import java.util.HashMap;

public class UcmManager {
    /**
     * Preference key under which the raw server JSON response is stored.
     */
    private static final String UCM = "UCM";
    /**
     * Preference key for the app version code the cached JSON was saved under.
     */
    private static final String UCM_BY_APP_VERSION = "ucm_by_app_version";

    /**
     * Used as the log tag and as the request tag that UcmDao passes to GameApiClient.
     */
    public static final String TAG = "UcmManager";
    //feed 速度
    public static final String CONFIG_SEND_TOPIC_TIME_LIMIT = "f_send_topic_time_limit";
    //单个用户评论和转发间隔
    public static final String CONFIG_TOPIC_COMMENT_TIME_LIMIT = "f_topic_comment_time_limit";
    //二楼评论时间间隔
    public static final String CONFIG_TOPIC_2ND_COMMENT_TIME_LIMIT = "f_topic_2nd_comment_time_limit";

    //游戏绑定
    public static final String CONFIG_GAME_BIND = "f_game_bind";

    //视频直播开关
    public static final String CONFIG_VIDEO_LIVE = "f_config_video_live_switch";
    //移动端视频直播小图片上传限制
    public static final String CONFIG_VIDEO_LIVE_GIRL = "f_video_live_girl";

    //新的Feed和新关注模板开关
    public static final String CONFIG_NEWS_TEMPLATE = "f_switch_news_template";
    //新的直播开关
    public static final String CONFIG_NEW_VIDEO_LIVE = "f_switch_news_videoLive";
    //日夜间 开关
    public static final String DAY_NIGHT_SWITCH = "f_daynight_switch";

    //钱包游戏币变成游币 开关
    public static final String CONFIG_WALLET_SHOW_MONEY = "f_show_money_name";
    //游戏币游币如何获取
    public static final String CONFIG_WALLET_MONEY_GUIDE = "f_money_guide";
    //夺宝
    public static final String CONFIG_WALLET_INDIANA = "f_indiana";
    //竞猜彩种默认选择配置
    public static final String CONFIG_GUESS_LOTTERY_GAME = "g_lottery_entr";

    /**
     * This key has no entry in initDefaultMap, so getConfig returns "" for it until the server
     * sends it.
     */
    public static final String CONFIG_PUSH_ONLY_BY_GETUI = "g_push_only_by_getui";
    //请求体最大长度，单位 KB
    public static final String CONFIG_SECRET_MAX_LENGTH = "f_secret_max_length";

    //默认的情况
    public static final String DEFAULT_SEND_TOPIC_TIME_LIMIT = "60";
    public static final String DEFAULT_TOPIC_COMMENT_TIME_LIMIT = "15";
    public static final String DEFAULT_TOPIC_2ND_COMMENT_TIME_LIMIT = "5";
    public static final String DEFAULT_GAME_BIND = "0";
    /**
     * Read as KB and multiplied by 1024, so the default "4" becomes 4096 bytes in
     * ApiCommonHandel.f_secret_max_length.
     */
    public static final String DEFAULT_SECRET_MAX_LENGTH = "4";

    public static final String DEFAULT_RECORD_REFRESH_TIME = "60";//定时上报时间间隔，单位（秒）
    public static final String DEFAULT_RECORD_SYN_TIME = "24";//分析系统与ucm同步时间间隔，单位（小时）

    public static final String DEFAULT_SWITCH_ON = "1";//默认开关打开

    /**
     * Default for CONFIG_VIDEO_LIVE; getBoolConfig reads "0" as off.
     */
    public static final String DEFAULT_VIDEO_LIVE_TIME_LIMIT = "0";

    /**
     * Config version known locally. It is 0 when nothing is cached, it is sent as
     * localConfVersion, and it only rises when a newer response carries a config.
     */
    private int mVersion = 0;
    private int mAppVersion = 0;
    private Context mContext;
    /**
     * Server-supplied map. It is swapped wholesale for the parsed bean's map rather than merged.
     */
    private HashMap<String, String> mConfigMap;
    private String mAppName;
    private SharedPreferences mPreferences;
    private UcmDao mUcmDao;

    private static UcmManager sSelf = null;

    private UcmManager(){
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UcmManager getInstance() {
        if (sSelf == null) {
            sSelf = new UcmManager();
        }
        return sSelf;
    }

    /**
     * The order matters. Defaults go in first because reading the cache calls
     * getConfig(CONFIG_SECRET_MAX_LENGTH), which may fall back to them. The cache is read before
     * sync so the request carries the cached version. Calling init again resets the version to 0
     * and empties the map.
     */
    public void init(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mConfigMap = new HashMap<>();
        mVersion = 0;
        mUcmDao = new UcmDao();
        initDefaultMap();
        readUcmFromPreferences();
        sync();
    }

    /**
     * Sends the current version, for example a cached version 12 becomes
     * "params[localConfVersion]"="12". The result arrives later through onSuccess or onError, and
     * init must have run first so that mUcmDao exists.
     */
    public void sync() {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[localConfVersion]", String.valueOf(mVersion));
        mUcmDao.fetchUcm(params);
    }

    /**
     * Returns the live server map itself, without the defaults, so a caller's edits change what
     * getConfig sees.
     */
    public HashMap<String, String> getAllConfig() {
        return mConfigMap;
    }

    /**
     * Only the exact string "1" is true. Any other value, including "" for a key that is missing
     * everywhere, is false.
     */
    public boolean getBoolConfig(String key) {
        String value = getConfig(key);
        return DEFAULT_SWITCH_ON.equals(value);
    }

    /**
     * For example, before any server config arrives, CONFIG_SEND_TOPIC_TIME_LIMIT returns the
     * default "60", while a key found in neither map returns "" and never null.
     */
    public String getConfig(String key) {
        String value = null;
        if (mConfigMap != null) {
            value = mConfigMap.get(key);
        }

        if (value == null && sConfigMap != null) {
            value = sConfigMap.get(key);
        }

        if (value == null) {
            value = "";
        }
        return value;
    }

    public void onError(VolleyError error) {

    }

    /**
     * A response that cannot be parsed gives a null bean and is ignored. Otherwise the secret
     * length is recomputed even when the version was not newer, and a non-numeric value is caught
     * and leaves the previous limit in place.
     */
    public void onSuccess(String response) {
        UcmBean.UcmDataBean ucmDataBean = jsonToObj(response);
        if(ucmDataBean != null){
            updateUcm(ucmDataBean, response);
            try{
                ApiCommonHandel.f_secret_max_length = Integer.parseInt(getConfig(CONFIG_SECRET_MAX_LENGTH)) * 1024;
                LogTool.e(TAG, "onSuccess() ApiCommonHandel.f_secret_max_length="+ApiCommonHandel.f_secret_max_length);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Fallback defaults, consulted only after the server map has no value for a key.
     */
    private HashMap<String, String> sConfigMap;

    /**
     * Lets callers add or override fallbacks. Because initDefaultMap reuses an existing map, keys
     * added before init survive, but the six built-in keys are overwritten by init.
     */
    public void addDefaultMap(String key, String value) {
        if (sConfigMap == null) {
            sConfigMap = new HashMap<>();
        }
        sConfigMap.put(key, value);
    }

    private void initDefaultMap() {
        if (sConfigMap == null) {
            sConfigMap = new HashMap<>();
        }

        sConfigMap.put(CONFIG_SEND_TOPIC_TIME_LIMIT, DEFAULT_SEND_TOPIC_TIME_LIMIT);
        sConfigMap.put(CONFIG_TOPIC_COMMENT_TIME_LIMIT, DEFAULT_TOPIC_COMMENT_TIME_LIMIT);
        sConfigMap.put(CONFIG_TOPIC_2ND_COMMENT_TIME_LIMIT, DEFAULT_TOPIC_2ND_COMMENT_TIME_LIMIT);
        sConfigMap.put(CONFIG_GAME_BIND, DEFAULT_GAME_BIND);
        sConfigMap.put(CONFIG_VIDEO_LIVE, DEFAULT_VIDEO_LIVE_TIME_LIMIT);
        sConfigMap.put(CONFIG_SECRET_MAX_LENGTH, DEFAULT_SECRET_MAX_LENGTH);
    }

    //获取配置数据
    private void readUcmFromPreferences() {
        // The cache is tied to the app version code. A mismatch, including the 0 returned on first
        // run, deletes the cached JSON, so a new build starts from version 0 and fetches again.
        int versionCode = mPreferences.getInt(UCM_BY_APP_VERSION, 0);
        if (versionCode != GlobalDefine.APP_VERSION_CODE) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(UCM);
            editor.commit();
        } else {
            String json = mPreferences.getString(UCM, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    UcmBean.UcmDataBean ucmDataBean = jsonToObj(json);
                    if(ucmDataBean != null){
                        String ver = ucmDataBean.getVersion();
                        if (ucmDataBean.getConfig() != null) {
                            // Integer.valueOf throws on a missing or non-numeric version. The
                            // catch below then leaves the version at 0 and the defaults in effect.
                            mVersion = Integer.valueOf(ver);
                            mConfigMap = ucmDataBean.getConfig();
                        }
                        // Runs even when the cached bean has no config, and then uses the default
                        // value.
                        ApiCommonHandel.f_secret_max_length = Integer.parseInt(getConfig(CONFIG_SECRET_MAX_LENGTH)) * 1024;
                        LogTool.e(TAG, "readUcmFromPreferences() ApiCommonHandel.f_secret_max_length="+ApiCommonHandel.f_secret_max_length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //更新配置 并保存数据到本地
    private void updateUcm(UcmBean.UcmDataBean ucmDataBean, String json) {
        try {
            String ver = ucmDataBean.getVersion();
            int version = Integer.valueOf(ver);
            // Only a strictly higher version is applied and saved. For example, with local version
            // 12, a server version of 12 or 11 changes nothing.
            if (version > mVersion) {
                mConfigMap.clear();
                if (ucmDataBean.getConfig() != null) {
                    mVersion = version;
                    mConfigMap = ucmDataBean.getConfig();
                }

                // Stores the raw response together with the current app version code, so that
                // readUcmFromPreferences accepts it on the next start. commit writes
                // synchronously.
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(UCM, json);
                editor.putInt(UCM_BY_APP_VERSION, GlobalDefine.APP_VERSION_CODE);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses with fastjson and returns the "data" part. A parse error, or a null parse result that
     * makes getData throw, is caught and yields null.
     */
    private UcmBean.UcmDataBean jsonToObj(String json){
        UcmBean.UcmDataBean ucmDataBean = null;
        try {
            UcmBean ucmBean = JSON.parseObject(json, UcmBean.class);
            ucmDataBean = ucmBean.getData();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ucmDataBean;
    }

    /**
     * A null or empty name is kept in mAppName but does not overwrite GlobalDefine.APP_NAME.
     */
    public void setAppName(String appName) {
        mAppName = appName;
        if(!TextUtils.isEmpty(appName)){
            GlobalDefine.APP_NAME = appName;
        }

    }

    /**
     * 0 is treated as unset. The cache check in init compares against
     * GlobalDefine.APP_VERSION_CODE, so this must be called before init for that check to see the
     * new value.
     */
    public void setAppVersion(int version) {
        mAppVersion = version;
        if(version != 0){
            GlobalDefine.APP_VERSION_CODE = version;
        }
    }
}
