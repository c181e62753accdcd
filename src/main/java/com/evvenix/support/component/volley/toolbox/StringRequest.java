/*
 * A string request that decodes the body with the charset named in the response headers and then
 * checks the JSON "code" field before handing the raw text to the listener. A code of "200" with a
 * "data" key stores the whole response in the network cache under the request's cache key. Any
 * other code is written to the crash log, a "1021" code passes check_timestamp to
 * CheckClockManager, and the "message" may be shown as a toast. Each request sends a User-Agent
 * built from the system agent, app strings and the version code, and its form parameters are the
 * map given at construction.
 */
package com.evvenix.support.component.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvenix.ConfigDefine;
import com.evvenix.GlobalDefine;
import com.evvenix.crash.CrashHandler;
import com.evvenix.crash.LogType;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.support.component.volley.AuthFailureError;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本String请求，子类都是此类的扩展
 */
public class StringRequest extends Request<String> {
    private String  ZHANGYOUBAO_DOMAIN = "zhangyoubao";
    private String KUAISHANGCHE_DOMAIN = "kuaishangche";
	protected final Response.Listener<String> mListener;
	
    /**
     * Needed for toasts, the cache write, the clock adjustment and the package lookup behind the
     * version code.
     */
    protected Context context;
	
	protected Map<String,String> mParam;
	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method
	 *            the request {@link Method} to use
	 * @param url
	 *            URL to fetch the string at
	 * @param listener
	 *            Listener to receive the String response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Context cx) {
		super(method, url, errorListener);
		mListener = listener;
		context = cx;

	}
		
	/**
	 * In debug mode every parameter is echoed as key=value followed by '&', for example
	 * "api=x&uid=1&", to a toast or the log; the loop dereferences param, so it must be non-null
	 * in that mode.
	 */
	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Map<String, String> param, Context cx) {
		super(method, url, errorListener);
		mListener = listener;
		mParam = param;
		context = cx;
		if(ConfigDefine.DEBUG_MODE) {
			StringBuilder sb = new StringBuilder();
			for(String key : mParam.keySet()) { 
				sb.append(key+ "=" + mParam.get(key) + "&");
			}
			if(ConfigDefine.TOAST_ALL_MODE) {
				ToastUtil.showToastLong(cx, " url="+url+ "   parsms=" + sb.toString());
			} else {
				LogTool.e( " url="+url+ "parsms=" + sb.toString());
			}
		}
	}
	/**
	 * Returns the map exactly as given, so requests built without a map send no form parameters.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParam;
	}
	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Context cx) {
		this(Method.GET, url, listener, errorListener,cx);
		
	}

	/**
	 * 先处理服务端返回码，然后回调监听
	 * @param response
	 */
	@Override
	protected void deliverResponse(String response) {
		// handleServerCodeMsg runs first, so caching, logging and toasts happen before the
		// listener sees the text, and the listener gets the raw string whatever the code is.
		LogTool.e("response=" + response);
		handleServerCodeMsg(response);
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
	protected void handleServerCodeMsg(String response) {
	    try {
            JSONObject responseJsonObj = new JSONObject(response);
            // optString gives an empty string when "code" is absent, so a response without a code
            // takes the non-200 branch.
            String code = responseJsonObj.optString("code");
            String msg = responseJsonObj.optString("message");
            if(!"200".equals(code))
            {
                if(!TextUtils.isEmpty(getmCacheKey()) && !getmCacheKey().contains(ZHANGYOUBAO_DOMAIN) && !getmCacheKey().contains(KUAISHANGCHE_DOMAIN))
                {
                }
                if("1021".equals(code))
                {
                    try {
                        JSONObject js = new JSONObject(response);
                        // optLong yields 0 when check_timestamp is missing, and that 0 is still
                        // passed on.
                        long check_timestamp =  js.optLong("check_timestamp");
                        CheckClockManager.adjustDiffTime(context, check_timestamp);
                     
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                    }
                    
                }
                // The "api" parameter identifies the call in the log; it is "null" when no
                // parameter map exists.
                String logStr = "handleServerCodeMsg-api:"+(mParam != null ? mParam.get("api") : null)+"code:" + code + "message:" + msg;
                CrashHandler.getInstance().saveLog(LogType.NET_REQUEST, logStr);
                if (!TextUtils.isEmpty(msg)) {
                    // For other apps any non-empty message is toasted; for the app itself only
                    // numeric codes of 10000 or more are, so "10002" shows and "500" does not,
                    // while a non-numeric code throws into the catch below and shows nothing.
                    if(!GlobalDefine.isSelfApp())
                    {
                        ToastUtil.showToast(context, msg);
                    }else
                    {
                        if (Integer.parseInt(code) >= 10000) {
                            ToastUtil.showToast(context, msg);
                        }
                    }
                }
            }
            else if("200".equals(code))
            {//保存数据库
                saveCacheFormResponse(response, context);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	}

	/**
	 * When the error carries no network response, reading statusCode throws, the exception is
	 * swallowed and logging is skipped, but super.deliverError still runs.
	 */
	@Override
    public void deliverError(VolleyError error)
    {
        try {
            int code = error.networkResponse.statusCode;
            String logStr = "deliverError-code:" + code;
            CrashHandler.getInstance().saveLog(LogType.NET_REQUEST, logStr);
        } catch (Exception e) {

        }
        super.deliverError(error);
        
    }
	/**
	 * Forwards the start event so the listener can react before the network call completes.
	 */
	@Override
	protected void onStart() {
		if (mListener != null) {
			mListener.onStart();
		}
	}
	
	/**
	 * Repeats the "200" and "data" checks, so calling this directly with a failed response does
	 * not cache it; in debug toast mode the whole response is also logged and toasted.
	 */
	public void saveCacheFormResponse(String response, Context context) {
		try {
		    if(ConfigDefine.DEBUG_MODE && ConfigDefine.TOAST_ALL_MODE){
		        LogTool.i("TAG", "response : \n"+response);
    		    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
    		}
			JSONObject json = new JSONObject(response);
			if(json!=null && json.optString("code")!=null && json.optString("code").equals("200") && json.has("data")) {//成功才缓存
				NetCacheDBTask.saveCache(this.getmCacheKey(), response, context);
			}
		}catch(Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Parses with fastjson into the given class and returns null on any parse failure, so callers
	 * must check for null.
	 */
	public static Object parseJsonObject(String jsonString,Class<?> cls) {
		Object obj = null;
		try {
			 obj = JSON.parseObject(jsonString, cls); 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return obj;
	}

	/**
	 * If the header charset name is unsupported, the platform default charset is used; parsing
	 * always succeeds here, so malformed JSON only shows up later in handleServerCodeMsg.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
    /**
     * Builds a new map, so User-Agent is the only header this request sends.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> heaer = new HashMap<String, String>();
        heaer.put("User-Agent", getExtUseAgentString());
        return heaer;
    }
    /**
     * 把UA加上程序默认的UA
     * @return
     */
    private String getExtUseAgentString() {
        String sysAgent = System.getProperty("http.agent");
        StringBuffer extUA = new StringBuffer();
        // Replaces the full-width space U+3000 with an ASCII space; the result reads "<system
        // agent> <USER_AGENT_STRING> <APP_NAME> <versionCode>".
        sysAgent = sysAgent.replace('\u3000',' ');
        extUA.append(sysAgent); extUA.append(" ");
        extUA.append(GlobalDefine.USER_AGENT_STRING); extUA.append(" ");
        extUA.append(GlobalDefine.APP_NAME); extUA.append(" ");
        extUA.append(getVersionCode());
        return extUA.toString();
    }
    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    private int getVersionCode()
    {
        PackageInfo info = null;
        int versioncode = 0;
        try {
             info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             versioncode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
        }
        return versioncode;
    }

}
