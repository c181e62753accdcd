/*
 * Single-callback contract onto which NetWorkUtils adapts GameApiClient's separate success and
 * error listeners.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.support.component.volley.VolleyError;

/**
 * 请求回调参照{@link com.evvenix.support.component.volley.Response.Listener}
 */

public interface OnResponseListener {

    void onStart();

    void onError(VolleyError volleyError);

    void onResponse(String result);
}
