/*
 * Sends a version-compare request to the UCM config endpoint and passes the reply or error to the
 * UcmManager singleton, which owns all parsing and storage.
 */
package com.evvenix.support.lib.ucm;

import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class UcmDao extends BaseDao {
    @Override
    public void onDestroy(String tag) {

    }

    /**
     * Adds "api" to the caller's map, so the passed map is changed. Requests are tagged with
     * UcmManager.TAG, and the callbacks always go to the singleton rather than to this instance.
     */
    public void fetchUcm(HashMap<String, String> params) {
        String api = "ucm.compareversion";
        params.put("api", api);
        GameApiClient.postReqWithUrl(params, UcmManager.TAG, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                UcmManager.getInstance().onSuccess(response);
            }

            @Override
            public void onStart() {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UcmManager.getInstance().onError(error);
            }
        }, false, URLHelper.UCM_API_URL);
    }
}
