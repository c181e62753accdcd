/*
 * Bridges JavaScript in a WebView to native Android actions: each method marked
 * @JavascriptInterface takes one JSON string, flattens it with parseParam, checks the caller's
 * From field with isValidParam, and dispatches on a name from the feature list chosen by
 * mJsCallFeatureType. Replies always go back through jsCallback, which posts a javascript: URL
 * that calls the page's named callback with data, an error code and an "api:message" text. Login
 * and upload replies are asynchronous: the request registers a one-shot listener in the static
 * mJSCallMap, and a later notifyJSCallListener call for that type answers and removes every
 * pending listener.
 */
package com.evvenix.jssdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * js调用native 解析处理类
 */
public class JSCallHelper_new extends JSCallHelper {
    /**
     * The From field of every request must contain this text as a substring, or isValidParam
     * rejects the request with RESULT_CODE_INVALID_PARAM.
     */
    protected static final String KEY_JSSDK = "evvenixJSSDK";

    protected static final String KEY_FROM = "From";

    /**
     * Names the global JavaScript function that jsCallback invokes; when it is empty or missing,
     * no reply reaches the page at all, only a log line.
     */
    protected static final String KEY_CALLBACK_METHOD_NAME = "CallbackMethodName";

    /**
     * Request payload; nativeGetData casts it to a JSONArray of request names, while the other
     * entry points cast it to a JSONObject of fields.
     */
    protected static final String KEY_PARAMLIST = "ParamList";

    private static final String TAG = JSCallHelper_new.class.getSimpleName();

    /**
     * Every feature-support check in this class passes this value to
     * JSCallFeature.getSupportFeatures, so it decides which names are accepted before any dispatch
     * happens.
     */
    protected JSCallFeature.FeatureType mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_COMMON;

    /**
     * Keys for the pending-listener map; each value matches one asynchronous request kind, login
     * or data upload.
     */
    public enum JSCallType {
        NATIVE_LOGIN, NATIVE_UPOPERATE;
    }

    public interface JSCallListener {

        public void handleResult(String args, int code);
    }

    /**
     * Static, so it is shared by every instance and every WebView: a notification issued anywhere
     * answers the listeners registered by all helpers for that type.
     */
    protected static Map<JSCallType, List<JSCallListener>> mJSCallMap = new HashMap<JSCallType, List<JSCallListener>>();

    /**
     * Walks the list through its iterator, calling each listener and then removing it with
     * iterator.remove(), so every listener fires at most once and the list is left empty; if two
     * pages are waiting for login, one notification with code 0 answers both. A type with no list
     * is ignored.
     */
    public static void notifyJSCallListener(JSCallType type, String args, int code) {
        List<JSCallListener> l = mJSCallMap.get(type);
        if (l != null) {
            Iterator<JSCallListener> listeners = l.iterator();
            while (listeners.hasNext()) {
                listeners.next().handleResult(args, code);
                listeners.remove();
            }
        }
    }

    /**
     * Creates the list lazily on the first registration for a type; duplicate listeners are simply
     * appended and each is called once per notification.
     */
    private static void addJSCallListener(JSCallType type, JSCallListener l) {
        List<JSCallListener> list = mJSCallMap.get(type);
        if (list == null) {
            list = new ArrayList<JSCallListener>();
            mJSCallMap.put(type, list);
        }
        list.add(l);
    }

    /**
     * 构造函数
     *
     * @param con
     * @param web
     */
    public JSCallHelper_new(Context con, WebView web) {
        // The navigation helpers below cast this context to Activity, so it must be an Activity
        // for those features to work.
        mContext = con;
        mJsWebView = web;
    }

    /**
     * Replies with a JSON object holding a platform string, the app version code and supportList,
     * the features accepted for the current mJsCallFeatureType, all reported under the api name
     * getSupportFeatures with success.
     */
    @JavascriptInterface
    public void nativeSupportFeatures(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeSupportFeatures:" + jsonVal);
        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("getSupportFeatures", from, method)) {
            JSONObject result = new JSONObject();
            result.put("platform", "Andriod");
            result.put("version", GlobalDefine.APP_VERSION_CODE);
            result.put("supportList", new JSONArray(JSCallFeature.getSupportFeatures(mJsCallFeatureType)));
            jsCallback("getSupportFeatures", method, result.toJSONString(), "0", RESULT_CODE_SUCCESS);
        }
    }

    /**
     * Login request: an unauthenticated user triggers onBusNativeLogin and the reply waits for
     * notifyJSCallListener(NATIVE_LOGIN, ...); an already logged-in user gets an immediate reply.
     */
    @JavascriptInterface
    public void nativeLogin(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeLogin:" + jsonVal);

        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("login", from, method)) {
            if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                // The listener is added after onBusNativeLogin returns, so it only receives
                // NATIVE_LOGIN notifications issued after that point.
                onBusNativeLogin();
                addJSCallListener(JSCallType.NATIVE_LOGIN, new JSCallListener() {

                    @Override
                    public void handleResult(String args, int code) {
                        // Code 0 sends getAllData() as the data with errCode "0"; any other code
                        // sends data "0", errCode "2" and that code as the result, so the page can
                        // tell failure (2) apart from already-logged-in (1).
                        if (code == 0) {// 登录完成，通知js调用页面，并将结果传给JS页面
                            jsCallback("login", method, getAllData(), "0", code);
                        } else {// 登录未成功
                            jsCallback("login", method, "0", "2", code);
                        }
                    }
                });
            } else {
                // errCode "1" together with RESULT_CODE_USER_LOGINED tells the page no login was
                // needed.
                jsCallback("login", method, "0", "1", RESULT_CODE_USER_LOGINED);
            }
        }
    }

    /**
     * Audio commands read an action field from the ParamList object; only actions present in the
     * feature list are dispatched, others get RESULT_CODE_UNSUPPORT.
     */
    @JavascriptInterface
    public void nativeAudioPlayer(String jsonVal) {
        LogTool.e("nativeAudioPlayer:" + jsonVal);
        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("nativeGetData", from, method)) {
            JSONObject paramsList;
            try {
                paramsList = (JSONObject) params.get(KEY_PARAMLIST);
            } catch (Exception e) {
                // 上传公共参数非json类型
                jsCallback("nativeOnItemClick", method, "0", "1", RESULT_CODE_INVALID_PARAM);
                return;
            }

            // The action string is both the dispatch key and the api name used in the unsupported
            // reply.
            String action = paramsList.getString("action");
            List<Object> supportFts = JSCallFeature.getSupportFeatures(mJsCallFeatureType);
            // On the supported path this method itself sends no reply; any answer to the page has
            // to come from the handler it calls.
            if (supportFts != null && supportFts.contains(action)) {
                if ("play".equals(action)) {
                    // play, seek and stop share one handler, which receives the action name to
                    // tell them apart.
                    autoActionToPlayer(paramsList, action);
                } else if ("seek".equals(action)) {
                    autoActionToPlayer(paramsList, action);
                } else if ("stop".equals(action)) {
                    autoActionToPlayer(paramsList, action);
                } else if ("info".equals(action)) {
                    initInfoList(paramsList);
                } else if ("download".equals(action)) {
                    downloadMusic(paramsList, action);
                }
            } else {
                // 不支持此类型方法
                jsCallback(action, method, "0", "1", RESULT_CODE_UNSUPPORT);
            }
        }
    }

    /**
     * Returns user and device values either all at once or one at a time, as chosen by the
     * ParamList array.
     */
    @JavascriptInterface
    public void nativeGetData(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeGetData:" + jsonVal);

        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("nativeGetData", from, method)) {
            // Stays null when ParamList is absent, which selects the all-values branch below.
            JSONArray paramsList = null;
            try {
                // The cast is only attempted for a non-null value, so a missing list is not
                // treated as an invalid parameter.
                if (params.get(KEY_PARAMLIST) != null) {
                    paramsList = (JSONArray) params.get(KEY_PARAMLIST);
                }
            } catch (Exception e) {
                // 上传公共参数非json类型
                jsCallback("nativeGetData", method, "0", "1", RESULT_CODE_INVALID_PARAM);
                return;
            }

            String result = null;
            String callbackType = null;
            // Empty or missing list: the reply comes from getAllUserData and is sent under the api
            // name nativeGetData.
            if (paramsList == null || paramsList.isEmpty()) {// 请求所有
                callbackType = "nativeGetData";
                result = getAllUserData();
            } else {// 根据传入的公共参数，只返回请求项
                JSONObject res = new JSONObject();
                // Only element 0 is read; for ["getUserId","getToken"] the reply is
                // {"getUserId":"<id>"} and getToken is ignored. The first name also becomes the
                // api name of the reply.
                if (paramsList.size() > 0) {
                    callbackType = paramsList.getString(0);
                    // 开始判断获取类型，并赋值
                    String value = null;
                    // In this branch the reply key is the request name itself, unlike
                    // getAllUserData, which maps names through getProertyForFeature. getGame,
                    // getImei and getAndroidId are only available here.
                    if ("getDeviceId".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getDeviceId();
                    } else if ("getClientTime".equals(callbackType)) {
                        value = String.valueOf(System.currentTimeMillis());
                    } else if ("getUserId".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getUserId();
                    } else if ("getToken".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getToken();
                    } else if ("getAppVersion".equals(callbackType)) {
                        value = String.valueOf(GlobalDefine.APP_VERSION_CODE);
                    } else if ("getOsVersion".equals(callbackType)) {
                        value = String.valueOf(android.os.Build.VERSION.SDK_INT);
                    } else if ("getNickname".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getUserNickName();
                    } else if ("getPhone".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getUserPhone();
                    } else if ("getQq".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getUserQQ();
                    } else if ("getAvatar".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getUserAvatar();
                    } else if ("getSex".equals(callbackType)) {
                        value = AppEngine.getInstance().getUserInfoHelper().getUserSex();
                    } else if ("getGame".equals(callbackType)) {
                        value = GlobalDefine.APP_NAME;
                    } else if ("getImei".equals(callbackType)) {
                        value = AndroidApiUtils.getIMEI(mContext);
                    } else if ("getAndroidId".equals(callbackType)) {
                        value = AndroidApiUtils.getAndroidId(mContext);
                    }

                    // A null value or an unknown name leaves the object empty, so the page
                    // receives "{}" with a success code rather than an error.
                    if (value != null) {
                        res.put(callbackType, value);
                    }
                }
                result = res.toJSONString();
            }
            jsCallback(callbackType, method, result, "0", RESULT_CODE_SUCCESS);
        }
    }

    /**
     * Central click/navigation dispatcher: dataType from the ParamList object selects a handler,
     * each handler returns a result code, and one reply reports it after the chain.
     */
    @JavascriptInterface
    public void nativeOnItemClick(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeOnItemClick:" + jsonVal);
        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("nativeOnItemClick", from, method)) {
            JSONObject paramsList;
            try {
                paramsList = (JSONObject) params.get(KEY_PARAMLIST);
            } catch (Exception e) {
                // 上传公共参数非json类型
                jsCallback("nativeOnItemClick", method, "0", "1", RESULT_CODE_INVALID_PARAM);
                return;
            }

            String dataType = paramsList.getString("dataType");
            List<Object> supportFeatures = JSCallFeature.getSupportFeatures(mJsCallFeatureType);
            // The feature list is checked before dispatch, so a dataType handled below is still
            // rejected with RESULT_CODE_UNSUPPORT unless the current feature type lists it.
            if (supportFeatures != null && supportFeatures.contains(dataType)) {
                int result = 0;
                if ("openInner".equals(dataType)) {
                    result = gotoInnerWebPage(paramsList);
                } else if ("openOuter".equals(dataType)) {
                    result = gotoOuterWebPage(paramsList);
                } else if ("openDynamicTopic".equals(dataType)) {
                    result = gotoSubjectPage(paramsList);
                } else if ("openTopic".equals(dataType)) {
                    result = gotoTopicPage(paramsList);
                } else if ("openNews".equals(dataType)) {
                    result = gotoNewsPage(paramsList);
                } else if ("openUserCenter".equals(dataType)) {
                    result = gotoUserPage(paramsList);
                } else if ("openAlbum".equals(dataType)) {
                    result = gotoAlbumPage(paramsList);
                } else if ("showImage".equals(dataType)) {
                    /*--------------------图片类型操作-----------------------*/
                    result = onImageClick(paramsList);
                } else if ("playVideo".equals(dataType)) {
                    /*--------------------视频类型操作-----------------------*/
                    result = onVideoClick(paramsList);
                } else if ("downloadVideo".equals(dataType)) {
                    result = onVideoDownloadClick(paramsList);
                } else if ("openVideoSource".equals(dataType)) {
                    result = onVideoSourceClick(paramsList);
                } else if ("openCompetitionDetail".equals(dataType)) {
                    result = goToCompetitionDetailPage(paramsList);
                } else if ("copyContent".equals(dataType)) {
                    /*--------------------文本类型操作-----------------------*/
                    result = onCopyContent(paramsList);
                } else if ("reply".equals(dataType)) {
                    result = onReply(paramsList);
                } else if ("upOperate".equals(dataType)) {
                    /*--------------------数据操作类型-----------------------*/
                    onUpOperateClick(paramsList, dataType, method);
                    return;
                } else if ("showTips".equals(dataType)) {
                    result = onShowTips(paramsList);
                } else if ("guessBet".equals(dataType)) {
                    result = onGuessBetClick(paramsList);
                } else if ("guessRank".equals(dataType)) {
                    result = onGuessRankClick(paramsList);
                } else if ("openDownloader".equals(dataType)) {
                    result = onDownloadClick(paramsList);
                } else if ("openCharge".equals(dataType)) {//打开充值界面
                    result =onOpenChargeClick(paramsList);
                } else if ("openCompetitionGroup".equals(dataType)) {
                    result = gotoNextCompetitionGroup(paramsList);
                } else if ("openSnatch".equals(dataType)) {
                    result = goToRaid(paramsList);
                } else if ("openLive".equals(dataType)) {//打开直播
                    result = goToLiveShow(paramsList);
                } else if ("openFeedback".equals(dataType)) {
                    //打开反馈界面
                    result = onGotoFeedback(paramsList);
                } else if ("expressionExchange".equals(dataType)) {
                    // The return value is not read, so result stays 0 and the page is told success
                    // as soon as the call returns.
                    onExpressionExchange(paramsList);
                } else if ("openBetTip".equals(dataType)) {
                    result = onOpenBetTip(paramsList);
                } else if ("openBetSelect".equals(dataType)) {
                    result = onOpenBetSelect(paramsList);
                } else if ("openTaoBao".equals(dataType)) {//打开淘宝
                    result = onOpenTaoBao(paramsList);
                } else if ("audioActionCb".equals(dataType)) {
                    result = audioActionCb(paramsList);
                } else {
                    // Any remaining name that passes this second feature-list check goes to
                    // onL5HandleEvent; otherwise the reply carries RESULT_CODE_UNSUPPORT.
                    List<Object> strategyFeatures = JSCallFeature.getSupportFeatures(mJsCallFeatureType);
                    if (strategyFeatures != null && strategyFeatures.contains(dataType)) {
                        result = onL5HandleEvent(paramsList);
                    } else {
                        result = RESULT_CODE_UNSUPPORT;
                    }
                }
                // The errCode is derived from the handler's code: 0 gives "0", any other code
                // gives "1", and the code itself is turned into text by getResultString.
                jsCallback(dataType, method, "0", result == 0 ? "0" : "1", result);
            } else {// 不支持此类型方法
                jsCallback(dataType, method, "0", "1", RESULT_CODE_UNSUPPORT);
            }
        }
    }

    /**
     * Sets the page title from ParamList.title after checking that modifyTitle is a supported
     * feature.
     */
    @JavascriptInterface
    public void nativeModifyTitle(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeModifyTitle:" + jsonVal);
        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("modifyTitle", from, method)) {
            List<Object> supportFeatures = JSCallFeature.getSupportFeatures(mJsCallFeatureType);
            if (supportFeatures == null || !supportFeatures.contains("modifyTitle")) {
                jsCallback("modifyTitle", method, "0", "1", RESULT_CODE_UNSUPPORT);
                return;
            }

            JSONObject result;
            try {
                result = (JSONObject) params.get(KEY_PARAMLIST);
            } catch (Exception e) {
                // 上传公共参数非json类型
                jsCallback("modifyTitle", method, "0", "1", RESULT_CODE_INVALID_PARAM);
                return;
            }
            int res = 0;
            // A missing ParamList or a missing title yields RESULT_CODE_INVALID_PARAM without
            // calling onModifyPageTitle.
            if (result == null || result.getString("title") == null) {
                res = RESULT_CODE_INVALID_PARAM;
            } else {// 正确的请求，进行参数处理
                res = onModifyPageTitle(result.getString("title"));
            }
            jsCallback("modifyTitle", method, "0", res == 0 ? "0" : "1", res);
        }
    }

    /**
     * Builds a ShareBaseBean from ParamList fields url, title, title_long, imgLink and desc and
     * passes it to onSharePage, whose code becomes the reply.
     */
    @JavascriptInterface
    public void nativeSharePage(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeSharePage:" + jsonVal);

        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("sharePage", from, method)) {
            List<Object> supportFeatures = JSCallFeature.getSupportFeatures(mJsCallFeatureType);
            if (supportFeatures == null || !supportFeatures.contains("sharePage")) {
                jsCallback("sharePage", method, "0", "1", RESULT_CODE_UNSUPPORT);
                return;
            }

            ShareBaseBean share = null;
            // Exceptions are only printed: if the cast fails share stays null, and if ParamList is
            // missing the bean exists but the failing getString leaves it unfilled; onSharePage is
            // called in both cases.
            try {
                JSONObject shareInfo = (JSONObject) params.get(KEY_PARAMLIST);
                share = new ShareBaseBean();
                share.setUrl(shareInfo.getString("url"));
                share.setTitle(shareInfo.getString("title"));
                share.setTitle_long(shareInfo.getString("title_long"));
                share.setImgLink(shareInfo.getString("imgLink"));
                share.setDesc(shareInfo.getString("desc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int result = onSharePage(share);
            jsCallback("sharePage", method, "0", result == 0 ? "0" : "1", result);
        }
    }

    /**
     * Forwards supported strategy events as a broadcast of the whole ParamList object and reports
     * success right away, without waiting for any receiver.
     */
    @JavascriptInterface
    public void nativeStrategy(String jsonVal) {
        LogTool.e("evvenix_jssdk", "nativeStrategy:" + jsonVal);
        Map<String, Object> params = parseParam(jsonVal);
        String from = (String) params.get(KEY_FROM);
        final String method = (String) params.get(KEY_CALLBACK_METHOD_NAME);
        if (isValidParam("nativeStrategy", from, method)) {
            JSONObject paramsList;
            try {
                paramsList = (JSONObject) params.get(KEY_PARAMLIST);
            } catch (Exception e) {
                // 上传公共参数非json类型
                jsCallback("nativeStrategy", method, "0", "1", RESULT_CODE_INVALID_PARAM);
                return;
            }
            String dataType = paramsList.getString("dataType");
            int result = 0;
            List<Object> supportFeatures = JSCallFeature.getSupportFeatures(mJsCallFeatureType);
            if (supportFeatures != null && supportFeatures.contains(dataType)) {
                sendBroadcast(paramsList);
            } else {//不支持类型
                result = RESULT_CODE_UNSUPPORT;
            }
            // The reply's api name is the dataType from the payload, not nativeStrategy.
            jsCallback(dataType, method, "0", result == 0 ? "0" : "1", result);
        }
    }

    /**
     * Fails when From is empty or lacks KEY_JSSDK; the rejection reply is sent here, so callers
     * only need to skip their own work on false.
     */
    private boolean isValidParam(String api, String from, String method) {
        boolean flag = true;
        if (TextUtils.isEmpty(from) || !from.contains(KEY_JSSDK)) {
            // 来源非法
            flag = false;
            jsCallback(api, method, "0", "1", RESULT_CODE_INVALID_PARAM);
        }
        return flag;
    }

    /**
     * Replies by posting to the WebView's thread a URL such as
     * javascript:cb('data','0','login:ok'); loadUrl then runs cb with three single-quoted string
     * arguments.
     */
    protected void jsCallback(final String api, final String js, final String data, final String errCode, final int resultCode) {
        if (mJsWebView != null && !TextUtils.isEmpty(js)) {
            mJsWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 转义后放入单引号字符串字面量
                        String safeData = data != null ? data.replace("\\", "\\\\").replace("'", "\\'") : "0";
                        StringBuilder resultBuilder = new StringBuilder();
                        resultBuilder.append("javascript:" + js + "(");
                        resultBuilder.append("'" + safeData + "',");
                        resultBuilder.append("'" + (errCode != null ? errCode : "") + "',");
                        // The third argument joins the api name and the text for resultCode, for
                        // example sharePage:parameter error; an unmapped code leaves only
                        // "sharePage:".
                        resultBuilder.append("'" + (api != null ? api : "") + ":" + getResultString(resultCode) + "'");
                        resultBuilder.append(")");
                        // Exceptions while building or loading the URL are swallowed, so a failure
                        // here produces no reply and no log.
                        mJsWebView.loadUrl(resultBuilder.toString());
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // Reached when the WebView is null or the callback name is empty; the page then never
            // hears back.
            Log.e(TAG, "jsCallback error[no callbackMethod]");
        }
    }

    /**
     * Copies the top-level keys of the JSON into a new map, leaving values as fastjson types
     * (JSONObject, JSONArray, String) for the casts in the callers. Empty or unparsable input
     * returns an empty map, so From is null and isValidParam rejects the request.
     */
    protected Map<String, Object> parseParam(String jsonVal) {
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            if (!TextUtils.isEmpty(jsonVal)) {
                JSONObject obj = JSONObject.parseObject(jsonVal);
                Iterator<String> iter = obj.keySet().iterator();
                if (iter != null) {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object value = obj.get(key);
                        params.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Collects every user and device value in one object, each keyed by the property name that
     * JSCallFeature.getProertyForFeature gives for the request name, and returns it as a JSON
     * string; game name, IMEI and Android ID are not included.
     */
    protected String getAllUserData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSCallFeature.getProertyForFeature("getDeviceId"),
                AppEngine.getInstance().getUserInfoHelper().getDeviceId());
        jsonObject.put(JSCallFeature.getProertyForFeature("getClientTime"), String.valueOf(System.currentTimeMillis()));
        jsonObject.put(JSCallFeature.getProertyForFeature("getUserId"),
                AppEngine.getInstance().getUserInfoHelper().getUserId());
        jsonObject.put(JSCallFeature.getProertyForFeature("getToken"), AppEngine.getInstance().getUserInfoHelper().getToken());
        jsonObject.put(JSCallFeature.getProertyForFeature("getAppVersion"), String.valueOf(GlobalDefine.APP_VERSION_CODE));
        jsonObject.put(JSCallFeature.getProertyForFeature("getOsVersion"), String.valueOf(android.os.Build.VERSION.SDK_INT));
        jsonObject.put(JSCallFeature.getProertyForFeature("getNickname"),
                AppEngine.getInstance().getUserInfoHelper().getUserNickName());
        jsonObject.put(JSCallFeature.getProertyForFeature("getPhone"),
                AppEngine.getInstance().getUserInfoHelper().getUserPhone());
        jsonObject.put(JSCallFeature.getProertyForFeature("getQq"), AppEngine.getInstance().getUserInfoHelper().getUserQQ());
        jsonObject.put(JSCallFeature.getProertyForFeature("getAvatar"),
                AppEngine.getInstance().getUserInfoHelper().getUserAvatar());
        jsonObject.put(JSCallFeature.getProertyForFeature("getSex"), AppEngine.getInstance().getUserInfoHelper().getUserSex());

        return jsonObject.toJSONString();
    }

    /**
     * Turns a result code into the text after the colon in a reply; any code not listed gives an
     * empty string.
     */
    protected String getResultString(int resultCode) {
        String msg = "";
        switch (resultCode) {
            case RESULT_CODE_SUCCESS:
                msg = "ok";
                break;
            case RESULT_CODE_USER_CANCEL:
                msg = "user has cancled";
                break;
            case RESULT_CODE_INVALID_PARAM:
                msg = "parameter error";
                break;
            case RESULT_CODE_UNSUPPORT:
                msg = "unsupported methods";
                break;
            case RESULT_CODE_USER_LOGINED:
                msg = "user logined";
                break;
            case RESULT_CODE_UNKNOWN:
                msg = "unknown error";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 页面上传数据
     *
     * @param params
     */
    private void onUpOperateClick(JSONObject params, final String dataType, final String method) {
        // The listener is registered before onUpOperate runs, so a notification issued during the
        // upload itself is still received. Code 0 replies with errCode "0", any other code with
        // "1", both carrying that code.
        addJSCallListener(JSCallType.NATIVE_UPOPERATE, new JSCallListener() {

            @Override
            public void handleResult(String args, int code) {
                if (code == 0) {// 数据上传成功，将结果回调js页面
                    jsCallback(dataType, method, "0", "0", code);
                } else {// 数据上传失败，将结果回调js页面
                    jsCallback(dataType, method, "0", "1", code);
                }
            }
        });
        onUpOperate(params);
    }

    /**
     * A dataId that is non-empty and not "0" opens that room's detail page with the id passed as
     * room_id; an empty or "0" id opens the room list.
     */
    protected int goToLiveShow(JSONObject params) {
        String dataId = params.getString("dataId");
        if (!TextUtils.isEmpty(dataId) && !"0".equals(dataId)) {//跳转指定直播间
            Bundle livebundle = new Bundle();
            livebundle.putString("room_id", dataId);
            // The context cast requires an Activity; any other context throws here.
            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_ROOM_DETAIL, livebundle);
        } else {//直播列表
            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_ROOMS_LIST, null);
        }
        // Success is reported once navigation has been requested, not when the page finishes
        // opening.
        return RESULT_CODE_SUCCESS;
    }

    /**
     * Same rule as goToLiveShow: a real dataId opens the goods detail page with it as define_id,
     * while an empty or "0" id opens the shop discovery page.
     */
    protected int goToRaid(JSONObject params) {
        String defineId = params.getString("dataId");
        if (!TextUtils.isEmpty(defineId) && !"0".equals(defineId)) {//指定id的页面
            Bundle detailBundle = new Bundle();
            detailBundle.putString("define_id", defineId);
            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_GOODSDETAIL, detailBundle);
        } else {//未指定id时的页面
            AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, TopicHelper.EXTERNAL_PAGE_DISCOVER_SHOP, null);
        }
        return RESULT_CODE_SUCCESS;
    }


    /**
     * Hands the whole ParamList object to the download helper and reports success straight away,
     * before any download result is known.
     */
    public int onDownloadClick(JSONObject params) {
        AppEngine.getInstance().getNotificationDownloadHelper().download(mContext, params);
        return RESULT_CODE_SUCCESS;
    }
}
