/*
 * Sends the capability-evaluation calls: fetching a result, rebuilding schedules after a change,
 * and reporting a share. Each call adds an api entry to the caller's map and posts it uncached
 * under the fixed TAG. Each reply is parsed into its own bean and relayed to the inherited status
 * listener as onStart, then onSuccess or onError, under the caller's requestCode.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.SuccessBean;
import com.aldatro.bus.sns.bean.EvaluationResultBean;
import com.aldatro.bus.sns.bean.SuccessDataBean;

import java.util.HashMap;

public class EvaluationDao extends BaseDao { 
	/**
	 * Every post in this class is tagged with this value, so onDestroy or cancelRequest cancels
	 * them only when passed the same string.
	 */
	private String TAG = "EvaluationDao";

	public EvaluationDao() {
	}

	@Override
	public void onDestroy(String Tag) {
		GameApiClient.cancelPost(Tag);
		mIRequestStatusListener = null;
	}

	public void cancelRequest(String Tag) {
		GameApiClient.cancelPost(Tag);
	}

	/**
	 * 能力测评结果
	 * @param requestParams
	 * @param requestCode
	 */
	public void getEvaluationResult(HashMap<String, String> requestParams, final int requestCode) {
		// The result is parsed into an EvaluationResultBean and delivered to onSuccess under the
		// same requestCode used for onStart.
		requestParams.put("api", EducationUrlHelper.METHOD_EVALUATION_RESULT);
		GameApiClient.post(requestParams, TAG, new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				EvaluationResultBean modelList = BaseDao.parseJsonObject(response,
						EvaluationResultBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);
	}

	/**
	 * 教育能力测评专业更换
	 * @param requestParams
	 * @param requestCode
	 */
	public void changeSchedule(HashMap<String, String> requestParams, final int requestCode) {
		// The reply is read as a SuccessDataBean, while commonShareReport parses a SuccessBean, so
		// listener code must cast the result according to requestCode.
		requestParams.put("api", EducationUrlHelper.METHOD_EVALUATION_SCHEDULES_REBUILD);
		GameApiClient.post(requestParams, TAG, new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				SuccessDataBean modelList = BaseDao.parseJsonObject(response,
						SuccessDataBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);
	}

	/**
	 * 分享后上报数据
	 * @param requestParam
	 * @param requestCode
	 */
	public void commonShareReport(HashMap<String, String> requestParam, final int requestCode) {
		// Writes the api entry into the caller's map. Reusing that map for another call in this
		// class is possible only because each method here overwrites the api key.
		requestParam.put("api", EducationUrlHelper.METHOD_COMMON_SHARE_REPORT);
		GameApiClient.post(requestParam, TAG, new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				SuccessBean modelList = BaseDao.parseJsonObject(response, SuccessBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);
	}
	 
	private StringGetListener stringGetListener;

	public void setStringGetListener(StringGetListener stringGetListener) {
		this.stringGetListener = stringGetListener;
	}

	public interface StringGetListener {
		void onStringGet(String content);

		void onError(VolleyError error);

		void onStart();
	}
}
