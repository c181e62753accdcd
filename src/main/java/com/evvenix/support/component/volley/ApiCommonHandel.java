/*
 * Signs server API requests with a shared secret. For POST, the parameter map gains secretId,
 * secretVersion and a nonce, all entries are joined in ascending key order, and the ApiSign result
 * is stored as secretSignature. For GET, the query string gains api, time and game, then the
 * secret fields. It is reparsed into sorted key=value pairs and signed, the signature is appended
 * last, and only then are + and spaces escaped.
 */
package com.evvenix.support.component.volley;

import com.evvenix.GlobalDefine;
import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.dao.CheckClockManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiCommonHandel {

	public static String LOG_TAG = "EvvenixRequest";
	/**
	 * Upper bound on the joined string's length; longer input is not passed to ApiSign.
	 */
	public static int f_secret_max_length = 4096;
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	/**
	 * 服务端post请求统一做的一些请求，比如计算签名信息，加入统一的参数等等
	 */
	public static void handelPost(Map<String, String> params) {
		signApiForPost(params);
	}
	
	/**
	 * 服务端get请求统一做的一些请求，比如计算签名信息，加入统一的参数等等
	 */
	public static String handelGet(String url) {
		return getGeneralParamsAndSignForGet(url);
	}
	
	
	/**
	 * Only + becomes %2B and a space %20; no other character is escaped.
	 */
	public static String urlencode(String url){
		return url.replace("+", "%2B").replace(" ", "%20");
		
	}
	
	 private static void signApiForPost(Map<String, String> params) {
		String secretId = URLHelper.API_SECRET_ID;
		String secretVersion = URLHelper.API_SECRET_VERSION;
		// nextInt(999999) yields 0 to 999998, so the nonce has one to six digits.
		String nonce = "" + NONCE_RANDOM.nextInt(999999);
		params.put("secretId", secretId);
		params.put("secretVersion", secretVersion);
		params.put("nonce", nonce);
		// The secret fields are put in before sorting so the signature covers them;
		// secretSignature is added afterwards and is therefore not part of what is signed.
		String apiString = sortMap(params);
		String secretSignature = haSecret(apiString);
		params.put("secretSignature", secretSignature);
	}
	 
	 /**
	  * For null input this returns "params is null", and for input longer than f_secret_max_length
	  * it returns "length over:4096", instead of a signature; the caller sends that text as
	  * secretSignature.
	  */
	 public static String haSecret(String apiString) {
		 String secretResult = null;
		 if(apiString == null){
			 secretResult = "params is null";
		 } else {
			 if(apiString.length() > f_secret_max_length) {
				 secretResult = "length over:"+f_secret_max_length;
			 } else {
					ApiSign apiSign = new ApiSign();
					secretResult = apiSign.sign(apiString);				 
			 }
		 }
		return secretResult;
	 }
	
	/**
	 * Keys compare with String.compareTo, so uppercase sorts before lowercase, and a null value
	 * prints as empty; e.g. {nonce=5, api=x} gives "api=x&nonce=5".
	 */
	private static String sortMap(Map<String, String> map){
		List<Map.Entry<String, String>> infoIds =   new ArrayList<Map.Entry<String, String>>(map.entrySet());  
          
        //排序  
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {   
            //升序排序
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });  
        StringBuilder apiString = new StringBuilder();
        int size = infoIds.size();
        for (int i = 0; i < size; i++) {  
          
        	apiString.append(infoIds.get(i).getKey());
        	apiString.append("=");
        	apiString.append(infoIds.get(i).getValue()==null ? "":infoIds.get(i).getValue());
        	if(i != size - 1) {
        		apiString.append("&");
        	}
        } 
        return apiString.toString();
    }
	
	private static String getGeneralParamsAndSignForGet(String url) {
		StringBuilder stringBuilder = new StringBuilder(url);
		String api;
		if(url.contains("?")) {
			// Takes the path after the last "rest/" up to the query, with slashes turned into
			// dots: ".../rest/user/info?x=1" gives api "user.info".
			api = url.substring(url.lastIndexOf("rest/")+5, url.indexOf("?")).replaceAll("/", ".");
		} else {
			api = url.substring(url.lastIndexOf("rest/")+5).replaceAll("/", ".");
		}
		String time = ""+ CheckClockManager.getRightTime();
		String game = GlobalDefine.APP_NAME;
		/** 参数需要升序排列,这里的比较特殊， api ， time， game是自己加的参数 */
		stringBuilder.append(url.contains("?") ? "&" : "?").append("api=").append(api)
		.append("&").append("time=").append(time).append("&")
		.append("game=").append(game);
		String newUrl = signApiForGet(stringBuilder);
		return urlencode(newUrl);
	}
	
	private static String signApiForGet(StringBuilder urlSb) {
		String secretId = URLHelper.API_SECRET_ID;
		String secretVersion = URLHelper.API_SECRET_VERSION;
		String nonce = "" + NONCE_RANDOM.nextInt(999999);
		
		urlSb.append("&").append("secretId=").append(secretId)
		.append("&").append("secretVersion=").append(secretVersion)
		.append("&").append("nonce=").append(nonce);
		
		// Signing happens before urlencode runs in the caller, so the signature covers the
		// unescaped values.
		String apiString = sortStringBuilder(urlSb);
		String secretSignature = haSecret(apiString);

		urlSb.append("&").append("secretSignature=").append(secretSignature);
		
		return urlSb.toString();
	} 

	/**
	 * Everything after the first "?" is split at each "=" and the following "&"; a repeated key
	 * keeps its last value. For example, "b=2&a=1" gives "a=1&b=2".
	 */
	private static String sortStringBuilder(StringBuilder urlSb) {
		String api = urlSb.toString();
		api = api.substring(api.indexOf("?")+1);
				// 转化成字典
				HashMap<String, String> map = new HashMap<String, String>();
				
				while(api.contains("=")) {
					String key = api.substring(0,api.indexOf("="));
					api = api.substring(key.length()+1);
					String value;
					if(api.contains("&")) {
						value = api.substring(0, api.indexOf("&"));
						api = api.substring(value.length() + 1);
					} else {
						value = api;
					}
					map.put(key, value);
				}
				
				List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
						map.entrySet());

				// 排序
				Collections.sort(infoIds,
						new Comparator<Map.Entry<String, String>>() {
							// 升序排序
							@Override
							public int compare(Map.Entry<String, String> o1,
									Map.Entry<String, String> o2) {
								return o1.getKey().compareTo(o2.getKey());
							}
						});
				StringBuilder apiString = new StringBuilder();
				int size = infoIds.size();
				for (int i = 0; i < size; i++) {
					
					apiString.append(infoIds.get(i).getKey());
					apiString.append("=");
					apiString.append(infoIds.get(i).getValue());
					if(i != size - 1) {
						apiString.append("&");
					}
				}

				return apiString.toString();
	}
}
