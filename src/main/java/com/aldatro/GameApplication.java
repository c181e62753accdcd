/*
 * Application subclass that sets up the app's shared services once per process and then serves as
 * a process-wide hub. onCreate publishes the instance and context through static fields, then runs
 * a fixed sequence of initializers; several of them register helpers on the AppEngine singleton,
 * so AppEngine must be initialized first. Server addresses come from appConfig.json, and a stored
 * environment choice can override the file's choice. After startup the class counts started
 * activities, caches the network type and pushes connectivity changes to registered listeners. It
 * also loads the emoticon bitmaps lazily from assets on first request.
 */
package com.aldatro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.magicwindow.Session;

import com.evvenix.ConfigDefine;
import com.evvenix.GlobalDefine;
import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.chatwidget.SmileyMap;
import com.evvenix.decouple.user.BusUserManager;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.helper.ActivityLifecycleCallback;
import com.evvenix.player.activity.VideoPlayerActivity;
import com.evvenix.report.AlibcHelper;
import com.evvenix.report.DevInfoCollectManager;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.utils.ChannelUtil;
import com.evvenix.utils.MockUtil;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.UiUtils;
import com.fenvaza.loginhome.ThirdLoginHomeActivity;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meituan.android.walle.WalleChannelReader;
import com.aldatro.activity.ChangeEnvironmentActivity;
import com.aldatro.activity.MainActivity;
import com.aldatro.activity.SettingActivity;
import com.aldatro.activity.SettingMoreActivity;
import com.aldatro.activity.UserLocalConfigActivity;
import com.aldatro.ali.AlibcBusiness;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.datacache.Reservoir;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.ui.activity.DownloadManagerActivity;
import com.evvenix.crash.CrashHandler;
import com.aldatro.bus.sns.tools.MediaPreloadManager;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.tools.TagManager;
import com.aldatro.bus.sns.ui.activity.AlbumDetailActivity;
import com.aldatro.bus.sns.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.sns.ui.activity.ImagePagerActivity;
import com.aldatro.bus.sns.ui.activity.MyBabiesActivity;
import com.aldatro.bus.sns.ui.activity.MyCommentActivity;
import com.aldatro.bus.sns.ui.activity.MyFavActivity;
import com.aldatro.bus.sns.ui.activity.PhotoChooseActivity;
import com.aldatro.bus.sns.ui.activity.SearchActivity;
import com.aldatro.bus.sns.ui.activity.TaskDetailActivity;
import com.aldatro.bus.sns.ui.activity.UserCenterActivity;
import com.aldatro.bus.sns.ui.activity.VideoDetailActivity;
import com.aldatro.bus.sns.ui.activity.WebViewActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.AbilityTestActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.BooksAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;
import com.aldatro.bus.sns.ui.listener.NetworkListener;
import com.umeng.analytics.MobclickAgent;
import com.veldaTia.BabyInfoEditActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏平台Application
 */

public class GameApplication extends Application {
    /**
     * Assigned in onCreate and returned by getInstance(); it stays null until onCreate runs.
     */
    public static GameApplication mApp;
    /**
     * Application context read by initAppInfo, getEmotionsTask, initImageLoader and the other
     * initializers, so it must be assigned before any of them run.
     */
    public static Context mContext;
    /**
     * Only the outer key "-1" is used. The inner map goes from the SmileyMap value for each asset
     * file to its scaled bitmap, and LinkedHashMap keeps the insertion order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> emotionsPic = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();
    /**
     * Stays null until some caller passes an activity to setMainActivity. It holds a strong
     * reference to that activity.
     */
    private Activity mMainActivity = null;
    /**
     * Holds a NetworkUtils.getNetWorkType code, read once in initNetworkStatus and refreshed on
     * every connectivity broadcast. isWifiConnect compares against it.
     */
    private int mNetworkType;

    /**
     * Listeners are notified in registration order. add() does not reject duplicates, so a
     * listener added twice is called twice per change.
     */
    private List<NetworkListener> mNetworkListeners = new ArrayList<NetworkListener>();

    /**
     * Creates and initializes the business object, then hands it to the AlibcHelper singleton so
     * report code can reach it through that helper.
     */
    private void initAlibcBusiness(){
        AlibcBusiness alibcBusiness = new AlibcBusiness(this);
        alibcBusiness.init();
        AlibcHelper.getsInstance().setAlbcBusiness(alibcBusiness);
    }

    private ActivityLifecycleCallback mActivityLifecycleCallback;

    /**
     * Runs before onCreate. MultiDex.install must happen here so classes in secondary dex files
     * can be loaded before onCreate touches them.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // A failed cache setup is only printed and startup continues. The size argument is
        // 20*1024*1024 = 20971520 bytes. This call runs before mContext is assigned.
        try {
            Reservoir.init(this, 20*1024*1024); //初始化缓存，分配20M内存空间
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The static context and instance fields are set before the initializers below, because
        // those initializers read mContext or GameApplicationContext.
        mContext = getApplicationContext();
        mApp = this;
        GameApplicationContext.mContext = this;
        GameApplicationContext.mApp = this;
        // AppEngine is initialized before the helpers below call setTopicHelper, setUserHelper,
        // setNotificationDownloadHelper and setAdvertHelper on it.
        AppEngine.getInstance().init(this);
        ThemeUtil.init(this, R.style.AppTheme, R.style.AppTheme_Night);
        registerCallacks();
        deletePushDir();
        initAppInfo();
        // Server URLs are chosen here, before checkClock and the later managers, so any URL those
        // read from InitHelper is already set.
        initCoreLib();
        initUmengConfig();
        initUserInfoHelper();
        initTopicHelper();
        checkCacheDir();
        checkClock();
        initNotifiDownloadHelper();
        initImageLoader();
        DevInfoCollectManager.getInstance().init(this);
        MediaPreloadManager.getInstance().init(this);
        initAdvertManager(GameApplicationContext.mContext);
        initAlibcBusiness();
        // The crash handler is installed only when the APK carries the debuggable flag.
        if (GameApplication.isApkDebugable(GameApplication.this)) {
            CrashHandler mCrashHandler = CrashHandler.getInstance();
            mCrashHandler.init(getApplicationContext());
        }
        initNetworkStatus();
        checkProgressName();
        copyAssertLua();
        //初始化美洽
        try {
            initMQ();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs last, after every other initializer in this method.
        Session.setAutoSession(this);
    }

    /**
     * 初始化MeiQia
     */
    private void initMQ() throws PackageManager.NameNotFoundException {
        // GET_META_DATA is required; without it appInfo.metaData is not filled and the MQ_APP_KEY
        // value from the manifest meta-data cannot be read.
        ApplicationInfo appInfo = this.getPackageManager()
                .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        // Both callbacks are empty, so success or failure of the init is neither logged nor acted
        // on.
        MQConfig.init(this, appInfo.metaData.getString("MQ_APP_KEY"), new OnInitCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static GameApplication getInstance() {
        return mApp;
    }

    /**
     * Only start and stop are counted, so GameApplicationContext.appCount equals
     * started-but-not-stopped activities. Example: A starts (1), B starts (2), A stops (1); a
     * nonzero count means something is visible. Registering this callback twice would double every
     * step.
     */
    public void registerCallacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStopped(Activity activity) {
                GameApplicationContext.appCount--;
            }

            public void onActivityStarted(Activity activity) {
                GameApplicationContext.appCount++;
            }
        });
    }

    /**
     * Deletes only the files directly inside the external "libs" folder, then the folder itself. A
     * subdirectory inside is not emptied, so its delete fails and the folder delete fails too.
     * Delete results are ignored, and any exception is only printed.
     */
    private void deletePushDir() {
        try {
            String dirPath = Environment.getExternalStorageDirectory()
                    + "/libs";
            File dir = new File(dirPath);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    File[] innerFiles = dir.listFiles();
                    for (File file : innerFiles) {
                        file.delete();
                    }
                }
                dir.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies versionCode into GlobalDefine.APP_VERSION_CODE. If the package lookup fails, the
     * field keeps whatever value it had.
     */
    private void initAppInfo() {
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
                    0);
            int versionCode = info.versionCode;
            GlobalDefine.APP_VERSION_CODE = versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads appConfig.json through MockUtil.readConfig. optString yields "" for missing keys, and
     * data_update defaults to "0". Malformed JSON throws JSONException, which is printed, and then
     * no InitHelper URL is set at all.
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
            String user_test = jsonObject.optString("user_test");
            String user_pp = jsonObject.optString("user_pp");
            String user_publish = jsonObject.optString("user_publish");
            String user_tester = jsonObject.optString("user_tester");
            String bet_test = jsonObject.optString("bet_test");
            String bet_pp = jsonObject.optString("bet_pp");
            String bet_publish = jsonObject.optString("bet_publish");
            String raid_test = jsonObject.optString("raid_test");
            String raid_pp = jsonObject.optString("raid_pp");
            String raid_publish = jsonObject.optString("raid_publish");
            String upLoad_test = jsonObject.optString("upload_test");
            String upLoad_pp = jsonObject.optString("upload_pp");
            String upLoad_publish = jsonObject.optString("upload_publish");
            String upload_tester = jsonObject.optString("upload_tester");
            String lua_video_test = jsonObject.optString("lua_video_test");
            String lua_video_pp = jsonObject.optString("lua_video_pp");
            String lua_video_publish = jsonObject.optString("lua_video_publish");
            String lua_video_tester = jsonObject.optString("lua_video_tester");
            String videowoker_test = jsonObject.optString("videowoker_test");
            String videowoker_pp = jsonObject.optString("videowoker_pp");
            String videowoker_publish = jsonObject.optString("videowoker_publish");
            String videoWorkerTester = jsonObject.optString("videowoker_tester");
            String report_url = jsonObject.optString("report_url");
            String feedback_test = jsonObject.optString("feedback_test");
            String feedback_pp = jsonObject.optString("feedback_pp");
            String feedback_publish = jsonObject.optString("feedback_publish");
            String feedback_tester = jsonObject.optString("feedback_tester");
            String mockMode = jsonObject.optString("mock_mode");
            String mockProjectId = jsonObject.optString("mock_project_id");
            String appPathName = jsonObject.optString("app_path_name");
            String appName = jsonObject.optString("app_name");
            String dataUpdate = jsonObject.optString("data_update", "0");
            String serverApiType = jsonObject.optString("server_api_type");
            String font_gradient = jsonObject.optString("font_gradient");
            String luaApi = jsonObject.optString("lua_api");
            String advertTest = jsonObject.optString("advert_test");
            String advertPP = jsonObject.optString("advert_pp");
            String advertPublish = jsonObject.optString("advert_publish");
            String advertTester = jsonObject.optString("advert_tester");
            String openSdkTest = jsonObject.optString("open_sdk_test");
            String openSdkPP = jsonObject.optString("open_sdk_pp");
            String openSdkPublish = jsonObject.optString("open_sdk_publish");
            String barrage_test = jsonObject.optString("barrage_test");
            String barrage_pp = jsonObject.optString("barrage_pp");
            String barrage_publish = jsonObject.optString("barrage_publish");
            String barrage_tester = jsonObject.optString("barrage_tester");
            String pkg_upgrade_test = jsonObject.optString("pkg_upgrade_test");
            String pkg_upgrade_pp = jsonObject.optString("pkg_upgrade_pp");
            String pkg_upgrade_publish = jsonObject.optString("pkg_upgrade_publish");
            String pkg_upgrade_tester = jsonObject.optString("pkg_upgrade_tester");

            // The file's server_api_type is applied first, so the stored preference read next can
            // override it. An empty value leaves ConfigDefine's current type untouched.
            if (!TextUtils.isEmpty(serverApiType)) {
                ConfigDefine.setAPI_TYPE(serverApiType);
            }

            // Only the exact string "1" turns data update mode on; a missing key falls back to
            // "0", which turns it off.
            if (dataUpdate.equals("1")) {
                ConfigDefine.setDataUpdateMode(true);
            } else {
                ConfigDefine.setDataUpdateMode(false);
            }
            // The value "haveNoType" marks that no environment was stored. Any other stored string
            // replaces the API type, even one that matches none of the branches below.
            SharedPreferences mySharedPreferences = getSharedPreferences(
                    "API_TYPE", Activity.MODE_PRIVATE);
            String api_type = mySharedPreferences.getString("api_type",
                    "haveNoType");
            if (!"haveNoType".equals(api_type)) {
                ConfigDefine.setAPI_TYPE(api_type);
            }
            // Example: the file says "2" and the preference holds "0", so the test URLs are used.
            // A type other than "0" to "3" sets none of these per-environment URLs.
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
                InitHelper.initPkgUpgradeUrl(pkg_upgrade_test);
            } else if ("1".equals(ConfigDefine.getAPI_TYPE())) {
                // The "1" environment takes its main server from the plain server_name key; the
                // other services use the *_pp keys.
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
                InitHelper.initPkgUpgradeUrl(pkg_upgrade_pp);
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
                InitHelper.initPkgUpgradeUrl(pkg_upgrade_publish);
            } else if ("3".equals(ConfigDefine.getAPI_TYPE())) {
                // Type "3" reads tester keys where they exist, but reuses bet_test and raid_test
                // and the publish open-SDK URL.
                InitHelper.initServerUrl(serverNameTester);
                InitHelper.initUcmUrl(ucm_tester);
                InitHelper.initUserUrl(user_tester);
                InitHelper.initBetUrl(bet_test);
                InitHelper.initRaidUrl(raid_test);
                InitHelper.initUpLoadUrl(upload_tester);
                /**测试系统无此项**/
                InitHelper.initOpenSdkURL(openSdkPublish);
                InitHelper.initLuaVideoUrl(lua_video_tester);
                InitHelper.initVideoWorkerUrl(videoWorkerTester);
                InitHelper.initFeedBackUrl(feedback_tester);
                InitHelper.initAdvertURL(advertTester);
                InitHelper.initBarrageUrl(barrage_tester);
                InitHelper.initPkgUpgradeUrl(pkg_upgrade_tester);
            }
            // The Lua and report URLs do not depend on the API type and are set only when
            // non-empty. The mock, path-name, app-name, font and mock-mode values below are always
            // passed, even when "".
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
     * 根据用户自己的需要进行的设置</br>
     * 1.当前的UI图片显示 通过回调，在进行话题外链时进行显示</br>
     * 2.具体的外链有哪些
     */
    private void initTopicHelper() {
        // The two maps link TopicHelper's internal and external page ids to the activity classes
        // this app uses for them. TopicHelper.init receives both maps.
        HashMap<Integer, Class> intCls = new HashMap<Integer, Class>();
        HashMap<Integer, Class> extCls = new HashMap<Integer, Class>();
        intCls.put(TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, DynamicDetailActivity.class);
        intCls.put(TopicHelper.INTERNAL_PAGE_VIDEO_DETAIL, VideoDetailActivity.class);
        intCls.put(TopicHelper.INTERNAL_PAGE_SETTTING, SettingActivity.class);
        intCls.put(TopicHelper.INTERNAL_PAGE_MY_FAV, MyFavActivity.class);
        intCls.put(TopicHelper.INTERNAL_PAGE_MY_COMMENT, MyCommentActivity.class); // 我的评论
        intCls.put(TopicHelper.INTERNAL_PAGE_SEARCH, SearchActivity.class);
        intCls.put(TopicHelper.INTERNAL_PAGE_MAIN, MainActivity.class);
        intCls.put(TopicHelper.INTERNAL_PAGE_ALBUM_DETAIL, AlbumDetailActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_USERHOME, UserCenterActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_WEBPLAY, WebViewActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_IMAGE_PAGER, ImagePagerActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_PHOTO_CHOICE, PhotoChooseActivity.class);
        extCls.put(TopicHelper.EXTERNAL_SETTING, SettingMoreActivity.class);
        extCls.put(TopicHelper.EXTERNAL_LOGIN_HOME, ThirdLoginHomeActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_ABILITY_TEST, AbilityTestActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_MY_BABIES, MyBabiesActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_BABY_INFO_EDIT, BabyInfoEditActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_DOWNLOAD_MANAGER, DownloadManagerActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_VIDEO_PLAYER_LOCAL, VideoPlayerActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_BOOK_ALBUM, BooksAlbumActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_VIDEO_ALBUM, VideoAlbumActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_SONG_ALBUM, SongAlbumActivity.class);
        extCls.put(TopicHelper.EXTERNAL_PAGE_TASK_DETAIL, TaskDetailActivity.class);
        // The helper is stored on AppEngine before init, and init is called through AppEngine's
        // getter, so it configures the instance other code retrieves.
        TopicHelper helper = new TopicHelper();
        AppEngine.getInstance().setTopicHelper(helper);
        AppEngine.getInstance().getTopicHelper().init(intCls, extCls);
    }

    /**
     * 初始化用户信息辅助类
     */
    private void initUserInfoHelper() {
        // The integer keys 2 and 4 are passed to BusUserManager.init as they are. The manager is
        // registered on AppEngine only after its init returns.
        HashMap<Integer, Class> extCls = new HashMap<Integer, Class>();
        extCls.put(2, ChangeEnvironmentActivity.class);
        extCls.put(4, UserLocalConfigActivity.class);
        BusUserManager mgr = new BusUserManager(this);
        mgr.init(extCls);
        AppEngine.getInstance().setUserHelper(mgr);
    }

    private void copyAssertLua() {
    }

    private boolean extractDataFile(String luaParserDataDir) {
        return true;
    }

    /**
     * Synchronized, so two first callers cannot both decode the assets. The load runs while the
     * outer map is empty. If every asset fails, an empty inner map is still stored under "-1", so
     * later calls do not retry. The returned map is the stored instance itself.
     */
    public synchronized Map<String, Bitmap> getEmotionsPics() {
        if (emotionsPic == null || emotionsPic.size() <= 0) {
            getEmotionsTask();
            return emotionsPic.get("-1");
        } else {
            return emotionsPic.get("-1");
        }
    }

    /**
     * SmileyMap.getGeneral supplies a map from asset filename to smiley key. The decoded result is
     * stored under "-1", the key that getEmotionsPics reads.
     */
    private void getEmotionsTask() {
        Map<String, String> simileFileName = SmileyMap.getInstance().getGeneral(
                this);
        LinkedHashMap<String, Bitmap> activityMap = getEmotionsTask(simileFileName);
        emotionsPic.put("-1", activityMap);
    }

    /**
     * Each filename from the map's key set is opened from assets, decoded, and scaled to a square
     * of UiUtils.dip2px(this, 28) pixels per side. The bitmap is stored under the mapped value.
     * Unreadable or undecodable files are skipped silently, so the result can hold fewer entries
     * than the input.
     */
    private LinkedHashMap<String, Bitmap> getEmotionsTask(
            Map<String, String> simileFileName) {
        List<String> actList = new ArrayList<String>();
        actList.addAll(simileFileName.keySet());
        LinkedHashMap<String, Bitmap> bitmapMap = new LinkedHashMap<String, Bitmap>();
        for (String filename : actList) {
            InputStream is = null;
            AssetManager assetManager = mContext.getAssets();
            try {
                is = assetManager.open(filename);
                Bitmap source = BitmapFactory.decodeStream(is);
                // decodeStream returns null for data it cannot decode; such files are left out of
                // the map.
                if (source != null) {
                    Bitmap bitmap = Bitmap.createScaledBitmap(source,
                            UiUtils.dip2px(this, 28), UiUtils.dip2px(this, 28),
                            true);
                    // createScaledBitmap can return the source itself when the size already
                    // matches. Recycling only a distinct source keeps the stored bitmap usable.
                    if (source != bitmap) {
                        source.recycle();
                    }
                    bitmapMap.put(simileFileName.get(filename), bitmap);
                }
            } catch (IOException e) {

            } finally {
                // The stream is closed in finally whether decoding succeeded or not, and errors
                // from close are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return bitmapMap;
    }

    /**
     * Creates each missing GlobalDefine directory with mkdirs, which also creates parents; the app
     * root comes first. mkdirs results are not checked. An exception stops the remaining
     * directories and is swallowed.
     */
    protected void checkCacheDir() {
        try {
            File appRoot = new File(GlobalDefine.APP_PATH);
            if (appRoot != null && !appRoot.exists()) {
                appRoot.mkdirs();
            }
            File cacheRoot = new File(GlobalDefine.CACHE_DIR);
            if (cacheRoot != null && !cacheRoot.exists()) {
                cacheRoot.mkdirs();
            }
            File imgRoot = new File(GlobalDefine.IMAGE_DIR);
            if (imgRoot != null && !imgRoot.exists()) {
                imgRoot.mkdirs();
            }
            File iconRoot = new File(GlobalDefine.VERSION_IMAGE_DIR);
            if (iconRoot != null && !iconRoot.exists()) {
                iconRoot.mkdirs();
            }
            File audioRoot = new File(GlobalDefine.TALENT_DIR);
            if (audioRoot != null && !audioRoot.exists()) {
                audioRoot.mkdirs();
            }
            File AudioRoot = new File(GlobalDefine.AUDIO_DIR);
            if (AudioRoot != null && !AudioRoot.exists()) {
                AudioRoot.mkdirs();
            }
            File downloadRoot = new File(GlobalDefine.DOWNLOAD_DIR);
            if (downloadRoot != null && !downloadRoot.exists()) {
                downloadRoot.mkdirs();
            }
            File dataDir = new File(GlobalDefine.DATA_DIR_ROM);
            if (dataDir != null && !dataDir.exists()) {
                dataDir.mkdirs();
            }
            File plugDir = new File(GlobalDefine.PLUG_INDEX_DIR);
            if (plugDir != null && !plugDir.exists()) {
                plugDir.mkdirs();
            }
            File plugBakDir = new File(GlobalDefine.PLUG_BAK_INDEX_DIR);
            if (plugBakDir != null && !plugBakDir.exists()) {
                plugBakDir.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 返回值为true，说明这可能是一个debug版本,以允许调试
     */
    public static boolean isApkDebugable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags. Any exception yields false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public Activity getMainActivity() {
        // Returns null until setMainActivity has been called.
        return mMainActivity;
    }

    public void setMainActivity(Activity activity) {
        this.mMainActivity = activity;
    }

    private void checkProgressName() {
        // Application.onCreate runs in every process of the app, so this gates work by process
        // name. UCM, tags and the run counter start only in the process named after the package.
        // If the name lookup returns "", that branch is skipped.
        String processName = getCurProcessName(mContext);
        if (processName.equals(this.getPackageName())) {
            UcmManagerProxy.getInstance().init(this);
            TagManager.getInstance().init(this);
            SaveDataHelper.getInstance().getDynamicListPreference().increaseAppRunCount();
        } else if (processName.contains("pushservice")) {

        }

        // Sits outside the process check, so the download manager is initialized in every process.
        MediaDownloadManager.getInstance().init(this);
    }

    protected void initImageLoader() {

        ImageLoader.getInstance().init(mContext);
    }

    public void initNotifiDownloadHelper() {
        AdvertDownLoadManager advertDownLoadManager = new AdvertDownLoadManager();
        advertDownLoadManager.init(mContext);
        AppEngine.getInstance().setNotificationDownloadHelper(
                advertDownLoadManager);
    }

    public void initAdvertManager(Context context) {
        AdvertManager advertManager = new AdvertManager(context);
        AppEngine.getInstance().setAdvertHelper(advertManager);
    }

    private String getCurProcessName(Context context) {
        // Matches this process's pid against the running-process list and returns that entry's
        // name. Returns "" when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 检查时间
     */
    private void checkClock() {
        // init() is called before checkClock() on the same new manager instance.
        CheckClockManager checkClockManager = new CheckClockManager(this);
        checkClockManager.init();
        checkClockManager.checkClock();
    }

    private void initNetworkStatus() {
        // The initial type is read synchronously so isWifiConnect is valid before the first
        // broadcast arrives. The receiver is never unregistered and stays active for the life of
        // the process.
        mNetworkType = NetworkUtils.getNetWorkType(GameApplication.this);
        IntentFilter filterNet = new IntentFilter();
        filterNet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                try {
                    // Each broadcast refreshes the cached type and passes it to every listener. An
                    // exception from any listener, including a list change made during the loop,
                    // ends the loop for the rest and is swallowed.
                    mNetworkType = NetworkUtils
                            .getNetWorkType(GameApplication.this);
                    for (NetworkListener networkListener : mNetworkListeners) {
                        networkListener.networkStatusChange(mNetworkType);
                    }
                } catch (Exception e) {

                }
            }
        }, filterNet);
    }

    /**
     * 初始化友盟配置
     */
    private void initUmengConfig(){
        try {
            // Activity duration tracking is turned off before startWithConfigure is called.
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.openActivityDurationTrack(false);
            Log.e("GameApplication", "getAppKey=" + ChannelUtil.getAppKey(mContext) + " getChannel=" + WalleChannelReader.getChannel(mContext));
            // The app key comes from ChannelUtil and the channel from WalleChannelReader. Any
            // exception is printed and logged, and startup continues without analytics.
            MobclickAgent.UMAnalyticsConfig umConfig = new MobclickAgent.UMAnalyticsConfig(mContext, ChannelUtil.getAppKey(mContext), WalleChannelReader.getChannel(mContext),MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.startWithConfigure(umConfig);
            Log.e("GameApplication", "UmengConfig init success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("GameApplication", "UmengConfig init failed");
        }
    }

    public boolean isWifiConnect() {
        // Uses the cached type, which changes only through initNetworkStatus and connectivity
        // broadcasts.
        if (mNetworkType == NetworkUtils.NETWORK_WIFI) {
            return true;
        }
        return false;
    }

    public void addNetworkListener(NetworkListener listener) {
        // A listener added here is called on every later connectivity broadcast until it is
        // removed.
        mNetworkListeners.add(listener);
    }

    public void removeNetworkListener(NetworkListener listener) {
        // Removes only the first matching entry, so a listener added twice needs two removals.
        mNetworkListeners.remove(listener);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
