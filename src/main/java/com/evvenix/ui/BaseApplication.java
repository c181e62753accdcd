/*
 * Application subclass that sets up process-wide state when the app starts. In onCreate it
 * publishes itself and its context through static fields, starts counting visible activities,
 * wipes a "libs" folder on external storage and records the version code. It then initialises
 * AppEngine and picks the service URLs from the bundled appConfig.json. The order in onCreate
 * matters because initAppInfo and the emoticon loader reach the instance through getInstance,
 * which returns this object only once mApp has been assigned. Emoticon bitmaps are decoded from
 * assets on first request and cached for later calls.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.evvenix.ConfigDefine;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.chatwidget.SmileyMap;
import com.evvenix.helper.ActivityLifecycleCallback;
import com.evvenix.utils.MockUtil;
import com.evvenix.utils.UiUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {

	public static final String TAG = "BaseApplication";

	public static BaseApplication mApp;

	private Activity mMainActivity = null;

	public static Class splashClass = null;

	/**
	 * Number of activities currently started but not yet stopped; raised and lowered by the
	 * lifecycle callbacks below and read by isBacground.
	 */
	private int appCount = 0;

	public static Context mContext = null;

	/**
	 * Emoticon cache: the outer map only ever gets one entry, under key "-1", whose inner map goes
	 * from emoticon value to a scaled Bitmap.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> emotionsPic = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();

	private ActivityLifecycleCallback mActivityLifecycleCallback;

	/**
	 * Returns the instance stored by onCreate; if mApp is still null it creates and stores a new
	 * instance, so callers never receive null.
	 */
	public static BaseApplication getInstance() {
		if (mApp == null) {
			mApp = new BaseApplication();
		}
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Must be assigned before initAppInfo, which reaches this object through getInstance;
		// assigning it later would make getInstance construct a separate object.
		mApp = this;
		GameApplicationContext.mContext = this;
		// Registered first, so the started-activity count is already tracking when the first
		// activity starts.
		registerCallacks();
		deletePushDir();
		initAppInfo();
		AppEngine.getInstance().init(this);
		initCoreLib();
	}

	/**
	 * 注册相关的 activity状态改变的 callback
	 */
	public void registerCallacks() {
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
				appCount--;
			}

			@Override
			public void onActivityStarted(Activity activity) {
				appCount++;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}
		});
	}

	/**
	 * True when no activity is between onStart and onStop. Example: going from activity A to B, B
	 * starts (count 2) before A stops (count 1), so the count stays above 0; pressing Home then
	 * stops B and the count drops to 0.
	 */
	public boolean isBacground() {
		return appCount == 0;
	}

	/**
	 * Deletes each direct child of the external "libs" folder, then the folder itself. File.delete
	 * does not remove a non-empty directory, so a subfolder with content stays and the parent
	 * delete then fails quietly; a null listing throws and is caught, and any exception is only
	 * printed.
	 */
	private void deletePushDir() {
		try {
			String path = Environment.getExternalStorageDirectory() + "/libs";
			File dir = new File(path);
			if (dir.exists()) {
				if (dir.isDirectory()) {
					for (File file : dir.listFiles()) {
						file.delete();
					}
				}
				dir.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setDetection() {
	}

	/**
	 * Copies the installed versionCode into GlobalDefine.APP_VERSION_CODE; if the package lookup
	 * fails, the stack trace is printed and the value is left as it was.
	 */
	private void initAppInfo() {
		PackageManager pm = this.getInstance().getPackageManager();
		try {
			int version = pm.getPackageInfo(this.getInstance().getPackageName(), 0).versionCode;
			GlobalDefine.APP_VERSION_CODE = version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each key is read with optString, so a missing key gives an empty string rather than an
	 * exception. Only a config that is not valid JSON reaches the catch, and then none of the URLs
	 * are set.
	 */
	public void initCoreLib() {
		String config = MockUtil.readConfig(this, "appConfig.json");
		try {
			JSONObject jsonObject = new JSONObject(config);
			String serverNameTest = jsonObject.optString("server_name_test");

			String serverName = jsonObject.optString("server_name");

			String serverNamePublish = jsonObject.optString("server_name_publish");

			String serverNameTester = jsonObject.optString("server_name_tester");

			String ucm_test = jsonObject.optString("ucm_test");

			String ucm_pp = jsonObject.optString("ucm_pp");

			String ucm_publish = jsonObject.optString("ucm_publish");

			String ucm_tester = jsonObject.optString("ucm_tester");

			String user_test = jsonObject.optString("user_test"); //用户中心地址

			String user_pp = jsonObject.optString("user_pp"); //用户中心地址

			String user_publish = jsonObject.optString("user_publish"); //用户中心正式服务器

			String user_tester = jsonObject.optString("user_tester");

			String bet_test = jsonObject.optString("bet_test"); //竞猜测试

			String bet_pp = jsonObject.optString("bet_pp"); //竞猜准生产

			String bet_publish = jsonObject.optString("bet_publish"); //竞猜正式

			String raid_test = jsonObject.optString("raid_test");

			String raid_pp = jsonObject.optString("raid_pp");

			String raid_publish = jsonObject.optString("raid_publish");

			String upLoad_test = jsonObject.optString("upload_test"); //上传测试服务器

			String upLoad_pp = jsonObject.optString("upload_pp"); //上传准生产

			String upLoad_publish = jsonObject.optString("upload_publish"); //上传正式服务器

			String upLoad_tester = jsonObject.optString("upload_tester");

			String lua_video_test = jsonObject.optString("lua_video_test");
			String lua_video_pp = jsonObject.optString("lua_video_pp");

			String lua_video_publish = jsonObject.optString("lua_video_publish");

			String lua_video_tester = jsonObject.optString("lua_video_tester");

			String videowoker_test = jsonObject.optString("videowoker_test");
			String videowoker_pp = jsonObject.optString("videowoker_pp");
			String videowoker_publish = jsonObject.optString("videowoker_publish");
			String videoWorkerTester = jsonObject.optString("videowoker_tester");

			String report_url = jsonObject.optString("report_url"); //举报服务器

			String feedback_test = jsonObject.optString("feedback_test"); //反馈服务器

			String feedback_pp = jsonObject.optString("feedback_pp"); //反馈服务器

			String feedback_publish = jsonObject.optString("feedback_publish"); //反馈服务器

			String feedback_tester = jsonObject.optString("feedback_tester");

			String mockMode = jsonObject.optString("mock_mode");
			String mockProjectId = jsonObject.optString("mock_project_id");//mock项目id
			String appPathName = jsonObject.optString("app_path_name");//app文件夹名
			String appName = jsonObject.optString("app_name");//app名
			// data_update defaults to "0"; only the exact string "1" turns data update mode on,
			// and anything else turns it off.
			String dataUpdate = jsonObject.optString("data_update", "0");
			String serverApiType = jsonObject.optString("server_api_type");

			//gradient
			String font_gradient = jsonObject.optString("font_gradient");
			String luaApi = jsonObject.optString("lua_api");

			String advertTest = jsonObject.optString("advert_test");
			String advertPP = jsonObject.optString("advert_pp");
			String advertPublish = jsonObject.optString("advert_publish");

			String openSdkTest = jsonObject.optString("open_sdk_test");
			String openSdkPP = jsonObject.optString("open_sdk_pp");
			String openSdkPublish = jsonObject.optString("open_sdk_publish");
			
			String barrage_test = jsonObject.optString("barrage_test");
			String barrage_pp = jsonObject.optString("barrage_pp");
			String barrage_publish = jsonObject.optString("barrage_publish");
			String barrage_tester = jsonObject.optString("barrage_tester");

			// The environment type comes from server_api_type in the config, but a value saved
			// under "api_type" in the "API_TYPE" preferences overrides it, with "haveNoType"
			// meaning nothing is saved. For example, config "1" and saved "2" select the publish
			// branch below.
			if (!TextUtils.isEmpty(serverApiType)) {
				ConfigDefine.setAPI_TYPE(serverApiType);
			}
			//数据同步
			if (dataUpdate.equals("1")) {
				ConfigDefine.setDataUpdateMode(true);
			} else {
				ConfigDefine.setDataUpdateMode(false);
			}

			SharedPreferences mySharedPreferences = getSharedPreferences("API_TYPE", Activity.MODE_PRIVATE);
			// 取出数据
			String api_type = mySharedPreferences.getString("api_type", "haveNoType");
			if (!"haveNoType".equals(api_type)) {
				ConfigDefine.setAPI_TYPE(api_type);
			}
			// Types "0" to "3" each feed one set of URLs into InitHelper; any other type sets none
			// of these URLs.
			if ("0".equals(ConfigDefine.getAPI_TYPE())) {
				InitHelper.initServerUrl(serverNameTest);
				InitHelper.initUcmUrl(ucm_test);
				InitHelper.initUserUrl(user_test);
				InitHelper.initBetUrl(bet_test);
				InitHelper.initRaidUrl(raid_test);
				InitHelper.initUpLoadUrl(upLoad_test);
				InitHelper.initLuaVideoUrl(lua_video_test);
				InitHelper.initVideoWorkerUrl(videowoker_test);
				InitHelper.initFeedBackUrl(feedback_test);
				InitHelper.initAdvertURL(advertTest);
				InitHelper.initOpenSdkURL(openSdkTest);
				InitHelper.initBarrageUrl(barrage_test);
			} else if ("1".equals(ConfigDefine.getAPI_TYPE())) {
				InitHelper.initServerUrl(serverName);
				InitHelper.initUcmUrl(ucm_pp);
				InitHelper.initUserUrl(user_pp);
				InitHelper.initBetUrl(bet_pp);
				InitHelper.initRaidUrl(raid_pp);
				InitHelper.initUpLoadUrl(upLoad_pp);
				InitHelper.initLuaVideoUrl(lua_video_pp);
				InitHelper.initVideoWorkerUrl(videowoker_pp);
				InitHelper.initFeedBackUrl(feedback_pp);
				InitHelper.initOpenSdkURL(openSdkPP);
				InitHelper.initAdvertURL(advertPP);
				InitHelper.initBarrageUrl(barrage_pp);
			} else if ("2".equals(ConfigDefine.getAPI_TYPE())) {
				InitHelper.initServerUrl(serverNamePublish);
				InitHelper.initUcmUrl(ucm_publish);
				InitHelper.initUserUrl(user_publish);
				InitHelper.initBetUrl(bet_publish);
				InitHelper.initRaidUrl(raid_publish);
				InitHelper.initOpenSdkURL(openSdkPublish);
				InitHelper.initUpLoadUrl(upLoad_publish);
				InitHelper.initLuaVideoUrl(lua_video_publish);
				InitHelper.initVideoWorkerUrl(videowoker_publish);
				InitHelper.initFeedBackUrl(feedback_publish);
				InitHelper.initAdvertURL(advertPublish);
				InitHelper.initBarrageUrl(barrage_publish);
			} else if ("3".equals(ConfigDefine.getAPI_TYPE())) {
				InitHelper.initServerUrl(serverNameTester);
				InitHelper.initUcmUrl(ucm_tester);
				InitHelper.initUserUrl(user_tester);
				InitHelper.initBetUrl(bet_test);
				InitHelper.initRaidUrl(raid_test);
				InitHelper.initOpenSdkURL(openSdkPublish);
				InitHelper.initUpLoadUrl(upLoad_tester);
				InitHelper.initLuaVideoUrl(lua_video_tester);
				InitHelper.initVideoWorkerUrl(videoWorkerTester);
				InitHelper.initFeedBackUrl(feedback_tester);
				InitHelper.initAdvertURL(advertTest);
				InitHelper.initBarrageUrl(barrage_tester);
			}
			// Lua and report URLs are passed on only when present in the config, whereas the mock,
			// app path, app name, font gradient and mock mode values below are passed on even when
			// empty.
			if (!TextUtils.isEmpty(luaApi)) {
				InitHelper.initLuaUrl(luaApi);
			}
			if (!TextUtils.isEmpty(report_url)) {
				InitHelper.initReportUrl(report_url);
			}
			InitHelper.initMockUrl(mockProjectId);
			InitHelper.initAppPathName(appPathName);
			InitHelper.initAppName(appName);
			InitHelper.initFontGradient(font_gradient);
			InitHelper.initMockMode(mockMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that concurrent first calls do not both decode the assets into the shared
	 * map. The first call, when the cache is empty, decodes every emoticon; later calls return the
	 * cached map under "-1". An empty emoticon list still stores an empty map, so the cache counts
	 * as filled and is not rebuilt.
	 */
	public synchronized Map<String, Bitmap> getEmotionsPics() {
		if (emotionsPic == null || emotionsPic.size() <= 0) {
			getEmotionsTask();
		}
		return emotionsPic.get("-1");
	}

	private void getEmotionsTask() {
		Map<String, String> general = SmileyMap.getInstance().getGeneral(this);
		emotionsPic.put("-1", getEmotionsTask(general));
	}

	/**
	 * Each key of emotionMap is an asset path, and its value becomes the key in the result. Each
	 * asset is decoded and scaled to 28 dp square. Assets that fail to open or decode are skipped
	 * without notice, and two paths with the same value leave only the later bitmap.
	 */
	private LinkedHashMap<String, Bitmap> getEmotionsTask(Map<String, String> emotionMap) {
		List<String> index = new ArrayList<String>();
		index.addAll(emotionMap.keySet());
		LinkedHashMap<String, Bitmap> bitmapMap = new LinkedHashMap<String, Bitmap>();
		for (String path : index) {
			AssetManager assetManager = getInstance().getAssets();
			InputStream inputStream = null;
			try {
				inputStream = assetManager.open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				if (bitmap != null) {
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, UiUtils.dip2px(BaseApplication.this, 28), UiUtils.dip2px(BaseApplication.this, 28), true);
					// createScaledBitmap can return the source itself when the size already
					// matches, so the original is recycled only when a new bitmap was made;
					// recycling it otherwise would leave a recycled bitmap in the map.
					if (bitmap != scaleBitmap) {
						bitmap.recycle();
						bitmap = scaleBitmap;
					}
					bitmapMap.put(emotionMap.get(path), bitmap);
				}
			} catch (IOException exception) {
			} finally {
				// Runs for success and failure alike, and errors from close are ignored.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
					inputStream = null;
				}
			}
		}
		return bitmapMap;
	}

	/**
	 * Creates each GlobalDefine directory that does not yet exist, parents included via mkdirs.
	 * Failures are ignored, so a caller cannot tell whether the folders now exist.
	 */
	protected void checkCacheDir() {
		try {
			//check app path
			File dir = new File(GlobalDefine.APP_PATH);
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			//check cache dir
			File cache_dir = new File(GlobalDefine.CACHE_DIR);
			if (cache_dir != null && !cache_dir.exists()) {
				cache_dir.mkdirs();
			}
			//check image dir
			File image_dir = new File(GlobalDefine.IMAGE_DIR);
			if (image_dir != null && !image_dir.exists()) {
				image_dir.mkdirs();
			}

			//check version image dir
			File version_image = new File(GlobalDefine.VERSION_IMAGE_DIR);
			if (version_image != null && !version_image.exists()) {
				version_image.mkdirs();
			}

			//check talent dir
			File talent_dir = new File(GlobalDefine.TALENT_DIR);
			if (talent_dir != null && !talent_dir.exists()) {
				talent_dir.mkdirs();
			}
			//check audio dir
			File audio = new File(GlobalDefine.AUDIO_DIR);
			if (audio != null && !audio.exists()) {
				audio.mkdirs();
			}

			//check download dir
			File download = new File(GlobalDefine.DOWNLOAD_DIR);
			if (download != null && !download.exists()) {
				download.mkdirs();
			}

			//check romdata dir
			File data_rom_dir = new File(GlobalDefine.DATA_DIR_ROM);
			if (data_rom_dir != null && !data_rom_dir.exists()) {
				data_rom_dir.mkdirs();
			}

			//check plug dir
			File plug_dir = new File(GlobalDefine.PLUG_INDEX_DIR);
			if (plug_dir != null && !plug_dir.exists()) {
				plug_dir.mkdirs();
			}

			//check plug bak dir
			File plud_bak_dir = new File(GlobalDefine.PLUG_BAK_INDEX_DIR);
			if (plud_bak_dir != null && !plud_bak_dir.exists()) {
				plud_bak_dir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null until setMainActivity has been called.
	 */
	public Activity getMainActivity() {
		return mMainActivity;
	}

	public void setMainActivity(Activity mMainActivity) {
		this.mMainActivity = mMainActivity;
	}

	/**
	 * MultiDex.install runs right after the base context is attached and before onCreate, so
	 * classes in secondary dex files can be loaded by everything onCreate calls.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * 获取当前的进程
	 */
	public String getCurProcessName(Context context) {
		// Finds this process's name by matching its pid against the running app processes; returns
		// an empty string when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

}
