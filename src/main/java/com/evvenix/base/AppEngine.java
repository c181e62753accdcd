/*
 * Process-wide registry that holds the Application and the helper objects that other code fetches
 * through getInstance(). init must run first: it stores the Application in AppContext, creates the
 * emotion, guess, strategy and download helpers, and copies the emoticon pictures into AppContext.
 * getApp, getPackageName and the lazy creation of the user helper all rely on that stored
 * Application. Every path that replaces the user helper goes through setUserHelper, which keeps
 * AppContext in step. The advert, RN jump, Dolit, notification download and template helpers come
 * only from their setters and stay null until set.
 */
package com.evvenix.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.AppContext;
import com.evvenix.GlobalDefine;
import com.evvenix.bean.CurrencyNameBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.decouple.user.BusUserManager;
import com.evvenix.decouple.user.UserInfoHelper;
import com.evvenix.decouple.user.UserManager;

public class AppEngine {
    private AdvertHelper advertHelper;
    private UserInfoHelper mUserInfoHelper;
    private Application mApp;
    private DownloadHelper mDownloadHelper;
    private TopicHelper mTopicHelper;
    private GuessHelper mGuessHelper;
    private StrategyHelper mStrategyHelper;
    private RNJumpHelper rnJumpHelper;
    private DolitHelper dolitHelper;
    private NotificationDownloadHelper notificationDownloadHelper;
    private TemplateHelper templateHelper;

    /**
     * Holds a View reference supplied by callers; nothing here reads it except the getter.
     */
    private View mSongView;

    public View getSongView() {
        return mSongView;
    }

    public void setSongView(View mSongView) {
        this.mSongView = mSongView;
    }

    //包名
    private String mPackageContextName;


    /**
     * Created on the first getInstance call. The synchronized getter keeps two threads from
     * building separate instances.
     */
    private static AppEngine sSelf = null;
    /**
     * Public static data shared across the process and assigned by callers outside this class.
     */
    public static CurrencyNameBean mCurrencyNameBean;
    public static FacePackageListBean mFacePackageListBean;
    private EmotionHelper mEmotionHelper;

    public static synchronized AppEngine getInstance() {
        if (sSelf == null) {
            sSelf = new AppEngine();
        }

        return sSelf;
    }

    private AppEngine() {

    }

    /**
     * Calling this again replaces the helpers created here with new instances, while helpers
     * injected through setters are kept.
     */
    public void init(Application app) {
        mApp = app;
        AppContext.getInstance().setApp(mApp);
        mEmotionHelper = new EmotionHelper(app);
        mGuessHelper = new GuessHelper();
        mStrategyHelper = new StrategyHelper();
        mDownloadHelper = new DownloadHelper();
        AppContext.getInstance().setmEmotionsPics(mEmotionHelper.getEmotionsPics());
    }

    /**
     * A null helper clears only this field, and the user ID, token, device ID and emoji already in
     * AppContext stay as they were. The emoji is copied only when a user exists and has a
     * non-empty emoji.
     */
    public void setUserHelper(UserInfoHelper userHelper) {
        mUserInfoHelper = userHelper;
        if (null != userHelper) {
            AppContext.getInstance().setmUserId(userHelper.getUserIdDefaultZero());
            AppContext.getInstance().setmUserToken(userHelper.getToken());
            AppContext.getInstance().setDeviceId(userHelper.getDeviceId());
            //存储表情码
            if (userHelper.getUser() != null && !TextUtils.isEmpty(userHelper.getUser().getEmoji())) {
                AppContext.getInstance().setmEmoji(userHelper.getUser().getEmoji());
            }
        }
    }


    public RNJumpHelper getRnJumpHelper() {
        return rnJumpHelper;
    }

    public void setRnJumpHelper(RNJumpHelper rnJumpHelper) {
        this.rnJumpHelper = rnJumpHelper;
    }

    public void setTopicHelper(TopicHelper topicHelper) {
        mTopicHelper = topicHelper;
    }

    public Context getApp() {
        return mApp;
    }

    public String getPackageName() {
        // Throws NullPointerException if init has not stored an Application yet.
        return mApp.getPackageName();
    }

    public DownloadHelper getDownloadHelper() {
        return mDownloadHelper;
    }

    public TopicHelper getTopicHelper() {
        // Created lazily when no topic helper was injected, so this getter does not return null.
        if (mTopicHelper == null) {
            mTopicHelper = new TopicHelper();
        }
        return mTopicHelper;
    }

    public UserInfoHelper getUserInfoHelper() {
        // Falls back to a BusUserManager built on the Application and mirrors its values into
        // AppContext through setUserHelper.
        if (mUserInfoHelper == null) {
            mUserInfoHelper = new BusUserManager(getApp());
            setUserHelper(mUserInfoHelper);
        }
        return mUserInfoHelper;
    }

    /**
     * 切换登录用户相应变化
     */
    public void updateUserInfoHelper(Context context) {
        // Without a stored package name, the user manager is built on the Application; with one, a
        // context for that package is created first. BusUserManager is chosen whenever
        // GlobalDefine.isSelfApp() is true, and UserManager otherwise.
        try {
            if (TextUtils.isEmpty(mPackageContextName)) {
                mUserInfoHelper = GlobalDefine.isSelfApp() ? new BusUserManager(getApp()) : new UserManager(getApp());
            } else {
                // The package context is created even when isSelfApp() picks BusUserManager, so an
                // unknown package name still reaches the catch below.
                Context mPackageContext = context.createPackageContext(mPackageContextName, Context.CONTEXT_IGNORE_SECURITY);
                mUserInfoHelper = GlobalDefine.isSelfApp() ? new BusUserManager(getApp()) : new UserManager(mPackageContext);
            }
            setUserHelper(mUserInfoHelper);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name falls back to a UserManager on the Application, as if no
            // package name had been set.
            mUserInfoHelper = GlobalDefine.isSelfApp() ? new BusUserManager(getApp()) : new UserManager(getApp());
            setUserHelper(mUserInfoHelper);
        }
    }

    /**
     * Only stores the name; it takes effect at the next updateUserInfoHelper call.
     */
    public void setPackageContext(String mPackageContext) {
        this.mPackageContextName = mPackageContext;
    }

    public EmotionHelper getEmotionHelper() {
        return mEmotionHelper;
    }


    public GuessHelper getGuessHelper() {
        return mGuessHelper;
    }

    public StrategyHelper getmStrategyHelper() {
        return mStrategyHelper;
    }


    public AdvertHelper getAdvertHelper() {
        return advertHelper;
    }

    public void setAdvertHelper(AdvertHelper advertHelper) {
        this.advertHelper = advertHelper;
    }

    public DolitHelper getDolitHelper() {
        return dolitHelper;
    }

    public void setDolitHelper(DolitHelper dolitHelper) {
        this.dolitHelper = dolitHelper;
    }

    public NotificationDownloadHelper getNotificationDownloadHelper() {
        return notificationDownloadHelper;
    }

    public void setNotificationDownloadHelper(NotificationDownloadHelper notificationDownloadHelper) {
        this.notificationDownloadHelper = notificationDownloadHelper;
    }

    public TemplateHelper getTemplateHelper() {
        return templateHelper;
    }

    public void setTemplateHelper(TemplateHelper templateHelper) {
        this.templateHelper = templateHelper;
    }
}
