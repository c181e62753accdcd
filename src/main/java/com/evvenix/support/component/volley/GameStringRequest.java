/*
 * Builds StringRequest objects whose callbacks wrap the caller's listeners. Both factories first
 * run ApiCommonHandel.handelPost on the params map, then hand the map and context to the request.
 * createStringRequest routes each reply by its JSON "code" field: "200" goes to the success
 * listener, and any other code becomes a VolleyError carrying that code and the message. Code
 * "1021" also resyncs the clock offset through CheckClockManager. createStringRequestForOpenSdk
 * passes every reply through unchanged and only shows a toast for codes "1020" and "1021".
 */
package com.evvenix.support.component.volley;

import android.content.Context;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.Response.ErrorListener;
import com.evvenix.support.component.volley.Response.Listener;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.component.volley.toolbox.StringRequest;
import com.evvenix.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameStringRequest {
    
    public static StringRequest createStringRequest(int method, final String url,
            final Response.Listener<String> listener, final ErrorListener errorListener,
            Map<String, String> params, final Context context) {
        // handelPost runs on the same map the request is built with, so any change it makes to the
        // map is what the request sends.
        ApiCommonHandel.handelPost(params);
        StringRequest stringRequest = new StringRequest(method, url,
                new Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reponseJsonObj = new JSONObject(response);
                    // optString gives an empty string for a missing key, so a reply without "code"
                    // takes the error branch with an empty code.
                    String code = reponseJsonObj.optString("code");
                    String msg = reponseJsonObj.optString("message");
                    if(!"200".equals(code)){
                        // The reply's check_timestamp is treated as server seconds by
                        // adjustDiffTime, which stores server time minus local time; a missing or
                        // zero timestamp is ignored there because only positive values are kept.
                        if ("1021".equals(code)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                long check_timestamp = json.optLong("check_timestamp");
                                CheckClockManager.adjustDiffTime(context, check_timestamp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The error's text is the server message and its code is set with
                        // setmErrorCode, so callers can branch on the code; with no error listener
                        // the failure is silently dropped.
                        if(errorListener!=null){
                            VolleyError mError = new VolleyError(msg);
                            mError.setmErrorCode(code);
                            errorListener.onErrorResponse(mError);
                        }
                    } else {
                        if("200".equals(code)){
                            if(listener!=null){
                                listener.onResponse(response);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (errorListener!=null) {
                        errorListener.onErrorResponse(new VolleyError(e.getMessage()));
                    }
                }
            }
            
            @Override
            public void onStart() {
                if(listener!=null){
                    listener.onStart();
                }
            }
            
        }, new ErrorListener() {

            // Transport-level failures skip code parsing and go straight to the caller's error
            // listener.
            @Override
            public void onErrorResponse(VolleyError error) {
                if(errorListener!=null){
                    errorListener.onErrorResponse(error);
                }
            }

        }, params,context);
        return stringRequest;
    }
    
    public static StringRequest createStringRequestForOpenSdk(int method, final String url,
            final Response.Listener<String> listener, final ErrorListener errorListener,
            Map<String, String> params, final Context context) {
        ApiCommonHandel.handelPost(params);
        StringRequest stringRequest = new StringRequest(method, url,
                new Listener<String>() {

            @Override
            public void onResponse(String response) {
                // parseJsonObject returns null on bad JSON, so the toast check is skipped and the
                // raw reply still reaches the listener.
                BaseBean bean = BaseDao.parseJsonObject(response,BaseBean.class);
                if (null != bean && ("1020".equals(bean.getCode()) || "1021".equals(bean.getCode()))) {
                    ToastUtil.showToast(context, bean.getMessage());
                }
                // Unlike createStringRequest, no code is treated as an error here, so callers must
                // check the code themselves.
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
            
            @Override
            public void onStart() {
                if(listener!=null){
                    listener.onStart();
                }
            }
            
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(errorListener!=null){
                    errorListener.onErrorResponse(error);
                }
            }

        }, params,context);
        return stringRequest;
    }
    
}
