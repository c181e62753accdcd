/*
 * Bridges a WebView page and the native app in both directions. Static methods post JavaScript
 * calls such as wq.getShareData, wq.shareResponse, wq.getImgInfoByUrl and wq.onPushInfo onto the
 * WebView's thread. Instance methods marked @JavascriptInterface are called by the page to request
 * login, read user and device values, share, return image info or report item clicks. onItemClick
 * parses the click JSON and picks a protected handler by its dataType; many handlers only return
 * RESULT_CODE_UNSUPPORT until a subclass overrides them, and unmatched types leave as a broadcast.
 * Instance handlers share mContext, which must be set before the page calls in.
 */
package com.evvenix.jssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GuessHelper;
import com.evvenix.base.TopicHelper;
import com.evvenix.baseTools.R;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * WebView复用方法
 */
public class JSCallHelper {

    // 成功
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * Failure codes are negative and success is 0; onItemClick and onShare discard the codes their
     * handlers return, so callers only see them when they call a handler themselves.
     */
    public static final int RESULT_CODE_UNKNOWN = -9;// 未知错误
    public static final int RESULT_CODE_USER_CANCEL = -1;// 用户取消
    public static final int RESULT_CODE_INVALID_PARAM = -2;// 参数错误
    public static final int RESULT_CODE_UNSUPPORT = -3;// 不支持的操作
    public static final int RESULT_CODE_USER_LOGINED = -4;// 已经登陆，如果再次执行登录，需要提示用户
    public static final int RESULT_CODE_NETWORK_DISCONNECTED = -5;// 网络断开

    /**
     * Keys the page passes to getData, echoed back as keys of the result JSON; matching uses
     * equals, so the page must send these exact spellings and case, such as "geTavatar" and
     * "getphone".
     */
    protected static final String USER_NAME = "getNickName";// 昵称
    protected static final String USER_AVATAR = "geTavatar";// 头像
    protected static final String USER_ID = "getUserId";// 用户id
    protected static final String USER_PHONE = "getphone";
    protected static final String USER_QQ = "getQq";
    protected static final String USER_SEX = "getSex";
    protected static final String DEVICE_ID = "getDeviceId";// 设备号
    protected static final String TOKEN = "getToken";// 令牌
    protected static final String CLIENT_TIME = "getClientTime";// 系统时间
    protected static final String APP_VERSION = "getAppVersion";
    protected static final String OS_VERSION = "getOsVersion";
    // JS调用类型
    public static final String DATA_ID = "dataId";// 数据id，根据不同类型有不同的意思
    public static final String DATA_URL = "url";
    public static final String DATA_TYPE = "dataType";
    public static final String DATA_ROLE_ID = "dataRoleId";
    public static final String DATA_ROLE_NAME = "dataRoleName";
    public static final String DATA_INFO = "dataInfo";
    public static final String ACTION = "action";
    public static final String DATA = "data";
    /**
     * dataType values that onItemClick compares against; card_down and card_detail are not among
     * its branches, so those clicks reach sendBroadcast like any other unmatched type.
     */
    protected static final String DATA_TYPE_GUESS_BET = "guess_bet";// 竞猜投注
    protected static final String DATA_TYPE_GUESS_RANK = "guess_rank";// 竞猜排行榜
    protected static final String DATA_TYPE_SUBJECT = "dynamicTopic";// 专题Id
    protected static final String DATA_TYPE_TOPIC = "topic";// 帖子Id
    protected static final String DATA_TYPE_NEWS = "news";// 资讯Id
    protected static final String DATA_TYPE_USER = "user";// 用户Id
    protected static final String DATA_TYPE_INNER = "inner";// 内部网页
    protected static final String DATA_TYPE_OUTER = "outer";// 外部url
    protected static final String DATA_TYPE_IMAGE = "image";// 图片
    protected static final String DATA_TYPE_VIDEO = "video";// 视频在线播放
    protected static final String DATA_TYPE_VIDEO_DOWNLOAD = "video_download";// 视频下载
    protected static final String DATA_TYPE_VIDEO_SOURCE = "video_source";// 视频源地址
    protected static final String DATA_TYPE_ALBUM = "album";// 相册
    protected static final String DATA_TYPE_APP = "app";// 打开app
    protected static final String DATA_TYPE_CARD_DOWN = "card_down";// 卡牌下载
    protected static final String DATA_TYPE_CARD_DETAIL = "card_detail";// 卡牌详情
    protected static final String DATA_TYPE_EXPRESSION_EXCHANGE = "expressionExchange";// 表情兑换相关
    protected static final String DATA_TYPE_COMPET_GROUP = "competition_group";
    // 发送数据广播key
    public static final String JS_JSON_DATA = "js_json_data";
    // 发送第二个数据广播key
    public static final String JS_JSON_DATA_HIDE = "js_json_data_hide";

    protected static final String DATA_TITLE = "";

    /**
     * Used for broadcasts, startActivity, copying and toasts, and cast to Activity for every page
     * navigation, so those paths need an Activity here.
     */
    protected Context mContext;
    protected WebView mJsWebView;

    /**
     * Callback for page-feature JSON delivered through notifyPageFetureListener.
     */
    public static interface PageFetureLitener {
        public void handlePageFeture(String dataJson);
    }

    /**
     * Static, so one list is shared by every instance; it is created on the first add and stays
     * null until then.
     */
    private static List<PageFetureLitener> mPageFetureListeners;

    /**
     * Duplicates are kept, so a listener added twice is called twice per notification;
     * removePageFetureLitener removes one occurrence per call.
     */
    public static void addPageFetureLitener(PageFetureLitener pageFetureLitener) {
        if (mPageFetureListeners == null) {
            mPageFetureListeners = new ArrayList<JSCallHelper.PageFetureLitener>();
        }
        mPageFetureListeners.add(pageFetureLitener);
    }

    public static void removePageFetureLitener(PageFetureLitener pageFetureLitener) {
        if (mPageFetureListeners != null) {
            mPageFetureListeners.remove(pageFetureLitener);
        }
    }

    /**
     * Calls listeners in registration order on the caller's thread and does nothing if none were
     * ever added; a listener must not add or remove listeners while being notified, since the list
     * is iterated directly.
     */
    public static void notifyPageFetureListener(String dataJson) {
        if (mPageFetureListeners != null) {
            for (PageFetureLitener litener : mPageFetureListeners) {
                litener.handlePageFeture(dataJson);
            }
        }
    }

    /**
     * Posting makes loadUrl run on the WebView's UI thread whatever thread calls this; the status
     * sent is 0, the same value pushShareInfo uses for START.
     */
    public static void fetchShareInfo(final WebView webView, final String channel) {
        if (webView != null) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:wq.getShareData('" + JSCallHelper.getShareParams(channel, 0) + "')");
                }
            });
        }
    }

    public static void pushShareInfo(final WebView webView, final String channel, final String actionType) {
        if (webView != null) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    // Maps the share action to the status the page receives: START gives 0,
                    // COMPLETE gives 1, CANCEL gives -1, and any other value, including null,
                    // stays 2.
                    int status = 2;// 分享中
                    if ("START".equals(actionType)) {
                        status = 0;
                    } else if ("COMPLETE".equals(actionType)) {
                        status = 1;
                    } else if ("CANCEL".equals(actionType)) {
                        status = -1;
                    }
                    webView.loadUrl("javascript:wq.shareResponse('"
                        + JSCallHelper.getShareParams(channel, status) + "')");
                }
            });
        }
    }

    /**
     * Builds the share JSON from app-wide state, not from this instance, which is why the static
     * callers can use it.
     */
    private static String getShareParams(String channel, int status) {
        Context application = AppEngine.getInstance().getApp();
        String packageName = application.getPackageName();
        // game is the last package segment: for "com.example.lol" the last dot is found and
        // substring gives "lol"; with no dot, lastIndexOf returns -1 and the whole name is used.
        int idx = packageName.lastIndexOf(".");
        String lowCaseName = packageName.substring(idx + 1);
        com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();
        jsonBody.put("game", lowCaseName);
        // zhGame is the app_name string with a fixed Chinese word removed wherever it occurs.
        jsonBody.put("zhGame", application.getString(R.string.app_name).replace("掌游宝", ""));
        jsonBody.put("channel", channel);
        // A logged-out user is reported through the helper's default-zero user id.
        jsonBody.put("userId", AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero());
        jsonBody.put("status", status);
        return jsonBody.toJSONString();
    }

    /***
     * 通过图片地址获取图片信息
     * @param webView WebView控件
     * @param url 图片地址
     */
    public static void queryImageInfoByUrl(@NonNull final WebView webView, @NonNull final String url) {
        // No null check here, unlike the other posters, because both parameters are declared
        // non-null.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The URL is escaped first so a quote or line break in it cannot end the
                // JavaScript string literal; Locale.US keeps formatting independent of the device
                // locale.
                String cmd = String.format(Locale.US, "javascript:wq.getImgInfoByUrl('%1$s')", escapeJsString(url));
                LogTool.i(cmd);
                webView.loadUrl(cmd);
            }
        });
    }

    /***
     * 推送信息
     * @param webView WebView控件
     * @param jsonStr json数据
     */
    public static void onPushInfo(final WebView webView, final String jsonStr) {
        if (webView != null) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    // The push JSON is escaped for the same reason as in queryImageInfoByUrl; a
                    // null jsonStr stays null and concatenation turns it into the text null.
                    webView.loadUrl("javascript:wq.onPushInfo('" + escapeJsString(jsonStr) + "')");
                }
            });
        }
    }

    /**
     * Backslashes are doubled first so the backslashes added for quotes and line breaks are not
     * doubled again; for example it's becomes it\'s and a\b becomes a\\b.
     */
    private static String escapeJsString(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 唤起登录界面
     */
    @JavascriptInterface
    public void login() {
        // Logged at error level under the SDK tag, as every @JavascriptInterface entry point here
        // does.
        LogTool.e("evvenix_jssdk", "login");
        // Opens the login page only when no user is logged in; otherwise the call does nothing.
        // The result comes back to the host Activity with request code 801.
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            AppEngine.getInstance().getTopicHelper()
                .gotoExternalPageForResult((Activity)mContext, TopicHelper.EXTERNAL_PAGE_LOGIN, null, 801);
        }
    }

    /**
     * 获取用户信息
     * @param keysArray
     */
    @JavascriptInterface
    public String getData(String keysArray) {
        // Returns JSON text synchronously to the page, so the page gets the values as this
        // method's return value.
        LogTool.e("evvenix_jssdk", "getData:" + keysArray);
        JSONArray keys = null;
        try {
            // A parse failure is only printed and leaves keys null, which falls through to
            // returning every value.
            keys = JSON.parseArray(keysArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw argument, not the parsed array, is checked for page_feature and broadcast as-is,
        // so this runs even when parsing failed.
        if (keysArray.contains("page_feature")) {
            sendBroadcasttwo(keysArray);
        }
        String result = null;
        // An empty array, like an unparsable one, returns all values via getAllData.
        if (null == keys || keys.isEmpty()) {
            result = getAllData();
        } else {
            JSONObject jsonValue = new JSONObject();
            // Keys whose value is null are dropped: for ["getUserId","page_feature"] only
            // getUserId appears, since getValue knows no page_feature key.
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.getString(i);
                String value = getValue(key);
                if (null != value) {
                    jsonValue.put(key, value);
                }
            }
            result = jsonValue.toJSONString();
        }
        return result;
    }

    /**
     * 获取VALUE
     * @param key
     * @return
     */
    protected String getValue(String key) {
        // Returns null for any key not listed, which getData uses to leave that key out of its
        // result.
        String value = null;
        if (DEVICE_ID.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getDeviceId();
        } else if (CLIENT_TIME.equals(key)) {
            // Milliseconds since the epoch, read at the moment of the call.
            value = String.valueOf(System.currentTimeMillis());
        } else if (USER_ID.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero();
        } else if (TOKEN.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getToken();
        } else if (APP_VERSION.equals(key)) {
            value = String.valueOf(GlobalDefine.APP_VERSION_CODE);
        } else if (OS_VERSION.equals(key)) {
            value = String.valueOf(Build.VERSION.SDK_INT);
        } else if (USER_NAME.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getUserNickName();
        } else if (USER_PHONE.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getUserPhone();
        } else if (USER_QQ.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getUserQQ();
        } else if (USER_AVATAR.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getUserAvatar();
        } else if (USER_SEX.equals(key)) {
            value = AppEngine.getInstance().getUserInfoHelper().getUserSex();
        }
        return value;
    }

    /**
     * 获取用户所需信息
     * @return
     */
    protected String getAllData() {
        // Fills the same eleven keys that getValue handles, so an empty key list and a list of all
        // of them give the same fields, apart from the current time.
        JSONObject result = new JSONObject();
        result.put(DEVICE_ID, AppEngine.getInstance().getUserInfoHelper().getDeviceId());
        result.put(CLIENT_TIME, String.valueOf(System.currentTimeMillis()));
        result.put(USER_ID, AppEngine.getInstance().getUserInfoHelper().getUserIdDefaultZero());
        result.put(TOKEN, AppEngine.getInstance().getUserInfoHelper().getToken());
        result.put(APP_VERSION, String.valueOf(GlobalDefine.APP_VERSION_CODE));
        result.put(OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
        result.put(USER_NAME, AppEngine.getInstance().getUserInfoHelper().getUserNickName());
        result.put(USER_PHONE, AppEngine.getInstance().getUserInfoHelper().getUserPhone());
        result.put(USER_QQ, AppEngine.getInstance().getUserInfoHelper().getUserQQ());
        result.put(USER_AVATAR, AppEngine.getInstance().getUserInfoHelper().getUserAvatar());
        result.put(USER_SEX, AppEngine.getInstance().getUserInfoHelper().getUserSex());
        return result.toJSONString();
    }

    /**
     * 分享
     * @param jsonValue
     */
    @JavascriptInterface
    public void onShare(String jsonValue) {
        // Parse errors and anything thrown by onSharePage are both caught and only printed, and
        // the returned code is discarded.
        LogTool.e("evvenix_jssdk", "onShare:" + jsonValue);
        ShareBaseBean item = null;
        try {
            item = JSON.parseObject(jsonValue, ShareBaseBean.class);
            onSharePage(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * H5页面条目点击事件
     * @param jsonValue 点击内容，JSON字符串形式
     */
    @JavascriptInterface
    public void onItemClick(String jsonValue) {
        LogTool.e("evvenix_jssdk", "onItemClick:" + jsonValue);
        com.alibaba.fastjson.JSONObject result = null;
        try {
            // Malformed JSON leaves result null, and the click is then ignored.
            result = JSON.parseObject(jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != result) {
            // A missing dataType is null, matches no branch and so is broadcast; both inner and
            // app open the in-app web page.
            String dataType = result.getString(DATA_TYPE);
            if (DATA_TYPE_INNER.equals(dataType)) {// 内部应用
                gotoInnerWebPage(result);
            } else if (DATA_TYPE_OUTER.equals(dataType)) {// 外部WEB网页
                gotoOuterWebPage(result);
            } else if (DATA_TYPE_SUBJECT.equals(dataType)) {// 专题
                gotoSubjectPage(result);
            } else if (DATA_TYPE_TOPIC.equals(dataType)) {// 帖子
                gotoTopicPage(result);
            } else if (DATA_TYPE_NEWS.equals(dataType)) {// 资讯
                gotoNewsPage(result);
            } else if (DATA_TYPE_USER.equals(dataType)) {// 用户信息
                gotoUserPage(result);
            } else if (DATA_TYPE_ALBUM.equals(dataType)) {// 相册
                gotoAlbumPage(result);
            } else if (DATA_TYPE_APP.equals(dataType)) {// 打开应用
                gotoInnerWebPage(result);
            } else if (DATA_TYPE_IMAGE.equals(dataType)) {
                onImageClick(result);
            } else if (DATA_TYPE_VIDEO.equals(dataType)) {
                onVideoClick(result);
            } else if (DATA_TYPE_VIDEO_DOWNLOAD.equals(dataType)) {
                onVideoDownloadClick(result);
            } else if (DATA_TYPE_VIDEO_SOURCE.equals(dataType)) {
                onVideoSourceClick(result);
            } else if (DATA_TYPE_GUESS_BET.equals(dataType)) {
                onGuessBetClick(result);
            } else if (DATA_TYPE_GUESS_RANK.equals(dataType)) {
                onGuessRankClick(result);
            }else if(DATA_TYPE_EXPRESSION_EXCHANGE.equals(dataType)){
                onExpressionExchange(result);
            }else if (DATA_TYPE_COMPET_GROUP.equals(dataType)) {
                gotoNextCompetitionGroup(result);
            } else {
                // 发送广播
                sendBroadcast(result);
            }
        }
    }

    /***
     * 根据图片获取图片信息
     * @param jsonStr JSON字符串形式的图片信息
     */
    @JavascriptInterface
    public void onImgInfoResult(String jsonStr) {
        LogTool.e("evvenix_jssdk", "onImgInfoResult:" + jsonStr);
        try {
            // Only JSONException is caught; the parsed object is handed to a hook that does
            // nothing unless overridden.
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            onImgInfoResultReceived(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for image info requested through queryImageInfoByUrl; empty by default.
     */
    protected void onImgInfoResultReceived(JSONObject jsonObject) {

    }

    /***
     * 处理广播
     * @param result 广播内容
     */
    protected void sendBroadcast(JSONObject result) {
        // Receivers must listen for this exact action; failures such as a null mContext are caught
        // and printed, and the click is then lost.
        try {
            Intent i = new Intent();
            i.setAction("com.evvenix.broadcast.action.JS_INTERFACE");
            i.putExtra(JS_JSON_DATA, result.toJSONString());
            mContext.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 发送信息，做页面的特征码
     * @param jsonObject
     */
    protected void sendBroadcasttwo(String jsonObject) {
        // Carries the raw getData argument under JS_JSON_DATA_HIDE on a separate action from
        // sendBroadcast.
        try {
            Intent i = new Intent();
            i.setAction("com.evvenix.broadcast.action.JS_SECOND_INTERFACE");
            i.putExtra(JS_JSON_DATA_HIDE, jsonObject);
            mContext.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default hooks with no behavior of their own: each returns RESULT_CODE_UNSUPPORT until
     * overridden.
     */
    protected int autoActionToPlayer(com.alibaba.fastjson.JSONObject jsonObject, String action) { return RESULT_CODE_UNSUPPORT; }
    protected int onL5HandleEvent(com.alibaba.fastjson.JSONObject jsonObject) { return RESULT_CODE_UNSUPPORT; }

    protected int downloadMusic(com.alibaba.fastjson.JSONObject jsonObject, String action) { return RESULT_CODE_UNSUPPORT; }

    /***
     * 初始化信息列表
     * @param jsonObject
     */
    protected int initInfoList(com.alibaba.fastjson.JSONObject jsonObject) { return RESULT_CODE_UNSUPPORT; }

    /**
     * 打开内部网页
     * @param result
     */
    protected int gotoInnerWebPage(JSONObject result) {
        // The url field is required; an empty or missing value returns INVALID_PARAM without
        // opening anything.
        String url = result.getString(DATA_URL);
        if (TextUtils.isEmpty(url)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        Bundle data = new Bundle();
        data.putString("url", url);
        AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity)mContext, TopicHelper.EXTERNAL_PAGE_WEBPLAY, data);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * 打开外部网页
     * @param result
     */
    protected int gotoOuterWebPage(JSONObject result) {
        // The URL goes to the system with ACTION_VIEW, so another app handles it; this is the only
        // handler that checks mContext for null, returning UNKNOWN.
        String url = result.getString(DATA_URL);
        if (TextUtils.isEmpty(url)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (mContext != null) {
            mContext.startActivity(intent);
            return RESULT_CODE_SUCCESS;
        } else {
            return RESULT_CODE_UNKNOWN;
        }
    }

    /**
     * 分享
     * @param result
     */
    protected int onSharePage(ShareBaseBean result) {
        // By default sharing is not handled, and onShare discards this code.
        return RESULT_CODE_UNSUPPORT;
    }

    /** 修改标题 */
    protected int onModifyPageTitle(String title) { return RESULT_CODE_UNSUPPORT; }

    /**
     * 去专题详细页
     * @param result
     */
    protected int gotoSubjectPage(JSONObject result) {
        // Needs a non-empty dataId and a page class registered for the topic filter; otherwise it
        // returns INVALID_PARAM or UNSUPPORT without navigating.
        String subjectId = result.getString(DATA_ID);
        if (TextUtils.isEmpty(subjectId)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        Class<?> targetClass = AppEngine.getInstance().getTopicHelper()
            .getInternalPage(TopicHelper.INTERNAL_PAGE_TOPIC_FILTER);
        if (targetClass == null) {
            return RESULT_CODE_UNSUPPORT;
        }

        Bundle data = new Bundle();
        data.putString("subject_id", subjectId);
        AppEngine.getInstance().getTopicHelper().gotoPage((Activity)mContext, TopicHelper.INTERNAL_PAGE_TOPIC_FILTER, data);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * 去帖子详细页
     * @param result
     */
    protected int gotoTopicPage(JSONObject result) {
        String topicId = result.getString(DATA_ID);
        if (TextUtils.isEmpty(topicId)) {
            return RESULT_CODE_INVALID_PARAM;
        }

        Class<?> targetClass = AppEngine.getInstance().getTopicHelper()
            .getInternalPage(TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL);
        if (targetClass == null) {
            return RESULT_CODE_UNSUPPORT;
        }

        Bundle data = new Bundle();
        // The id is stored under both topic_id and content_id so the detail page finds it under
        // either key.
        data.putString("topic_id", topicId);
        data.putString("content_id", topicId);
        AppEngine.getInstance().getTopicHelper().gotoPage((Activity)mContext, TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, data);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * 去资讯详细页
     * @param result
     */
    protected int gotoNewsPage(JSONObject result) {
        String newsId = result.getString(DATA_ID);
        if (TextUtils.isEmpty(newsId)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        Class<?> targetClass = AppEngine.getInstance().getTopicHelper()
            .getInternalPage(TopicHelper.INTERNAL_PAGE_NEWS_DETAIL);
        if (targetClass == null) {
            return RESULT_CODE_UNSUPPORT;
        }
        Bundle data = new Bundle();
        // The news id goes under both topic_id and info_id; game is copied only when the click
        // JSON has that key.
        data.putString("topic_id", newsId);
        data.putString("info_id", newsId);
        if (result.containsKey("game")) {
            data.putString("game", result.getString("game"));
        }
        AppEngine.getInstance().getTopicHelper().gotoPage((Activity)mContext, TopicHelper.INTERNAL_PAGE_NEWS_DETAIL, data);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * 去用户个人页
     * @param result
     */
    protected int gotoUserPage(JSONObject result) {
        String userId = result.getString(DATA_ID);
        if (TextUtils.isEmpty(userId)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        Bundle data = new Bundle();
        // The user id is stored under both user_id and userid; no page-class check is made here,
        // unlike the internal-page handlers.
        data.putString("user_id", userId);
        data.putString("userid", userId);
        AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity)mContext, TopicHelper.EXTERNAL_PAGE_USERHOME, data);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * 去相册
     * @param result
     */
    protected int gotoAlbumPage(JSONObject result) {
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * 去赛程分组页
     * @param result
     */
    protected int goToCompetitionGroupPage(JSONObject result) {
        // Unlike the match detail handler, this does not check the id, so a missing dataId is
        // passed on as null; onItemClick routes competition_group to gotoNextCompetitionGroup, not
        // here.
        String groupId = result.getString(DATA_ID);
        Bundle data = new Bundle();
        data.putString("matchcataid", groupId);
        AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity)mContext, GuessHelper.EXTERNAL_PAGE_MATCH_LIST, data);
        return RESULT_CODE_SUCCESS;
    }

    /**
     * 去比赛详细页
     * @param result
     */
    protected int goToCompetitionDetailPage(JSONObject result) {
        // An empty match id returns INVALID_PARAM before any navigation.
        String matchId = result.getString(DATA_ID);
        if (TextUtils.isEmpty(matchId)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        Bundle data = new Bundle();
        data.putString("match_id", matchId);
        AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity)mContext, GuessHelper.EXTERNAL_PAGE_MATCH_DETAIL, data);
        return RESULT_CODE_SUCCESS;
    }

    /***
     * 点击图片
     * @param result 数据
     */
    protected int onImageClick(JSONObject result) { return RESULT_CODE_UNSUPPORT; }

    /**
     * 视频点击
     * @param result
     */
    protected int onVideoClick(JSONObject result) {
        // Reached for video clicks; by default the click is dropped.
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * 视频下载
     * @param result 下载内容
     */
    protected int onVideoDownloadClick(JSONObject result) {
        return RESULT_CODE_UNSUPPORT;
    };

    /**
     * 视频源地址
     * @param result 视频内容
     */
    protected int onVideoSourceClick(JSONObject result) {
        return RESULT_CODE_UNSUPPORT;
    };

    /** 竞猜投注 */
    protected int onGuessBetClick(JSONObject result) {
        // Betting and rank clicks from onItemClick end here and do nothing unless overridden.
        return RESULT_CODE_UNSUPPORT;
    }

    /** 竞猜排行榜 */
    protected int onGuessRankClick(JSONObject result) {
        return RESULT_CODE_UNSUPPORT;
    }

    /***
     * 打开充值界面
     * @param result 数据
     */
    protected int onOpenChargeClick(JSONObject result) {
        // Default is unsupported; nothing in this class calls it.
        return RESULT_CODE_UNSUPPORT;
    };

    /***
     * 表情交易界面
     * @param jsonObject
     */
    protected int onExpressionExchange(JSONObject jsonObject){
        return RESULT_CODE_UNSUPPORT;
    };

    /***
     * 投注提示弹框
     * @param jsonObject
     */
    protected int onOpenBetTip(com.alibaba.fastjson.JSONObject jsonObject) {
        // Default is unsupported until a subclass handles the bet tip.
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * 投注选择
     * @param jsonObject
     */
    protected int onOpenBetSelect(com.alibaba.fastjson.JSONObject jsonObject) {
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * 打开淘宝
     * @param jsonObject
     */
    protected int onOpenTaoBao(com.alibaba.fastjson.JSONObject jsonObject) { return RESULT_CODE_UNSUPPORT; }

    /**
     * 跳转反馈界面
     * @param jsonObject
     */
    protected int onGotoFeedback(com.alibaba.fastjson.JSONObject jsonObject) { return RESULT_CODE_UNSUPPORT; }

    /**
     * 回复
     * @param jsonObject
     */
    protected int onReply(com.alibaba.fastjson.JSONObject jsonObject) {
        // Default is unsupported; replies need an override.
        return RESULT_CODE_UNSUPPORT;
    }

    /**
     * 上升
     * @param jsonObject
     */
    protected void onUpOperate(com.alibaba.fastjson.JSONObject jsonObject) {

    }

    /**
     * 音频行为回调
     * @param jsonObject
     */
    protected int audioActionCb(com.alibaba.fastjson.JSONObject jsonObject) {
        // Default is unsupported for audio callbacks.
        return RESULT_CODE_UNSUPPORT;
    }

    /***
     * 跳转至赛程分组列表页
     * @param jsonObject
     */
    protected int gotoNextCompetitionGroup(com.alibaba.fastjson.JSONObject jsonObject) {
        // onItemClick sends competition_group clicks here; by default nothing happens and the code
        // is discarded.
        return RESULT_CODE_UNSUPPORT;
    }

    /***
     * 复制内容到粘贴板
     * @param result JSONObject格式数据
     * @return 执行结果
     */
    protected int onCopyContent(com.alibaba.fastjson.JSONObject result) {
        // The content field is required; an empty value returns INVALID_PARAM and leaves the
        // clipboard untouched.
        String content = result.getString("content");
        if (TextUtils.isEmpty(content)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        Utils.copyString(mContext, content);
        return RESULT_CODE_SUCCESS;
    }

    /***
     * 显示提示消息
     * @param result JSONObject格式数据
     * @return 执行结果
     */
    protected int onShowTips(com.alibaba.fastjson.JSONObject result) {
        // Shows content as a toast through mContext; empty content returns INVALID_PARAM and shows
        // nothing.
        String content = result.getString("content");
        if (TextUtils.isEmpty(content)) {
            return RESULT_CODE_INVALID_PARAM;
        }
        ToastUtil.showToast(mContext, content);
        return RESULT_CODE_SUCCESS;
    }

    /** 客户端登录 */
    protected void onBusNativeLogin() {

    }

}
