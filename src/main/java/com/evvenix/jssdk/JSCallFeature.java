/*
 * Keeps a static registry that maps each page feature type to the JS API names a page of that kind
 * may call. A static initializer fills four of the six enum types: it builds the common list
 * first, and the news, web-play and match-detail lists each start from a copy of it and add their
 * own entries. Callers read a list through getSupportFeatures and can grow or shrink it at runtime
 * with addFeaturesForType and removeFeaturesForType; these change the shared map for every later
 * reader. getProertyForFeature turns a getter-style API name into a property name.
 */
package com.evvenix.jssdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSCallFeature {
    /**
     * Most of the protected names start with "get", which is the form getProertyForFeature maps to
     * a property name, for example getUserId becomes userId.
     */
    protected final static String API_USERID = "getUserId";
    protected final static String API_TOKEN = "getToken";
    protected final static String API_NICKNAME = "getNickname";
    protected final static String API_PHONE = "getPhone";
    protected final static String API_QQ = "getQq";
    protected final static String API_AVATAR = "getAvatar";
    protected final static String API_SEX = "getSex";
    protected final static String API_OSVERSION = "getOsVersion";
    protected final static String API_APPVERSION = "getAppVersion";
    protected final static String API_CLIENTTIME = "getClientTime";
    protected final static String API_ANDROIDID = "getAndroidId";
    protected final static String API_IMEI = "getImei";
    protected final static String API_DEVICEID = "getDeviceId";
    protected final static String API_GAME = "getGame";
    protected final static String API_LOGIN = "login";
    public final static String API_INNER = "openInner";
    public final static String API_OUTER = "openOuter";
    public final static String API_USERCENTER = "openUserCenter";
    public final static String API_NEWS = "openNews";
    public final static String API_TOPIC = "openTopic";
    public final static String API_DYNAMICTOPIC = "openDynamicTopic";
    public final static String API_RAID = "openSnatch";
    public final static String API_LIVESHOW = "openLive";
    public final static String API_DOWNLOAD = "openDownloader";
    public final static String API_FEEDBACK = "openFeedback";
    public final static String API_COPYCONTENT = "copyContent";
    public final static String API_SHOWTIPS = "showTips";
    public final static String API_OPEN_CHARGE = "openCharge";
    public final static String API_OPEN_TAOBAO = "openTaoBao";

    public final static String API_GUESSBET = "guessBet";
    public final static String API_UPOPERATE = "upOperate";
    public final static String API_REPLY = "reply";
    public final static String API_MODIFYTITLE = "modifyTitle";
    public final static String API_GUESSRANK = "guessRank";
    public final static String API_COMPETITIONDETAIL = "openCompetitionDetail";
    public final static String API_VIDEOSOURCE = "openVideoSource";
    public final static String API_COMPETITIONGROUP = "openCompetitionGroup";
    public final static String API_ALBUM = "openAlbum";

    public final static String API_PAGESHARE = "sharePage";

    public final static String API_IMAGE = "showImage";
    public final static String API_VIDEOPLAY = "playVideo";
    public final static String API_VIDEODOWN = "downloadVideo";

    public final static String API_EXPRESSION_EXCHANGE = "expressionExchange";
    public final static String API_OPEN_BET_TIP = "openBetTip";
    public final static String API_OPEN_BET_SELECT = "openBetSelect";

    public final static String API_AUDIO_AUTO_CB = "audioActionCb";

    // ///////////////////////////////SoundPlayer///////////////////////
    public final static String API_ACTION_PLAY = "play";
    public final static String API_ACTION_SEEK = "seek";
    public final static String API_ACTION_STOP = "stop";
    public final static String API_ACTION_INFO = "info";
    public final static String API_ACTION_DOWNLOAD = "download";
    public final static String API_ACTION_SYNC = "sync";

    /**
     * SnsContanst and TYPE_STRATEGY get no list in the static block, so lookups for them return
     * null until addFeaturesForType creates one.
     */
    public static enum FeatureType {
        TYPE_COMMON, TYPE_NEWS, TYPE_WEB_PLAY, TYPE_MATCH_DETAIL,SnsContanst,TYPE_STRATEGY
    };

    /**
     * The stored lists are handed out as they are, not copied, so a change made through any
     * returned list or through the add and remove methods is seen by every caller.
     */
    protected static Map<FeatureType, List<Object>> sFeatureMap = new HashMap<FeatureType, List<Object>>();
    static {
        // The list is put into the map before it is filled; this works because the map holds a
        // reference to the same list object.
        List<Object> list_common = new ArrayList<Object>();
        sFeatureMap.put(FeatureType.TYPE_COMMON, list_common);
        list_common.add(API_LOGIN);
        list_common.add(API_USERID);
        list_common.add(API_TOKEN);
        list_common.add(API_NICKNAME);
        list_common.add(API_PHONE);
        list_common.add(API_QQ);
        list_common.add(API_AVATAR);
        list_common.add(API_SEX);
        list_common.add(API_OSVERSION);
        list_common.add(API_APPVERSION);
        list_common.add(API_CLIENTTIME);
        list_common.add(API_DEVICEID);
        list_common.add(API_INNER);
        list_common.add(API_OUTER);
        list_common.add(API_USERCENTER);
        list_common.add(API_COPYCONTENT);
        list_common.add(API_SHOWTIPS);
        list_common.add(API_OPEN_CHARGE);
        list_common.add(API_RAID);
        list_common.add(API_LIVESHOW);
        list_common.add(API_DOWNLOAD);
        list_common.add(API_FEEDBACK);
        list_common.add(API_OPEN_BET_TIP);
        list_common.add(API_OPEN_BET_SELECT);

        List<Object> list_news = new ArrayList<Object>();
        sFeatureMap.put(FeatureType.TYPE_NEWS, list_news);
        // addAll copies the common entries present at this moment, so later additions to the
        // common list through addFeaturesForType do not reach the news list, and the same holds
        // for the two lists below.
        list_news.addAll(list_common);
        list_news.add(API_NEWS);
        list_news.add(API_IMAGE);
        list_news.add(API_VIDEOPLAY);
        list_news.add(API_VIDEODOWN);
        list_news.add(API_REPLY);
        list_news.add(API_UPOPERATE);
        list_news.add(API_MODIFYTITLE);
        list_news.add(API_COMPETITIONDETAIL);
        list_news.add(API_PAGESHARE);
        list_news.add(API_VIDEOSOURCE);
        list_news.add(API_OPEN_TAOBAO);
        list_news.add(API_AUDIO_AUTO_CB);
        list_news.add(API_ACTION_PLAY);
        list_news.add(API_ACTION_SEEK);
        list_news.add(API_ACTION_STOP);
        list_news.add(API_ACTION_INFO);
        list_news.add(API_ACTION_DOWNLOAD);
        list_news.add(API_ACTION_SYNC);

        List<Object> list_web_play = new ArrayList<Object>();
        sFeatureMap.put(FeatureType.TYPE_WEB_PLAY, list_web_play);
        list_web_play.addAll(list_common);
        list_web_play.add(API_MODIFYTITLE);
        list_web_play.add(API_NEWS);
        list_web_play.add(API_IMAGE);
        list_web_play.add(API_PAGESHARE);
        list_web_play.add(API_EXPRESSION_EXCHANGE);
        list_web_play.add(API_OPEN_TAOBAO);

        List<Object> list_match_detail = new ArrayList<Object>();
        sFeatureMap.put(FeatureType.TYPE_MATCH_DETAIL, list_match_detail);
        list_match_detail.addAll(list_common);
        list_match_detail.add(API_NEWS);
        list_match_detail.add(API_REPLY);
        list_match_detail.add(API_UPOPERATE);
    }

    /**
     * Returns null for a type that has no list, such as SnsContanst before any call to
     * addFeaturesForType.
     */
    public static List<Object> getSupportFeatures(FeatureType type) {
        return sFeatureMap.get(type);
    }

    /**
     * Adds supported JS APIs for the given type, skipping ones already present.
     * 
     * @param featureType
     * @param featureList
     */
    public static void addFeaturesForType(FeatureType featureType,
            List<String> featureList) {
        // A missing list is created and stored even when featureList is null, so after any call
        // getSupportFeatures no longer returns null for that type.
        List<Object> featurOfList = sFeatureMap.get(featureType);
        if (featurOfList == null) {
            featurOfList = new ArrayList<Object>();
            sFeatureMap.put(featureType, featurOfList);
        }
        if (featureList != null) {
            for (String string : featureList) {
                // The contains check uses String equality against the live list, so repeats inside
                // featureList are also skipped: adding ["a", "a"] to an empty list leaves ["a"].
                if (!featurOfList.contains(string)) {
                    featurOfList.add(string);
                }
            }
        }
    }

    /**
     * 移除特定的JS API
     * 
     * @param featureType
     * @param featureList
     */
    public static void removeFeaturesForType(FeatureType featureType,
            List<String> featureList) {
        // Unlike addFeaturesForType, a null or empty request returns before any lookup, so no list
        // is created for a type that had none.
        if (featureList == null || featureList.size() == 0)
            return;
        List<Object> featurOfList = sFeatureMap.get(featureType);
        if (featurOfList != null) {
            // Removal goes through the iterator because calling remove on the list inside a
            // for-each loop would throw ConcurrentModificationException; every matching entry is
            // removed, including duplicates.
            for (Iterator<Object> iter = featurOfList.iterator(); iter
                    .hasNext();) {
                Object element = iter.next();
                if (featureList.contains(element)) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Derives the property name from a getter-style feature name
     * (e.g. getUserId -> userId); returns an empty string otherwise.
     * 
     * @param feature
     * @return
     */
    public static String getProertyForFeature(String feature) {
        // The empty string is the result for null or empty input, for names that do not start with
        // "get", and for the bare word "get".
        String pro = "";

        if (TextUtils.isEmpty(feature)) {
            return pro;
        }

        String get = "get";
        // The prefix test is case-sensitive, so "login" and "GetToken" both give "".
        if (feature.startsWith(get)) {
            if (feature.length() > get.length()) {
                // Only the prefix is cut off: "getOsVersion" leaves "OsVersion".
                String substring = feature.substring(get.length());
                StringBuilder sb = new StringBuilder(substring);
                // Only the first character is lowered, so "OsVersion" becomes "osVersion" and "Qq"
                // becomes "qq"; the rest of the name keeps its case.
                sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
                pro = sb.toString();
            }
        }
        return pro;
    }
}
