/*
 * StringRequest variants that swap the default retry policy for a NoRetryPolicy as soon as
 * construction finishes. Caching, headers and server-code handling are inherited unchanged.
 */
package com.evvenix.support.component.volley.toolbox;

import android.content.Context;

import com.evvenix.support.component.volley.NoRetryPolicy;
import com.evvenix.support.component.volley.Response;

import java.util.Map;

public class StringRequestWithoutRetry extends StringRequest {

	/**
	 * @param url
	 * @param listener
	 * @param errorListener
	 */
	public StringRequestWithoutRetry(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Context cx) {
		// Delegates to the method-taking constructor so the policy is set in one place.
		this(Method.GET, url, listener, errorListener,cx);
	}

	/**
	 * @param method
	 * @param url
	 * @param listener
	 * @param errorListener
	 */
	public StringRequestWithoutRetry(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Context cx) {
		super(method, url, listener, errorListener,cx);
		// Set after super so it replaces whatever policy the base constructor installed.
		setRetryPolicy(new NoRetryPolicy());
	}
	public StringRequestWithoutRetry(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Map<String, String> param, Context cx) {
		super(method, url, listener, errorListener,param,cx);
		setRetryPolicy(new NoRetryPolicy());
	}

}
