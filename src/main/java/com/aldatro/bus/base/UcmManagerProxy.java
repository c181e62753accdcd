/*
 * Wraps the library's UcmManager singleton in its own lazily created singleton so remote config
 * lookups go through one place. init first hands the Context to UcmManager and then registers a
 * default string for each key the app relies on; init must run before lookups for those defaults
 * to be in place. getConfig and addDefaultMap forward straight to UcmManager.
 * isChannelConfigAvailable reads a comma-separated config value and enables a feature when the
 * list holds "all" or this build's UMENG_CHANNEL meta-data value.
 */
package com.aldatro.bus.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evvenix.support.lib.ucm.UcmManager;

/**
 * UcmManager 配置代理
 *
 */
public class UcmManagerProxy {
    //我的钱包
    public static final String CONFIG_MY_WALLET = "g_esports_my_wallet";
    //发布视频入口
    public static final String CONFIG_PUBILISH_VIDEO = "g_publish_video";
    //我的商店
    public static final String CONFIG_MY_STORE = "g_esports_my_store";
    //我的任务
    public static final String CONFIG_MY_TASK = "g_config_task";
    //豹斗自动聊天表项开关
    public static final String CONFIG_BAO_DOU = "g_baodoushow";
    //掌斗自动聊天表项开关
    public static final String CONFIG_ZHANG_DOU = "g_zhangdoushow";
    //服务器获取商店url
    public static final String CONFIG_MY_STORE_URL = "g_config_store";
    //服务器获取钱包规则url
    public static final String CONFIG_MY_WALLET_HELP_URL = "g_walletDetailWeb";
    //好友邀请
    public static final String CONFIG_INVITE_FRIEND = "f_config_user_invite";
    //banner给的默认图的switch 开关
    public static final String CONFIG_BANNER_SWITCH = "f_switch_advert_zixun_flashbox";
    //RN热修复
    public static final String CONFIG_RN_HOTUPDATE = "f_rn_hotupdate";
    //商店h5 地址
    public static final String CONFIG_STORE_URL = "g_store_url";
    //分享
    public static final String CONFIG_SHARE_URL = "g_share_web_url";
    //芭奇动态详情h5
    public static final String CONFIG_DYNAMIC_DETAIL_HTML = "g_h5_decoration";
    //芭奇视频解析开关
    public static final String CONFIG_VIDEO_PARSER = "f_config_video_parser";
    //动态tab切换
    public static final String CONFIG_FUN_CENTER_TAB = "g_lytx_xs";
    //乐友团品种
    public static final String CONFIG_FUN_CENTER_TYPE = "g_lytx_pz";
    //bigbang h5
    public static final String CONFIG_BIGBANG_WEB = "g_bus_bigbang";
    //上报信息最大条数
    public static final String CONFIG_COMMON_REPORT_MAX_COUNT = "g_common_report_max_count";
    //上报间隔时间
    public static final String CONFIG_COMMON_REPORT_TIME = "g_common_report_time";
    //广告标签集合
    public static final String CONFIG_ADVERT_TUJI_INDEX= "f_advert_tuji_index";
    //dolit 解析超时时间
    public static final String CONFIG_DOLIT_PARSER_TIMEOUT= "f_dolit_parser_timeout";
    //缓存时间
    public static final String CONFIG_DOLIT_PARSER_CACHE= "f_dolit_parser_cache";
    //验证第三方分享
    public static final String CONFIG_VERIFY_THIRD_SHARE= "f_verify_thirdShare";
    //验证第三方分享
    public static final String CONFIG_SHARE_SWITCH= "f_verify_thirdShare";
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static UcmManagerProxy sInstance = null;

    /**
     * Synchronized so that two threads making the first call at once still share a single
     * instance.
     */
    public static synchronized UcmManagerProxy getInstance() {
        if (sInstance == null) {
            sInstance = new UcmManagerProxy();
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UcmManagerProxy() {
    }

    /**
     * UcmManager is initialised with the Context before any defaults are added, so the defaults
     * are registered on an initialised manager.
     */
    public void init(Context context) {
        UcmManager.getInstance().init(context);
        initDefaultMap();
    }

    /**
     * Every default is a string. Feature switches default to "0", the fun-center tab to "1", and
     * numeric settings are stored as decimal text, for example "20" for the parser timeout and
     * "180" for the list cache.
     */
    private void initDefaultMap() {
        UcmManager.getInstance().addDefaultMap(CONFIG_MY_WALLET, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_PUBILISH_VIDEO, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_MY_STORE, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_MY_TASK, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_BAO_DOU, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_ZHANG_DOU, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_MY_STORE_URL, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_MY_WALLET_HELP_URL, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_INVITE_FRIEND, "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_BANNER_SWITCH, "0");
        //用户只用个推
        UcmManager.getInstance().addDefaultMap("g_push_only_by_getui", "0");
        UcmManager.getInstance().addDefaultMap(CONFIG_FUN_CENTER_TAB, "1");
        UcmManager.getInstance().addDefaultMap(CONFIG_BIGBANG_WEB, "0");
        // The default for this key is a JSON array holding one object, stored as a single string.
        UcmManager.getInstance().addDefaultMap(CONFIG_FUN_CENTER_TYPE,"[{\"sectionHeader\":\"美女直播\",\"sectionFooter\":\"更多直播\",\"item\":\"KK直播\",\"flag\":\"0\",\"type\":\"1\",\"review\":\"\"}]");
        UcmManager.getInstance().addDefaultMap(CONFIG_ADVERT_TUJI_INDEX,"9");
        UcmManager.getInstance().addDefaultMap(CONFIG_VERIFY_THIRD_SHARE,"1");
        //默认 dolit 解析20s超时
        UcmManager.getInstance().addDefaultMap(CONFIG_DOLIT_PARSER_TIMEOUT,"20");
        //默认 180秒 列表缓存时间
        UcmManager.getInstance().addDefaultMap(CONFIG_DOLIT_PARSER_CACHE,"180");
    }

    /**
     * Lets callers register further defaults beyond those set in initDefaultMap.
     */
    public void addDefaultMap(String key, String value) {
        UcmManager.getInstance().addDefaultMap(key, value);
    }

    public String getConfig(String key) {
        return UcmManager.getInstance().getConfig(key);
    }

    /**
     * 功能开关判断规则: 默认 “0” 为关闭 "all" 为全渠道放开.
     *
     * @param congfigKey 服务端下发的csv 渠道配置开关.
     * @return true false
     */
    public boolean isChannelConfigAvailable(Context context, String congfigKey) {
        // A null or empty value skips the loop and returns false.
        String value = UcmManager.getInstance().getConfig(congfigKey);
        if (!TextUtils.isEmpty(value)) {
            // Stays null when the package lookup throws, and then only an "all" entry can match,
            // since equalsIgnoreCase(null) is false.
            String channel = null;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = ai.metaData.getString("UMENG_CHANNEL");

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Entries are not trimmed. With value "xiaomi,huawei" and channel "huawei" the second
            // entry matches and the method returns true, but "xiaomi, huawei" would fail because
            // of the leading space. With the default "0", the result is true only if the channel
            // is itself "0".
            String[] strArray = value.split(",");
            for (String str : strArray) {
                if (str != null) {
                    if (str.equalsIgnoreCase("all")) {
                        return true;
                    }
                    if (str.equalsIgnoreCase(channel)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
