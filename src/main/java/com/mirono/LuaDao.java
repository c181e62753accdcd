/*
 * Posts a script-update check to the server and reports the outcome to the listener fixed at
 * construction: the raw reply goes to checkLuaUpdateResult, a failure goes to runLuaDataError.
 */
package com.mirono;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.mirono.listener.ILuaScriptStateListener;

import java.util.HashMap;

/**
 * lua 脚本的服务器请求：检查更新（api=luaupdate，LUA_VIDEO_PARSER_URL），结果交给监听者
 */
public class LuaDao {
	private static final String TAG = "LuaDao";
	private static final String API_LUA_UPDATE = "luaupdate";

	private ILuaScriptStateListener mListener;
	private Context mContext;

	public LuaDao(ILuaScriptStateListener listener, Context context) {
		mListener = listener;
		mContext = context;
	}

	/**
	 * params: the caller's request fields (e.g. the local script version); api and the common
	 * fields of LuaUtils.getLuaRequestParams are added when missing.
	 */
	public void checkLuaUpdate(HashMap<String, String> params) {
		HashMap<String, String> request = LuaUtils.getLuaRequestParams(API_LUA_UPDATE);
		if (params != null) {
			// Caller fields are put after the common ones, so a caller value overwrites a common
			// field with the same key.
			request.putAll(params);
		}
		// api is added only if neither the common parameters nor the caller supplied it, so a
		// caller's api wins.
		if (!request.containsKey("api")) {
			request.put("api", API_LUA_UPDATE);
		}
		GameApiClient.postReqWithUrl(request, TAG, new Response.Listener<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(String response) {
				if (mListener != null) {
					// The code passed is the fixed string "200"; the reply body is not inspected
					// here.
					mListener.checkLuaUpdateResult(response, "200");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mListener != null) {
					// A null error is still reported, with empty strings for message and code.
					mListener.runLuaDataError(error == null ? "" : error.getmErrorMsg(),
							error == null ? "" : String.valueOf(error.getmErrorCode()));
				}
			}
		}, false, URLHelper.LUA_VIDEO_PARSER_URL);
	}
}
