/*
 * Sends a fixed-type report to the report API and passes the request's progress to the status
 * listener held by BaseDao. sendReportParam adds three fixed keys to the caller's map and posts it
 * under the tag "app_report". The start event and any VolleyError are forwarded with the request
 * code. Every response, empty or not, is reported as a success with null data.
 */
package com.evvenix.report.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.base.URLHelper;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * 上报类
 */
public class AppReportDao extends BaseDao {

    public static final String REPORT_TYPE = "promotionDownloadConfirm";
    public static final String REPORT_MODULE = "ad"; //模块名字写死好了
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void sendReportParam(final int requestCode,Map<String, String> urlParams) {
        // The caller's map is changed in place, so any "params[type]", "api" or "params[module]"
        // value it already holds is overwritten.
        urlParams.put("params[type]", REPORT_TYPE);
        urlParams.put("api", "report.add");
        urlParams.put("params[module]", REPORT_MODULE);

        GameApiClient.postReqWithUrl(urlParams, "app_report", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("report",response);
                /**
                 * 不管是成功还是失败，都调用同一个接口告诉第三方广告，下载已经成功开始了
                 */
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                    getRequestStatusListener().onSuccess(requestCode,null);
                }else{
                    getRequestStatusListener().onSuccess(requestCode,null);
                }
            }

            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors pass the VolleyError first and the request code second, the reverse of
                // the argument order used by onStart and onSuccess.
                getRequestStatusListener().onError(error,requestCode);
            }
        },false,URLHelper.REPORT_API_URL);
    }

    @Override
    public void onDestroy(String tag) {

    }

}
