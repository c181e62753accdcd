/*
 * Reports video playback info by setting "api" to "video.reportinfo" in the caller's map and
 * posting it with an empty tag. The response is only logged, and the start and error callbacks do
 * nothing, so callers get no result back.
 */
package com.evvenix.report.dao;

import com.evvenix.bean.IntegerBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.utils.LogTool;

import java.util.Map;

public class ReportVideoInfoDao extends BaseDao {

    private double time = 0d;
    private IntegerBean stringBean;

    public void uploadVideoPlayError(Map<String, String> params) {
        params.put("api", "video.reportinfo");
        // Unlike the DAOs that call postReqWithUrl, this call passes no URL and lets
        // GameApiClient.post choose the endpoint.
        GameApiClient.post(params, "", new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                LogTool.e("uploadVideoPlayError", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }

    @Override
    public void onDestroy(String tag) {

    }
}
