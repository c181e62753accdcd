package com.evvenix.support.component.volley.toolbox;

import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.ParseError;
import com.evvenix.support.component.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/** 
* JSONArray的请求
*/
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * Creates a new request.
	 * @param url URL to fetch the JSON at
	 * @param listener Listener to receive the JSON response
	 * @param errorListener Error listener, or null to ignore errors
	 */
	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// Always a GET with no request body.
		super(Method.GET, url, null, listener, errorListener);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> result;
		try {
			// The charset comes from the response headers; an unsupported charset or malformed
			// JSON becomes a ParseError instead of an exception.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers)
					);
			result = Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	/**
	 * Left empty, so unlike StringRequest no start callback reaches the listener.
	 */
	@Override
	protected void onStart() {
		
		
	}
}
