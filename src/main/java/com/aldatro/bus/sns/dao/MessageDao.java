/*
 * Fetches message-related data: comment messages, the unread total, the user's own comments and
 * follow reminders. Each method builds a fresh parameter map and posts it through GameApiClient
 * under the caller's tag. Replies are parsed into a bean per call and passed to the inherited
 * status listener with the caller's requestCode, after onStart; failures go to onError. This class
 * has no cancel-only method, so pending posts are cancelled only by onDestroy, which also drops
 * the listener.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.sns.bean.FocusRemindBean;
import com.aldatro.bus.sns.bean.MessageListBean;
import com.aldatro.bus.sns.bean.MyCommentListBean;
import com.aldatro.bus.sns.bean.UnReadMessageBaseBean;

import java.util.HashMap;

public class MessageDao extends BaseDao {

	public MessageDao() {
	}

	@Override
	public void onDestroy(String Tag) {
		GameApiClient.cancelPost(Tag);
		mIRequestStatusListener = null;
	}

	/**
	 * lastId is sent unchanged as params[last_id] alongside a fixed list size of 20; a null lastId
	 * is put into the map as it is.
	 */
	public void getNewMessageList(final int requestCode, String Tag, String lastId, boolean isCache) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("api",
				BusUrlHelper.COMMENT_MESSAGE_LIST);
		requestParams.put("params[last_id]", lastId);
		requestParams.put("params[list_size]", "20");
		GameApiClient.post(requestParams, Tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {
				// onStart reaches the listener before any reply, so a listener can track progress
				// by requestCode.
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				MessageListBean modelList = BaseDao.parseJsonObject(response,
						MessageListBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isCache);
	}
	
	/**
	 * 获取未读消息的总和
	 * @param requestCode
	 * @param Tag
	 * @param isCache
	 */
	public void getUnReadMessageTotal(final int requestCode, String Tag, boolean isCache){
		HashMap<String,String> requestParams = new HashMap<String,String>();
		// Only the api entry is sent; the count comes back inside an UnReadMessageBaseBean.
		requestParams.put("api", BusUrlHelper.MESSAGE_UNREAD_TOTAL);
		GameApiClient.post(requestParams, Tag,
				new Response.Listener<String>() {

					@Override
					public void onStart() {
						getRequestStatusListener().onStart(requestCode);
					}

					@Override
					public void onResponse(String response) {
						UnReadMessageBaseBean modelList = BaseDao.parseJsonObject(response,
								UnReadMessageBaseBean.class);
						getRequestStatusListener().onSuccess(requestCode, modelList);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						getRequestStatusListener().onError(error, requestCode);
					}
				}, isCache);
	}

	/**
	 * Unlike getNewMessageList, the cursor key here is a flat lastId and no list size is sent.
	 */
	public void getMyCommentList(final int requestCode, String Tag, String lastId, boolean isCache) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("api", EducationUrlHelper.METHOD_MY_COMMENT_LIST);
		requestParams.put("lastId", lastId);
		GameApiClient.post(requestParams, Tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				MyCommentListBean modelList = BaseDao.parseJsonObject(response,
						MyCommentListBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isCache);
	}

	/**
	 * Sends nothing beyond the api entry and reports a FocusRemindBean; isUseCache is passed
	 * straight through to the client.
	 */
	public void getFocusRemind(final int requestCode, String Tag, boolean isUseCache) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("api", BusUrlHelper.METHOD_FOCUS_REMIND);
		GameApiClient.post(requestParams, Tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				FocusRemindBean modelList = BaseDao.parseJsonObject(response,
						FocusRemindBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}
}
