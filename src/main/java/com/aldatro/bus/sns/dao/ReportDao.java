/*
 * Sends share results and video playback error reports to the server through GameApiClient.
 * shareReport turns its arguments into a string map, posts it, and passes the parsed BaseBean to
 * the Dao's request-status listener with the caller's requestCode. uploadVideoPlayError posts and
 * ignores the reply. onDestroy cancels posts for a tag and clears the listener.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.BusUrlHelper;

import java.util.HashMap;
import java.util.Map;

public class ReportDao extends BaseDao {

	/**
	 * 释放资源
	 * 
	 * @param tag
	 *            当前Dao的请求标示
	 */
	@Override
	public void onDestroy(String tag) {
		GameApiClient.cancelPost(tag);
		mIRequestStatusListener = null;
	}

	/**
	 * 上报分享结果
	 * 
	 * @param targetType
	 *            分享对象类型
	 * @param fromsource
	 *            分享平台
	 * @param isAdd
	 *            分享结果
	 */
	public void shareReport(final int requestCode, String tag, String tagId, int targetType, int fromsource, int isAdd,
			boolean isCache) {
		// Numbers become strings by concatenation, e.g. targetType 3 is sent as
		// params[target_type]="3"; requestCode is never sent and only comes back to the listener.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api", BusUrlHelper.SHARE_REPORT);
		params.put("params[target_id]", tagId);
		params.put("params[target_type]", targetType + "");
		params.put("params[from_source]", fromsource + "");
		params.put("params[is_share]", isAdd + "");
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			// onStart is empty here, so shareReport callers get no start callback, unlike the
			// TaskDao request methods.
			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(String response) {
				BaseBean result = parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isCache);
	}
	
	/**
	 * 上报视频播放错误信息
	 */
	public void uploadVideoPlayError(Map<String,String> params) {
		// The api key is written into the caller's own map, replacing any earlier value; the post
		// uses an empty tag and caching off, and its reply and error are dropped.
		params.put("api", "video.reportinfo");
		GameApiClient.post(params, "", new Response.Listener<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(String response) {
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, false);
	}

}
