/*
 * Client calls for study tasks and courses: listing, detail, favourite, unfavourite, completion,
 * and reports of learning and sharing. Each request method follows one path. It stamps the
 * endpoint into the caller's params map under "api" and posts it through GameApiClient under the
 * caller's tag with caching off. It then parses the JSON reply into a method-specific bean and
 * hands start, success and error to the shared request-status listener, each with the caller's
 * requestCode so one listener can tell replies apart. cancelRequest and onDestroy both stop posts
 * by tag.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.SuccessBean;
import com.aldatro.bus.base.bean.TaskDetailBean;
import com.aldatro.bus.base.bean.TaskListBean;
import com.aldatro.bus.sns.bean.TaskFinishBean;

import java.util.HashMap;

public class TaskDao extends BaseDao {
	/**
	 * Callback set for receiving a raw string result, with start and error hooks that mirror a
	 * request's lifecycle.
	 */
	public interface StringGetListener {
		public void onStringGet(String str);

		public void onStart();

		public void onError(VolleyError error);
	}

	private StringGetListener stringGetListener;

	/**
	 * 释放资源
	 * 
	 * @param tag
	 *            当前Dao的请求标示
	 */
	@Override
	public void onDestroy(String tag) {
		// Unlike cancelRequest, this also clears the listener field that the request callbacks
		// reach through getRequestStatusListener().
		GameApiClient.cancelPost(tag);
		mIRequestStatusListener = null;
	}

	/**
	 * 取消请求
	 * 
	 * @param tag
	 *            当前Dao的请求标示
	 */
	public void cancelRequest(String tag) {
		// Stops posts for the tag but keeps the listener, so the same Dao can still issue new
		// requests afterwards.
		GameApiClient.cancelPost(tag);
	}

	/**
	 * 任务列表
	 */
	public void getTaskList(HashMap<String, String> params, final int requestCode, boolean isUseCache, String Tag) {
		// put replaces any existing "api" entry, and the change stays in the caller's map, so a
		// map reused for another call is re-stamped by that call.
		params.put("api", EducationUrlHelper.METHOD_SCHEDULE_LIST);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The bean type decides how the reply is read; the listener gets it with the
				// requestCode passed in, e.g. requestCode 1 comes back as onSuccess(1, result).
				TaskListBean result = parseJsonObject(response, TaskListBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
			}

			@Override
			public void onStart() {
				// Forwarding onStart lets the listener react per requestCode before the response
				// arrives.
				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);
	}

	/**
	 * 任务详情
	 */
	public void getTaskDetail(HashMap<String, String> params, final int requestCode, String Tag) {
		params.put("api", EducationUrlHelper.METHOD_SCHEDULE_INFO);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				TaskDetailBean result = parseJsonObject(response, TaskDetailBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * 课程详情
	 */
	public void getCourseDetail(HashMap<String, String> params, final int requestCode, String Tag) {
		params.put("api", EducationUrlHelper.METHOD_COURSE_INFO);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Course details are parsed with the same TaskDetailBean as task details, so both
				// replies share one structure on the client side.
				TaskDetailBean result = parseJsonObject(response, TaskDetailBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * 收藏任务
	 */
	public void favTask(HashMap<String, String> params, final int requestCode, String Tag) {
		// The reply is read as SuccessBean, the same type unFavTask, finishTaskUploadInfo and
		// shareUploadInfo use.
		params.put("api", EducationUrlHelper.METHOD_COMMON_FAV);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SuccessBean result = parseJsonObject(response, SuccessBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * 取消收藏任务
	 */
	public void unFavTask(HashMap<String, String> params, final int requestCode, String Tag) {
		params.put("api", EducationUrlHelper.METHOD_COMMON_FAV_CANCEL);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SuccessBean result = parseJsonObject(response, SuccessBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * 完成任务
	 */
	public void finishTask(HashMap<String, String> params, final int requestCode, String Tag) {
		// Completion is the only call here whose reply is parsed into TaskFinishBean rather than a
		// success or detail bean.
		params.put("api", EducationUrlHelper.METHOD_SCHEDULE_COMPLETE);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				TaskFinishBean result = parseJsonObject(response, TaskFinishBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * 上报完成学习的信息
	 */
	public void finishTaskUploadInfo(HashMap<String, String> params, final int requestCode, String Tag) {
		// Sends learning-completion data to its own endpoint; which fields go in is left to the
		// caller's params map.
		params.put("api", EducationUrlHelper.METHOD_SCHEDULE_EFFECT_REPORT);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SuccessBean result = parseJsonObject(response, SuccessBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * 上报分享后的信息
	 */
	public void shareUploadInfo(HashMap<String, String> params, final int requestCode, String Tag) {
		// Share reports also go through this Dao with the course-share endpoint, separate from
		// ReportDao.shareReport, and return a SuccessBean.
		params.put("api", EducationUrlHelper.METHOD_COURSE_SHARE);
		GameApiClient.post(params, Tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SuccessBean result = parseJsonObject(response, SuccessBean.class);
				getRequestStatusListener().onSuccess(requestCode, result);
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
		}, false);
	}

	/**
	 * Stores the callback in its field; it is separate from the request-status listener that the
	 * request methods call.
	 */
	public void setStringGetListener(StringGetListener stringGetListener) {
		this.stringGetListener = stringGetListener;
	}

}
