/*
 * Builds string requests for advert endpoints whose headers merge the base request's headers,
 * caller-supplied headers and a User-Agent. Each constructor forwards to the matching
 * StringRequest constructor and keeps the header map and context. getHeaders runs when the request
 * is sent and reads the shared AdvertManager.uaValue lazily, caching it in the ua field.
 */
package com.evvenix.advert;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvertStringRequest extends StringRequest {

	private static final String UA = "User-Agent";
	/**
	 * Caller headers; when null, only the User-Agent is added.
	 */
	private Map<String, String> headerValue;
	/**
	 * User-Agent cached after the first non-empty read of AdvertManager.uaValue; it is read again
	 * on each call while it is still empty.
	 */
	private String ua;
	private Context mContext;

	public AdvertStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Context context, Map<String, String> headerValue) {
		super(method, url, listener, errorListener,context);

		this.headerValue = headerValue;
		mContext = context;
	}

	public AdvertStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> param,
			Context context, Map<String, String> headerValue) {
		super(method, url, listener, errorListener, param,context);
		this.headerValue = headerValue;
		mContext = context;
	}

	public AdvertStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Context context,
			Map<String, String> headerValue) {
		super(url, listener, errorListener,context);
		this.headerValue = headerValue;
		mContext = context;
	}

	@Override
	public String getBodyContentType() {
		return super.getBodyContentType();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> p = super.getHeaders();
		// Any empty map, including the immutable Collections.emptyMap, is swapped for a HashMap so
		// the put calls below cannot throw UnsupportedOperationException.
		if (p == null || p.equals(Collections.<String, String> emptyMap())) {
			p = new HashMap<String, String>();
		}
		try {
			if (headerValue != null) {
				for (String key : headerValue.keySet()) {
					String value = headerValue.get(key);
					p.put(key, value);
				}
				// A User-Agent supplied by the caller wins; the shared value is added only when
				// the caller's is null or empty, and it is fetched only when a context was given.
				String uaValue = headerValue.get(UA);
				if(TextUtils.isEmpty(uaValue)) {
					if (TextUtils.isEmpty(ua) && mContext != null) {
						ua = AdvertManager.uaValue;
					}
					if(!TextUtils.isEmpty(ua))
						p.put(UA, ua);
				}
			}
			else {
				if (TextUtils.isEmpty(ua) && mContext != null) {
					ua = AdvertManager.uaValue;
				}
				if(!TextUtils.isEmpty(ua))
					p.put(UA, ua);
			}
		} catch (Exception e) {
		}
		// Any exception while copying headers is swallowed, so the returned map may hold only some
		// of the headers.
		return p;
	}
	
	@Override
	protected void handleServerCodeMsg(String response) {
		// A body that is not JSON only prints a stack trace.
		try {
            JSONObject responseJsonObj = new JSONObject(response);
            responseJsonObj.optString("code");
			responseJsonObj.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

}
