/*
 * Sends three invitation requests through GameApiClient.post: fetch the user's code, redeem a
 * code, and fetch the share page URL. In each request the "api" entry of the parameter map picks
 * the server action. Each method parses a successful response into its own bean class and hands it
 * to the inherited request-status listener. onStart and onError go to the same listener, all
 * tagged with the caller's requestCode, so one listener can serve all three calls and tell the
 * results apart. The tag and isCache arguments are passed straight through to the client.
 */
package com.fenvaza.invit_vp;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class InviteDao extends BaseDao {

    /**
     * Does nothing with the tag, so this class does not cancel pending requests itself.
     */
    @Override
    public void onDestroy(String tag) {

    }

    //得到邀请码
    public void getInviteCode(final int requestCode, String tag, final boolean isCache) {
        // Only the action selector is sent, because fetching the user's own code needs no other
        // argument.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("api", "invitation.getCode");
        GameApiClient.post(requestParams, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response string is parsed into InviteCodeBean before delivery, so
                // listeners receive a typed bean and never the raw JSON.
                InviteCodeBean bean = (InviteCodeBean) parseJsonObject(response, InviteCodeBean.class);
                // The requestCode captured from the caller is echoed back, which lets the listener
                // match this result to the request that caused it.
                getRequestStatusListener().onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                // Forwarded under the same requestCode, so the listener can show a per-request
                // loading state before onSuccess or onError arrives.
                getRequestStatusListener().onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is forwarded as the VolleyError with no parsing, and it carries the
                // same requestCode as the success path.
                getRequestStatusListener().onError(error, requestCode);
            }
        }, isCache);
    }

    //提交邀请码
    public void commitInviteCode(final int requestCode, String tag, String code, final boolean isCache) {
        HashMap<String, String> requestParams = new HashMap<>();

        // The code to redeem travels next to the "api" selector in the same flat map. The string
        // is sent as given, with no trimming or empty check here.
        requestParams.put("code", code);
        requestParams.put("api", "invitation.useCode");
        GameApiClient.post(requestParams, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is parsed into CommitCodeBean, a different type from the fetch call,
                // so listeners must tell the two apart by requestCode.
                CommitCodeBean bean = parseJsonObject(response, CommitCodeBean.class);
                getRequestStatusListener().onSuccess(requestCode, bean);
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
        }, isCache);
    }

    //获取邀请码网页
    public void getInviteUrl(final int requestCode, String tag, final boolean isCache) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("api", "invitation.getShareUrl");
        GameApiClient.post(requestParams, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsed into InviteUrlBean; the link itself is read through getData().getUrl().
                InviteUrlBean bean = parseJsonObject(response, InviteUrlBean.class);
                getRequestStatusListener().onSuccess(requestCode, bean);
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
        }, isCache);
    }

}
