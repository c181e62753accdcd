/*
 * Singleton that runs functions of the video-parsing script main.lua, found in the app files
 * directory, and keeps that script updated from the server. parseVideo and runLuaMethond first
 * read the script only to test that it exists, then call LuaHelper.runLua with a JSON argument and
 * retry once on some failures. A missing script makes parseVideo call checkLuaVideoParser, which
 * posts the current version. If the server answers update "true" with a url, downloadFile saves
 * the zip on a new thread and posts to UpdateHandler. The handler unzips the file into the files
 * directory and only then saves the new version.
 */
package com.mirono;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evvenix.base.AppEngine;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.URLHelper;
import com.evvenix.base.VersionEnum;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.XZip;
import com.tencent.httpproxy.CKeyFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频解析lua脚本管理
 */
public class LuaParserManage {
	
	/**
	 * 获取视频地址
	 */
	private static final String LUA_PARSER_VIDEO_METHOD = "parse_video";
	
	/**
	 * 获取多个视频地址
	 */
	private static final String LUA_PARSER_VIDEO_MULTI_METHOD = "parse_video_mutil";
	
	/**
	 * 获取指定数据格式的解析地址
	 */
	private static final String LUA_GET_VIDEO_URL_BY_QUALITY_METHOD = "getVideoUrlByQuality";
	
	/**
	 * 获取视频几种格式支持状态
	 */
	private static final String LUA_GET_VIDEO_QUALITY_METHOD = "getVideoQuality";
	
	/**
	 * 视频解析lua脚本文件名
	 */
	private static final String LUA_VIDEO_PARSER = "main.lua";
	
	/**
	 * 单例
	 */
	private static LuaParserManage instance;

	/**
	 * 保存lua脚本的SharedPreferences
	 */
	private static SharedPreferences luaSharedPreferences;

	/**
	 * 缓存的lua脚本包名
	 */
	public static String DEFAULT_LUA_PARSER = "video_default_parser.zip";

	/**
	 * 获取当前的lua脚本的Sp保存的key值
	 */
	public static String PREFERENCE_KEY = "video_default_parser.zip";
	
	/**
	 * 标签头名称
	 */
	private String TAG = "LuaParserManage";
	
	/**
	 * 文件是否更新
	 */
	private String PARAMS_UPDATE = "update";
	
	/**
	 * 请求后返回的下载地址
	 */
	private String PARAMS_URL = "url";
	
	private String PARAM_KEY_NETWORK = "network";
	
	/**
	 * 数据为空的情况
	 */
	private String PARAM_SCRIPT_EMPTY = "script_empyt";
	
	/**
	 * 请求时上传的版本参数名
	 */
	private String PARAMS_VER = "params[ver]";
	
	/**
	 * 下载后保存的ver
	 */
	private String PARAMS_VER_RESULT = "ver";
	
	/**
	 * 下载地址的数据
	 */
	private String PARAMS_DATA = "data";
	
	/**
	 * 判断更新的关键字
	 */
	private String PARAMS_ID = "id";
	
	/**
	 *是否需要更新lua脚本
	 */
	private String RESULT_UPDATE_TRUE = "true";
	
	/**
	 * 请求成功的状态
	 */
	private String SUCCESS_CODE = "200";
	
	/**
	 * 脚本解析成功的返回码
	 */
	private String LUA_PARSE_SUCCESS_CODE = "0"; 
	
	/**
	 * 更新处理
	 */
	public Handler mUpdateHandler = null;
	
	/**
	 * 获取单例
	 * 
	 * @return LuaParserManage实例
	 */
	public static LuaParserManage getInstance() {
		// Created lazily on first use; the SharedPreferences is opened at the same moment from the
		// application that AppEngine holds.
		if (instance == null) {
			instance = new LuaParserManage();
			luaSharedPreferences = AppEngine.getInstance().getApp().getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		}
		return instance;
	}
	/**
	 * 返回解析后的URL
	 * 
	 * @param url
	 * @return
	 */
	public String parserVideo(String url) {
		return parseVideo(url, LUA_PARSER_VIDEO_METHOD);
	}
	
	/**
	 * 获取parserVideoMulti的多个地址
	 * 
	 * @param url
	 * @return
	 */
	public String parserVideoMulti(String url) {
		return parseVideo(url, LUA_PARSER_VIDEO_MULTI_METHOD);
	}
	
	/**
	 * 根据地址解析视频地址
	 * @param source_url
	 * @param methed
	 * @return
	 */
	public String parseVideo(String source_url, String methed) {
		String result = "";
		String source_url_new = "";
		// The script content is read only to check that it is non-empty; runLua is given the file
		// path, not this text.
		String script = LuaFileUtils.readFile(LUA_VIDEO_PARSER, AppEngine.getInstance().getApp());
		try {
			// An empty url returns "" straight away, which also skips the "f_video_parse_qq5"
			// override below.
			if (TextUtils.isEmpty(source_url)) {
				return "";
			}
			source_url_new = String.format("{\"url\":\"%s\"}", source_url);
			LogTool.e("source_url" + source_url);
			if (!TextUtils.isEmpty(script)) {
				result = LuaHelper.getInstance().runLua(getLuaPath(AppEngine.getInstance().getApp(), LUA_VIDEO_PARSER), methed, source_url_new);
				try {
					String code = new JSONObject(result).optString("code");
					// Any "code" other than "0" triggers exactly one rerun, and its result is kept
					// whatever it is.
					if (!LUA_PARSE_SUCCESS_CODE.equals(code)) {
						result = LuaHelper.getInstance().runLua(getLuaPath(AppEngine.getInstance().getApp(), LUA_VIDEO_PARSER), methed, source_url_new);
					}
				} catch (Exception e) {
					if (!TextUtils.isEmpty(result)) {
						// A result that is not JSON is rerun only when it equals LuaHelper's
						// LUA_ERROR_CODE.
						if (LuaHelper.getInstance().LUA_ERROR_CODE.equals(result)) {
							result = LuaHelper.getInstance().runLua(getLuaPath(AppEngine.getInstance().getApp(), LUA_VIDEO_PARSER), methed, source_url_new);
						}
					}
				}

			} else {
				// With no script, this call returns "" (unless the override below applies) and
				// only requests an update for later calls.
				checkLuaVideoParser(TAG);
			}
		} catch (Exception e) {
			// Any other exception above also gets one more run.
			result = LuaHelper.getInstance().runLua(getLuaPath(AppEngine.getInstance().getApp(), LUA_VIDEO_PARSER), methed, source_url_new);
		}
		String isUseVideoParseQQ5 = UcmManager.getInstance().getConfig("f_video_parse_qq5");
		// When the remote config flag is "1", the Lua result is discarded and replaced by
		// CKeyFacade's result for the original url.
		if (!TextUtils.isEmpty(isUseVideoParseQQ5) && "1".equals(isUseVideoParseQQ5)) {
			result = CKeyFacade.parseVideoByEncry5(LuaHelper.getInstance().getmContext(), source_url);
		}
		return result;
	}
	
	/**
	 * lua脚本中的方法
	 * Methond：方法名
	 * params:json字符串
	 */
	public static String runLuaMethond(String methond, String params) {
		// Unlike parseVideo, this never triggers an update; a missing script returns "", and only
		// LUA_ERROR_CODE causes the single retry.
		String script = LuaFileUtils.readFile(LUA_VIDEO_PARSER, AppEngine.getInstance().getApp());
		String result = "";
		if (!TextUtils.isEmpty(script)) {
			result = LuaHelper.getInstance().runLua(getLuaPath(AppEngine.getInstance().getApp(), LUA_VIDEO_PARSER), methond, params);
			if (LuaHelper.getInstance().LUA_ERROR_CODE.equals(result)) {
				result = LuaHelper.getInstance().runLua(getLuaPath(AppEngine.getInstance().getApp(), LUA_VIDEO_PARSER), methond, params);
			}
		}
		return result;
	}

	/**
	 * lua脚本路径
	 * @param fileName
	 * @return
	 */
	public static String getLuaPath(Context mContext, String fileName) {
		return mContext.getFilesDir().getAbsolutePath() + "/" + fileName;
	}
	
	/**
	 * 获取当前脚本版本
	 */
	public String getLuaVer() {
		// The script version is kept through DataVersionManager under LUA_VERSION; it is sent as
		// params[ver] and is overwritten after a successful unzip.
		return DataVersionManager.getInstance().getVersionValue(VersionEnum.LUA_VERSION);
	}

	/**
	 * 保存当前脚本版本
	 */
	private void saveLuaVer(String ver) {
		DataVersionManager.getInstance().saveVersion(VersionEnum.LUA_VERSION, ver);
	}
	
	/**
	 * 视频解析错误返回给服务器
	 */
	public void uploadLuaVideoParserError(Map<String, String> params) {
		// The caller's map is modified in place. This reply is read at top level (update, url,
		// ver) with no "code" check, unlike checkLuaVideoParser.
		params.put("api", "video.report");
		GameApiClient.postReqWithUrl(params, "", new Response.Listener<String>() {
			@Override
			public void onStart() {

			}
			
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String update = jsonObject.optString(PARAMS_UPDATE);
							if (RESULT_UPDATE_TRUE.equals(update)) {
								String url = jsonObject.optString(PARAMS_URL);
								String ver = jsonObject.optString(PARAMS_VER_RESULT);
								if (!TextUtils.isEmpty(url)) {
									downloadFile(url, ver);
								}
							}
					} catch (JSONException e) {
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			
			}
		}, false, URLHelper.LUA_VIDEO_PARSER_URL);
	}
	
	/**
	 * 获取视频解析配置
	 */
	public void checkLuaVideoParser(String tag) {
		Map<String, String> params = new HashMap<>();
		params.put("api", "luaupdate");
		// The current version lets the server decide whether an update is needed.
		params.put(PARAMS_VER, getLuaVer());
		GameApiClient.postReqWithUrl(params, tag, new Response.Listener<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						// The reply must have code "200" and a "data" object with update "true"
						// and a non-empty url before a download starts.
						if (jsonObject != null && SUCCESS_CODE.equals(code)) {
							JSONObject dataJsonObj = jsonObject.optJSONObject(PARAMS_DATA);
							if (dataJsonObj != null) {
								String update = dataJsonObj.optString(PARAMS_UPDATE);
								if (RESULT_UPDATE_TRUE.equals(update)) {
									String url = dataJsonObj.optString(PARAMS_URL);
									String ver = dataJsonObj.optString(PARAMS_VER_RESULT);
									if (!TextUtils.isEmpty(url)) {
										downloadFile(url, ver);
									}
								}
							}
						}
					} catch (JSONException e) {
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, false, URLHelper.LUA_VIDEO_PARSER_URL);
	}
	
	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	public void downloadFile(final String url, final String ver) {
		try {
			// The no-argument Handler binds to the Looper of the thread that first gets here, so
			// extraction later runs on that thread.
			if (mUpdateHandler == null) {
				mUpdateHandler = new UpdateHandler();
			}
			Runnable r = new Runnable() {
				public void run() {
					try {
						doDownloadFile(url, ver);
					} catch (Exception e) {
					}
				}
			};
			// Each call starts its own thread; errors from the download are swallowed inside run.
			new Thread(r).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 自定义网络下载文件方法
	 * 
	 * @param strPath
	 * @throws Exception
	 */
	private void doDownloadFile(String strPath, String ver) throws Exception {
		// Only http and https urls are fetched; anything else returns without doing anything.
		if (URLUtil.isNetworkUrl(strPath)) {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(strPath);
			InputStream input = null;
			FileOutputStream fos = null;
			try {
				HttpEntity entity = client.execute(get).getEntity();
				entity.getContentLength();
				input = entity.getContent();
				if (input != null) {
					String filePath = getLuaPath(AppEngine.getInstance().getApp(), DEFAULT_LUA_PARSER);
					File myTempFile = new File(filePath);
					// Any earlier zip is deleted, so the file holds only this download.
					if (myTempFile.exists()) {
						myTempFile.delete();
					}

					File newFile = new File(filePath);
					fos = new FileOutputStream(newFile);
					byte[] buffer = new byte[8 * 1024];
					long curReadLength = 0;
					int iReadLength = 0;
					// The body is streamed to the zip file in 8 KB chunks.
					while ((iReadLength = input.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, iReadLength);
						curReadLength += iReadLength;
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// The message is sent only after the whole body is written and closed; any
					// exception earlier skips it, so nothing is extracted.
					if (mUpdateHandler != null) {
						Message msg = mUpdateHandler.obtainMessage();
						msg.what = 1;
						msg.obj = ver;
						mUpdateHandler.sendMessage(msg);
					}
				}
			} catch (Exception ex) {
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 从更新包当中解压出需要的资源文件
	 */
	private void extractDataFile(String ver) {
		try {
			String filePath = getLuaPath(AppEngine.getInstance().getApp(), DEFAULT_LUA_PARSER);
			String destDir = AppEngine.getInstance().getApp().getFilesDir().getAbsolutePath() + "/";
	
			try {
				// Entries are written into the files directory, the same place parseVideo reads
				// main.lua from.
				XZip.unZip(filePath, destDir);
			} catch (Exception e) {
				LogTool.e("lua", "解压失败");
				// On failure the version is not saved, so the next check still sends the old
				// version.
				return;
			}
			if (!TextUtils.isEmpty(ver)) {
				saveLuaVer(ver);
			}
		} catch (Exception e) {

		}
	}

	class UpdateHandler extends Handler {
		public void UpdateHandler() {
		}

		/**
		 * msg.what is not checked; every message received unzips the current zip and saves the
		 * version it carries.
		 */
		public void handleMessage(Message msg) {
			String ver = (String) msg.obj;
			extractDataFile(ver);
			super.handleMessage(msg);
		}
	}
}
