/*
 * Sends login-related requests through GameApiClient and reports each outcome to the status
 * listener inherited from BaseDao, passing the caller's requestCode with every start, success and
 * error callback so that one listener can tell concurrent requests apart. Each request method
 * fills a HashMap whose "api" entry picks the endpoint and whose "params[...]" keys carry the
 * arguments, then posts it under the caller's tag. onDestroy cancels requests by that same tag.
 * Successful replies are parsed into a bean before they are handed on.
 */
package com.aldatro.bus.base.dao;

import com.evvenix.bean.BusUserBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.base.bean.SimpleBean;

import java.util.HashMap;

public class LoginDao extends BaseDao {

	@Override
	public void onDestroy(String tag) {
		// Cancels pending posts registered under the given tag, so callers pass the same TAG they
		// gave the request methods.
		GameApiClient.cancelPost(tag);
	}


	public void thirdLogin(final int requestCode, String TAG, String openId, String unionId,
						   String json, String openToken, int thirdType, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.THIRD_LOGIN);
		params.put("params[open_id]", openId);
		// A null unionId is sent as an empty string rather than as a null map value; the other
		// fields are put as given.
		params.put("params[union_id]", unionId == null ? "" : unionId);
		params.put("params[json]", json);
		params.put("params[open_token]", openToken);
		// thirdType goes out as decimal text, e.g. 2 becomes "2".
		params.put("params[third_type]", String.valueOf(thirdType));

		// Only this method forwards isUseCache; the other two use the post overload without it.
		GameApiClient.post(params, TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// parseJsonObject returns a plain Object, so the result is cast to the class
				// passed in before it reaches onSuccess.
				BusUserBean userBean = (BusUserBean) BaseDao.parseJsonObject(response, BusUserBean.class);
				getRequestStatusListener().onSuccess(requestCode, userBean);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				getRequestStatusListener().onError(volleyError, requestCode);
			}
		},isUseCache);
	}

	public void sendVerifyCode(final int requestCode, String TAG, String mobileNumber, String verifyType) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.SEND_VERIFY);
		params.put("params[phone_number]", mobileNumber);
		params.put("params[verify_type]", verifyType);
		GameApiClient.post(params, TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// This reply is parsed as SimpleBean, not BusUserBean as the two login calls do.
				SimpleBean simpleBean = (SimpleBean) BaseDao.parseJsonObject(s, SimpleBean.class);
				getRequestStatusListener().onSuccess(requestCode, simpleBean);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				getRequestStatusListener().onError(volleyError, requestCode);
			}
		});

	}

	public void loginWithMobile(final  int requestCode, String TAG, String mobileNumber, String loginType, String verifyCode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.LOGIN_WITH_MOBILE);
		params.put("params[phone_number]", mobileNumber);
		// The caller's verifyCode goes under a key shared by password and code, with loginType
		// sent alongside it.
		params.put("params[password_or_verify_code]", verifyCode);
		params.put("params[login_type]", loginType);
		GameApiClient.post(params, TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
					BusUserBean userBean = (BusUserBean) BaseDao.parseJsonObject(s, BusUserBean.class);
					getRequestStatusListener().onSuccess(requestCode, userBean);
			}

			@Override
			public void onStart() {
					getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
					getRequestStatusListener().onError(volleyError,requestCode);
			}
		});
	}

}
