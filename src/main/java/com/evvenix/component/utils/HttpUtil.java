/*
 * Static HTTP helpers for a download component. httpGet and getResponseFormGet fetch a URL and
 * read its body line by line. checkVideoStatus sends a HEAD request and classifies the stream from
 * its headers. postSynReq sends a signed form POST and records the request and result in a
 * download log. Every method opens its own connection or client and closes it before returning.
 */
package com.evvenix.component.utils;

import android.text.TextUtils;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.utils.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil{
	 /**
	  * Only checkVideoStatus uses this value, as its connect timeout in milliseconds; the other
	  * requests keep the library defaults.
	  */
	 private static int TIME_OUT = 5000;
    
    /**
     * Returns true only when the body, with its line breaks dropped, is longer than 100
     * characters. An 80-character page gives false, and so does any IOException.
     */
    public static boolean httpGet(String url) {
	boolean result = false;
	if (TextUtils.isEmpty(url))
	    return result;

	HttpURLConnection urlConnection = null;
	BufferedReader bufferedReader = null;
	try {
	    String urlResult = "";
	    URL targetUrl = new URL(url);
	    urlConnection = (HttpURLConnection) targetUrl.openConnection();
	    urlConnection.setRequestMethod("GET");
	    // readLine strips line terminators, so the joined text has none, and the length test
	    // counts only visible characters.
	    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	    String temp = bufferedReader.readLine();
	    while (temp != null) {
		urlResult += temp;
		temp = bufferedReader.readLine();
	    } 
	    bufferedReader.close();
	    if (!TextUtils.isEmpty(urlResult) && urlResult.length() > 100) {
		result = true;
	    } 
	} catch (IOException e) {
	} finally {
	    if (bufferedReader != null) {
		try {
		    bufferedReader.close();
		} catch (IOException e) {
		}
	    }
	    if (urlConnection != null)
		urlConnection.disconnect();
	}
	return result;
    }

    /**
     * Returns the body as one string with newlines removed, or "" for an empty URL. If an
     * exception occurs partway through the read, the lines already read are still returned.
     */
    public static String getResponseFormGet(String strUrl) {
    	 if (TextUtils.isEmpty(strUrl))
    		 return "";
    	 String response= "";
	    HttpURLConnection conn = null;
	    try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.connect();
		    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    String temp = bufferedReader.readLine();
		    while (temp != null) {
		    	response += temp;
		    	temp = bufferedReader.readLine();
		    } 
		    bufferedReader.close();
		    if (!TextUtils.isEmpty(response) && response.length() > 0) {
		    } 
		    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	if (conn != null)
	    		conn.disconnect();
	    }
	    return response;
    }

   

    /**
     * Returns "1" for MP4, "2" for an HLS playlist and "0" for anything else, judged from the HEAD
     * response headers.
     */
    public static String checkVideoStatus(String strUrl) {
	    String result = "0";
	    HttpURLConnection conn = null;
	    if (TextUtils.isEmpty(strUrl))
			return result;
	    try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(TIME_OUT);
			// Reading the response code forces the request to be sent, so the header map below is
			// filled in.
			conn.getResponseCode();
			Map<String, List<String>> headers=conn.getHeaderFields(); 
			List<String> contentTypeObject = headers.get("Content-Type");
			List<String> lengthObjct = headers.get("Content-Length");
			// Only the first value of each header is used.
			String contentType= contentTypeObject == null ? "" : contentTypeObject.get(0);
			String length=lengthObjct == null ? "" : lengthObjct.get(0);
			// Example: "video/mp4" with a Content-Length gives "1".
			// "application/vnd.apple.mpegurl" gives "2" even without a length. MP4 without a
			// length falls through to the HLS test and ends as "0".
			if(!TextUtils.isEmpty(contentType) && contentType.toLowerCase(Locale.getDefault()).indexOf("video/mp4")>-1 && !TextUtils.isEmpty(length))
				result= "1";
			else if(headers.get("Content-Type")!=null && contentType.toLowerCase(Locale.getDefault()).indexOf("vnd.apple.mpegurl")>-1)
				result= "2";
	    } catch (Exception e) {
	    	// When the probe fails, the answer is guessed from the URL. A URL containing "m3u8" or
	    	// "index.concat" gives "2", and any other URL gives "1", so a failed probe never
	    	// returns "0".
	    	if(!TextUtils.isEmpty(strUrl))
	    	{
	    		if(strUrl.contains("m3u8") || strUrl.contains("index.concat"))
	    			result= "2";
	    		else
	    			result= "1";
	    	}
			
	    } finally {
	    	if (conn != null)
	    		conn.disconnect();
	    }
	    return result;
    }
    
    
    /**
     * The first parameter's value keys every log entry. The list must therefore be non-empty,
     * because get(0) runs before the try block. Returns the body only for status 200 with a
     * non-empty body, and "" otherwise.
     */
    public static String postSynReq(String strUrl,ArrayList<BasicNameValuePair> urlParameters) {
    	FileUtils.saveDownloadLogToFile("请求videoworker  url:"+strUrl, urlParameters.get(0).getValue());
    	String result="";
    	HttpClient httpClient = new DefaultHttpClient();
		try { 
			HttpPost post = new HttpPost(strUrl);  
			// The parameters are passed through GameApiClient.getAuthorizeParamWithPair with "v1"
			// before they are form-encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(GameApiClient.getAuthorizeParamWithPair(urlParameters, "v1"), "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				if(!TextUtils.isEmpty(strResult))
				{
					result=strResult;
					FileUtils.saveDownloadLogToFile("请求videoworker 结果 result:"+result, urlParameters.get(0).getValue());
				}
				 
			}
		} catch (Exception e) {
			LogUtil.e("HttpUtil","[DownloadTask] [request error "+e.getMessage()+"]:  网络请求错误");
			FileUtils.saveDownloadLogToFile("请求videoworker 失败", urlParameters.get(0).getValue());
		} finally {
			// Each call builds its own client, so its connection manager is shut down on every
			// exit path.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
    }
}
