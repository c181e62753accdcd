/*
 * Posts a video report: it tags the caller's parameter map with the video.reportinfo api name and
 * sends it to the report URL through GameApiClient. Request start and request errors go to the
 * status listener inherited from BaseDao, tagged with the caller's request code.
 */
package com.evvenix.parser.video;

import android.text.TextUtils;

import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class VideoDao extends BaseDao {


    /**
     * Writes the api key straight into the caller's map, so the caller's map keeps that entry
     * after the call. Start and error are passed to the listener under requestCode, so one
     * listener can tell several requests apart.
     */
    public void sendReportParam(final int requestCode, Map<String, String> params) {
        params.put("api", "video.reportinfo");
        GameApiClient.postReqWithUrl(params, "app_report", new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonstring) {
                if (!TextUtils.isEmpty(jsonstring)) {
                }
            }

            @Override
            public void onStart() {
                getRequestStatusListener().onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getRequestStatusListener().onError(error, requestCode);
            }
        }, false, URLHelper.REPORT_API_URL);

    }

    @Override
    public void onDestroy(String flag) {

    }
}
