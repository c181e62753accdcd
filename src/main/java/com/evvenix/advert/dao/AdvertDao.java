/*
 * Handles network access for adverts and reports each result through BaseDao's request status
 * listener under the caller's requestCode. requestAdvertContent posts through GameApiClient,
 * parses an AdvertListBean and hands it to saveAdvertData, which starts caching the first advert's
 * images along with its JSON and a SHA sign. The report and target-content calls instead go
 * through a static, lazily built Volley queue that every instance shares, using
 * AdvertStringRequest with authorised parameters. The constructor also reads the WebView
 * user-agent string and caches it per instance.
 */
package com.evvenix.advert.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppContext;
import com.evvenix.advert.AdvertStringRequest;
import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertListBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.GDTTargetContent;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.MultiImageDetailBean;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.toolbox.HttpStack;
import com.evvenix.support.component.volley.toolbox.HurlStack;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AdvertDao extends BaseDao {
    public static final String UA_AGENT = "User-Agent";
    /**
     * Shared by all instances; getRequestQueue creates it on first use.
     */
    private static RequestQueue mVolleyQueue = null;
    private Context mActivity;

    public AdvertDao(Context activity) {
        mActivity = activity;
        getUA();
    }

    /**
     * Sends a GET to url with empty parameter and header maps. Success requires a non-empty body
     * that parses to a GDTTargetContent with ret 0. An empty body, a null parse result or any
     * other ret is reported through onError with a null VolleyError.
     */
    public void requestTargetContent(String url, final int requestCode) {
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> header = new HashMap<String, String>();
        advertGetReport(map, header, AdvertDao.class.getSimpleName(), new Response.Listener<String>() {
            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    GDTTargetContent gdtTargetContent = parseJsonObject(response, GDTTargetContent.class);
                    if (gdtTargetContent != null && gdtTargetContent.getRet() == 0) {
                        getRequestStatusListener().onSuccess(requestCode, gdtTargetContent);
                    } else {
                        getRequestStatusListener().onError(null, requestCode);
                    }
                } else {
                    getRequestStatusListener().onError(null, requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, url);
    }


    /**
     * Adds the api key to the caller's own param map. An empty body is delivered as onSuccess with
     * a null bean, so listeners must handle null.
     */
    public void requestAdvertContent(Map param, String TAG, final int requestCode, final String alias) {
        param.put("api", URLHelper.METHOD_APP_OWN_ADVERT);
        GameApiClient.postReqWithUrl(param, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    AdvertListBean bean = parseJsonObject(response, AdvertListBean.class);
                    // saveAdvertData runs before onSuccess and catches its own exceptions, so a
                    // caching failure never blocks the success callback.
                    saveAdvertData(bean, alias);
                    getRequestStatusListener().onSuccess(requestCode, bean);
                } else {
                    getRequestStatusListener().onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, false, URLHelper.ADVERT_API_URL);
    }

    /**
     * Caches only the first advert in the list. Its start time is stamped, its image URLs are
     * gathered by material type, and they are passed to AdvertFileUitl together with the whole
     * list as JSON and a SHA of the first material's JSON.
     */
    public void saveAdvertData(AdvertListBean bean, String alias) {
        try {
            if (bean != null) {
                List<AdvertDetailBean> list = bean.getData();
                if (list != null) {
                    AdvertDetailBean detailBean = list.get(0);
                    // The start time is stored in whole seconds, so 12,345 ms becomes 12.
                    long currentTime = System.currentTimeMillis() / 1000;
                    detailBean.setAdvertStartTime(currentTime);
                    if (detailBean != null) {

                        MaterialsDetailBean materialsBean = detailBean.getMaterials().get(0);
                        String type = materialsBean.getType();
                        List<ImageDetailBean> downloadList = new ArrayList<>();
                        // Image materials add all their images, while multi-image and feeds
                        // materials add only the first group's or first feed's images. Any other
                        // type leaves the list empty, and the download task still gets called with
                        // no URLs.
                        if (AdvertManager.MATERIALS_IMAGE.equals(type)) {
                            downloadList.addAll(materialsBean.getImg());
                        } else if (AdvertManager.MATERIALS_MULTI_IMAGE.equals(type)) {
                            List<MultiImageDetailBean> img_list = materialsBean.getMulti_img();
                            MultiImageDetailBean multiImageDetailBean = img_list.get(0);
                            downloadList.addAll(multiImageDetailBean.getImgs());
                        } else if (AdvertManager.MATERIALS_FEEDS.equals(type)) {
                            List<FeedsDetailBean> feeds_list = materialsBean.getFeeds();
                            FeedsDetailBean feedsDetailBean = feeds_list.get(0);
                            downloadList.addAll(feedsDetailBean.getImgs());
                        }
                        // sign and json stay empty strings if serialisation or hashing fails, and
                        // the download is started with them anyway.
                        String sign = "";
                        String json = "";
                        String jsonStr = "";
                        try {
                            jsonStr = JSONObject.toJSONString(materialsBean);
                            sign = AdvertManager.getSHA(jsonStr);
                        } catch (Exception e) {
                        }
                        try {
                            json = JSONObject.toJSONString(bean);
                        } catch (Exception e) {
                        }
                        List<String> urlList = new ArrayList<String>();
                        for (ImageDetailBean item : downloadList) {
                            String url = item.getUrl();
                            // Entries with an empty URL are skipped, so urlList may be shorter
                            // than downloadList.
                            if (!TextUtils.isEmpty(url))
                                urlList.add(url);
                        }
                        AdvertFileUitl.FileDownloadTask(urlList, alias, json, sign);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("", "");
        }
    }

    /**
     * Sends the report as a POST on the shared queue. A non-empty body is parsed as BaseBean and
     * passed on without checking its fields, and an empty body becomes onSuccess with null.
     */
    public void sendPostAdvertReport(Map param, Map<String, String> header, String url, final int requestCode) {
        advertPostReport(param, header, AdvertDao.class.getSimpleName(), new Response.Listener<String>() {
            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                    getRequestStatusListener().onSuccess(requestCode, baseBean);
                } else {
                    getRequestStatusListener().onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, url);
    }

    /**
     * Same handling as sendPostAdvertReport, but sent as a GET.
     */
    public void sendGetAdvertReport(Map param, Map<String, String> header, String url, final int requestCode) {
        advertGetReport(param, header, AdvertDao.class.getSimpleName(), new Response.Listener<String>() {
            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                    getRequestStatusListener().onSuccess(requestCode, baseBean);
                } else {
                    getRequestStatusListener().onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, url);
    }

    /**
     * Queues directly on the shared report queue under TAG. The parameters go through
     * GameApiClient.getAuthorizeParam first, and the headers are sent as given.
     */
    public static void advertPostReport(Map<String, String> param, Map<String, String> header, String TAG, Response.Listener<String> listener, Response.ErrorListener errorListener, String url) {
        AdvertStringRequest stringRequest = new AdvertStringRequest(Request.Method.POST, url,
                listener, errorListener, GameApiClient.getAuthorizeParam(param), AppContext.getInstance().getApp(), header);
        stringRequest.setTag(TAG);
        getRequestQueue().add(stringRequest);
    }

    public static void advertGetReport(Map<String, String> param, Map<String, String> header, String TAG, Response.Listener<String> listener, Response.ErrorListener errorListener, String url) {
        AdvertStringRequest stringRequest = new AdvertStringRequest(Request.Method.GET, url,
                listener, errorListener, GameApiClient.getAuthorizeParam(param), AppContext.getInstance().getApp(), header);
        stringRequest.setTag(TAG);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Synchronized so that concurrent first calls build a single queue. If building the HurlStack
     * with the TLS factory throws, it falls back to Volley's default queue, and whichever queue is
     * built first is kept in the static field from then on.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (mVolleyQueue == null) {
            try {
                HttpStack stack = new HurlStack(null, createSslSocketFactory());
                mVolleyQueue = Volley.newRequestQueue(AppContext.getInstance().getApp(), stack);
            } catch (Exception e) {
                mVolleyQueue = Volley.newRequestQueue(AppContext.getInstance().getApp());
            }
        }
        return mVolleyQueue;
    }

    /**
     * Returns null when the TLS context cannot be obtained, which is printed, or cannot be
     * initialised, which is silent.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // default trust managers, server certificates are verified
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {// do nothings
        }
        return ssfFactory;
    }

    @Override
    public void onDestroy(String tag) {
        // Targets GameApiClient posts tagged with this class's simple name; requestAdvertContent
        // tags its post with whatever TAG its caller passed.
        GameApiClient.cancelPost(AdvertDao.class.getSimpleName());
        // The report queue and its tag are shared by all instances, so its requests are left to
        // run; their callbacks reach a no-op listener instead of this one.
        mIRequestStatusListener = null;
    }

    /**
     * Per-instance cache, so each new AdvertDao reads the user agent again through a new WebView.
     */
    private String uaValue = "";

    /**
     * Returns the cached user agent once it is non-empty. Otherwise it reads it from a WebView
     * built for that purpose and destroyed right after, and it returns an empty string when the
     * context is null.
     */
    public String getUA() {
        if (TextUtils.isEmpty(uaValue)) {
            try {
                if (mActivity == null) {
                    return "";
                }
                WebView webview = new WebView(mActivity);
                webview.layout(0, 0, 0, 0);
                WebSettings settings = webview.getSettings();
                uaValue = settings.getUserAgentString();
                webview.destroy();
            } catch (Exception e) {
                // On failure it returns whatever was read before the exception, which may still be
                // empty.
                return uaValue;
            }
        }
        return uaValue;
    }
}
