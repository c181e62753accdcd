/*
 * Stores media-player settings in the private SharedPreferences file PLAY_SETTING and reads cached
 * play addresses from the separate file PLAY_SETTING_TMP, through the static context
 * GameApplicationContext.mContext. That context must be set before any method here reaches the
 * preferences. Single-value getters read one key and fall back to a fixed default, and the
 * matching setters write that key with commit. Play positions and per-address network flags have
 * no fixed key name: each is keyed by the MD5 hex of the address, with a "url:" prefix for
 * positions and none for network flags. getCurrentPlayUrl and getCurrentPlayQuality decode the
 * same "quality#url" entry, stored under the MD5 of "source:" plus the source address.
 */
package com.evvenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.base.GameApplicationContext;

/***
 * 播放设置工具类
 */
public class SettingUtils {
    /**
     * Name of the main preferences file, holding quality, hardware decoding, the hardware tip, the
     * guide flag, play positions and network flags.
     */
    protected static final String PLAY_SETTING = "PLAY_SETTING";
    /***
     * 播放器当前播放资源的真实地址缓存
     */
    protected static final String PLAY_SETTING_TMP = "PLAY_SETTING_TMP";
    /***
     * 播放器流畅度
     */
    protected static final String QUALYT_SHD = "超清";
    /**
     * Display titles for the stored codes "sd" and "hd"; any code other than "sd", "hd" or "shd"
     * also maps to QUALYT_SD.
     */
    protected static final String QUALYT_SD = "标清";
    protected static final String QUALYT_HD = "高清";
    /***
     * 播放器流畅度
     */
    protected static final String KEY_PLAY_SETTING_QUALITY = "KEY_QUALITY";

    /***
     * 播放器播放位置
     */
    protected static final String KEY_PLAY_SETTING_PLAY_POS = "KEY_PLAY_POS";

    /**
     * Boolean read by isGuide and written by setGuide; it reads as false until set.
     */
    protected static final String KEY_PLAY_SETTING_VIDEO_GUIDE = "KEY_VIDEO_GUIDE";
    protected static final String KEY_PLAY_SETTING_VIDEO_USER_NETWORK = "KEY_USE_NETWORK";
    /***
     * 播放器硬解码
     */
    protected static final String KEY_PLAY_SETTING_HARDWARE = "KEY_HARDWARE";
    /***
     * 开启硬解码时的提示
     */
    protected static final String KEY_PLAY_SETTING_HARDWARE_TIP = "KEY_HARDWARE_TIP";

    /***
     * 获取硬解码设置
     */
    public static String getDefaultHardWare() {
        // Stored as a string rather than a boolean, so callers compare text; it reads as "false"
        // when never set.
        SharedPreferences settings = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        return settings.getString(KEY_PLAY_SETTING_HARDWARE, "false");
    }

    public static void setHardWare(String hardware) {
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLAY_SETTING_HARDWARE, hardware);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /***
     * 获取原有的默认的流畅度
     */
    public static String getDefaultQuality() {
        SharedPreferences settings = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        // Returns the raw code, "sd" when never set; getDefaultQualityTitle gives its display
        // title.
        return settings.getString(KEY_PLAY_SETTING_QUALITY, "sd");
    }

    /***
     * 获取原有的默认的流畅度
     */
    public static String getDefaultQualityTitle() {
        SharedPreferences settings = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        String defaultType = settings.getString(KEY_PLAY_SETTING_QUALITY, "sd");
        // Example: stored "hd" gives QUALYT_HD, "shd" gives QUALYT_SHD, and "sd", an unset key or
        // any unknown code such as "4k" gives QUALYT_SD.
        return "sd".equals(defaultType) ? QUALYT_SD : ("hd".equals(defaultType) ? QUALYT_HD : ("shd".equals(defaultType) ? QUALYT_SHD : QUALYT_SD));
    }

    /**
     * Same mapping applied to a passed code; a null code gives QUALYT_SD because equals is called
     * on the literals.
     */
    public static String getDefaultQualityTitleByQuality(String quality) {
        return "sd".equals(quality) ? QUALYT_SD : ("hd".equals(quality) ? QUALYT_HD : ("shd".equals(quality) ? QUALYT_SHD : QUALYT_SD));
    }

    /**
     * Any string is accepted; codes outside "sd", "hd" and "shd" later display as QUALYT_SD.
     */
    public static void setQuality(String quality) {
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_PLAY_SETTING_QUALITY, quality);
        editor.commit();
    }

    /**
     * Reads as false until setHardWareTips stores a value.
     */
    public static boolean isHardWareTip() {
        SharedPreferences settings = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_PLAY_SETTING_HARDWARE_TIP, false);
    }

    public static void setHardWareTips(boolean isShowTips) {
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_PLAY_SETTING_HARDWARE_TIP, isShowTips);
        editor.commit();
    }

    /***
     * 获取指定地址的播放位置
     */
    public static int getPlayPos(String url) {
        // A null or empty address returns 0 without opening the preferences.
        int playPosSave = 0;
        if (url == null || "".equals(url)) {
            return playPosSave;
        }
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        // The key is the MD5 of "url:" plus the address, and it has to match the key built by
        // setPlayPos and clearPlayPosByUrl.
        playPosSave = sp.getInt(StringUtils.getMD5Str("url:" + url), 0);
        // Negative stored values are clamped to 0, so callers only see 0 or a positive position.
        if (playPosSave < 0) {
            playPosSave = 0;
        }
        return playPosSave;
    }

    /**
     * Removes every key in PLAY_SETTING, including quality, hardware, guide, all play positions
     * and network flags; PLAY_SETTING_TMP is left alone.
     */
    public static void clearPlaySetting() {
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    private SettingUtils() {
    }

    /**
     * Writes 0 instead of removing the key, which getPlayPos reads as "start from the beginning";
     * a null url is hashed as "url:null".
     */
    public static void clearPlayPosByUrl(String url) {
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(StringUtils.getMD5Str("url:" + url), 0);
        editor.commit();
    }

    public static void setPlayPos(String url, int playPos) {
        // A position of 0 is never written, so saving 0 keeps an earlier position;
        // clearPlayPosByUrl is the way to reset it.
        if (playPos == 0 || url == null || "".equals(url)) {
            return;
        }
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(StringUtils.getMD5Str("url:" + url), playPos);
        editor.commit();
    }

    public static boolean isGuide() {
        SharedPreferences settings = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_PLAY_SETTING_VIDEO_GUIDE, false);
    }

    public static void setGuide(boolean isGuide) {
        SharedPreferences sp = GameApplicationContext.mContext
                .getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_PLAY_SETTING_VIDEO_GUIDE, isGuide);
        editor.commit();
    }

    /***
     * 获取加密过的当前真实的播放链接
     * @param sourceUrl     需要加密的源地址
     * @param defUrl        默认的地址,可以填写源地址
     * @param quality       原有的视频的画质
     */
    public static String getCurrentPlayUrl(String sourceUrl, String defUrl, String quality) {
        // The cached entry is "quality#url". For a stored "hd#X", quality "hd" returns X and
        // quality "sd" returns defUrl. An entry that doesn't split into exactly two parts, such as
        // "X" or "a#b#c", replaces defUrl whole. Quality must be non-null when a two-part entry
        // exists.
        if (!TextUtils.isEmpty(sourceUrl)) {
            SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences
                    (PLAY_SETTING_TMP, Context.MODE_PRIVATE);
            String playUrl = sp.getString(StringUtils.getMD5Str("source:" + sourceUrl), "");
            if (!TextUtils.isEmpty(playUrl)) {
                String[] playUrls = playUrl.split("#");
                if (playUrls != null && playUrls.length == 2) {
                    if (quality.equals(playUrls[0])) {
                        defUrl = playUrls[1];
                    }
                } else {
                    defUrl = playUrl;
                }
            }
        }
        return defUrl;
    }

    /***
     * 获取加密过的当前播放画质
     * @param sourceUrl     需要加密的源地址
     * @param defQuality        默认的画质	,可以填写源画质
     */
    public static String getCurrentPlayQuality(String sourceUrl, String defQuality) {
        // Reads the same entry as getCurrentPlayUrl: a two-part entry such as "hd#X" yields "hd",
        // any other non-empty entry is returned whole, and an absent entry returns defQuality.
        if (!TextUtils.isEmpty(sourceUrl)) {
            SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences
                    (PLAY_SETTING_TMP, Context.MODE_PRIVATE);
            String playUrl = sp.getString(StringUtils.getMD5Str("source:" + sourceUrl), "");
            if (!TextUtils.isEmpty(playUrl)) {
                String[] playUrls = playUrl.split("#");
                if (playUrls != null && playUrls.length == 2) {
                    if (!defQuality.equals(playUrls[0])) {
                        defQuality = playUrls[0];
                    }
                } else {
                    defQuality = playUrl;
                }
            }
        }
        return defQuality;
    }

    public static void setCurrentPlayUrl(String sourceUrl, String url, String quality) {
    }

    /**
     * Clears all of PLAY_SETTING_TMP, so both getCurrentPlayUrl and getCurrentPlayQuality fall
     * back to their defaults afterwards.
     */
    public static void clearCurrentPlayUrl() {
        SharedPreferences sp = GameApplicationContext.mContext
            .getSharedPreferences(PLAY_SETTING_TMP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean isUseNetworkPlay(String url, boolean defValue) {
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        // Without a stored flag for this url, defValue (the player's "continue on mobile data") decides.
        boolean isUse = sp.getBoolean(StringUtils.getMD5Str(url), false);
        // Only a stored true settles the result; a stored false or a missing key both return
        // defValue, so a stored false cannot override a true default.
        if (!isUse) {
            isUse = defValue;
        }
        return isUse;
    }

    public static void setUseNetworkPlay(String url, boolean useNetwork) {
        SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is the MD5 of the bare address with no prefix, so it never collides with the
        // "url:" position keys in the same file.
        String md5 = StringUtils.getMD5Str(url);
        editor.putBoolean(md5, useNetwork);
        editor.commit();
    }

    /**
     * Clears only the cached play addresses; the settings in PLAY_SETTING remain.
     */
    public static void clearShareData() {
        clearCurrentPlayUrl();
    }
}
