/*
 * Base activity that keeps a static list of live activities, added in onCreate and removed in
 * onDestroy. That list drives finishAll, getCurrentActivity, theme propagation and getuiJump. It
 * applies the current theme and adds or removes a translucent night overlay on the decor view.
 * onStop records when the app goes to the background, and onStart uses that to decide whether to
 * show a splash advert. It also offers permission, action bar, soft keyboard and song widget
 * helpers for subclasses, which override the hook methods.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.evvenix.AppContext;
import com.evvenix.base.AdvertCloseListener;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.base.CheckClockHeper;
import com.evvenix.base.FontGradientHelper;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.baseTools.R;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.MDStatusBarCompat;
import com.evvenix.utils.PlayerUtilsHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    /**
     * ARGB colour for the night overlay: black with an alpha of 0x4D, so the content stays visible
     * underneath.
     */
    public static final int NIGHT_BACKGROUND = 0x4D000000;
    /**
     * Lets onThemeChange find an overlay that is already on the decor view, so it is never added
     * twice.
     */
    private static final String NIGHT_VIEW_TAG = "NIGHT_VIEW_TAG";
    private View mNightV;


    //请求码
    protected static final int REQUEST_CODE_TWELVE = 111;
    protected static final int REQUEST_CODE_EIGHT = 107; //选择照片
    protected static final int REQUEST_CODE_SEVEN = 106; //链接接跳转
    protected static final int REQUEST_CODE_SIX = 105; //确认添加贴纸
    protected static final int REQUEST_CODE_ELEVEN = 110; //蓝钻开通
    protected static final int REQUEST_CODE_TEN = 109; //积分获取
    protected static final int REQUEST_CODE_FIVE = 104; //关注更多玩家
    protected static final int REQUEST_CODE_FOUR = 103; //内嵌页面返回
    protected static final int REQUEST_CODE_THREE = 102; //内嵌页面跳转
    protected static final int REQUEST_CODE_TWO = 101; //内嵌页面跳转
    protected static final int REQUEST_CODE_ONE = 100;

    //Topic专用的请求码
    protected static final int CODE_SEND_TOPIC = 200; //发TOPIC
    protected static final int CODE_TOPIC_DETAIL = 201; //主题帖详情进入
    protected static final int CODE_SECOND_COMMENT_DETAIL = 202; //二楼评论
    protected static final int CODE_RESULT_DEL_TOPIC = 203; //主题帖详情删除

    public static final int DIALOG_CODE_ONE = 1001;
    public static final int DIALOG_CODE_TWO = 1002;
    public static final int DIALOG_CODE_THREE = 1003;
    public static final int DIALOG_CODE_FOUR = 1004;

    protected static final int REQUEST_CODE_NIGHT = 108;

    private static final float STEP_VOLUME = 2;
    /**
     * UCM key passed to AdvertHelper.getAdvertTime. shouldShowAdvert treats the returned value as
     * seconds.
     */
    public static final String UCM_ADVERT_SPLASH_BACKGROUND_TIME = "f_advert_splash_background";

    /**
     * Activities in creation order. The last entry is treated as the current or top one. Each
     * BaseActivity adds itself in onCreate and removes itself in onDestroy.
     */
    public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

    /**
     * finish only schedules destruction, so the loop does not change the list while iterating. The
     * list is cleared at once, and the later onDestroy calls find nothing left to remove.
     */
    public static void finishAll() {
        for (Activity activity : sAllActivitys) {
            activity.finish();
        }
        sAllActivitys.clear();
    }

    public static void exit() {
        finishAll();
    }


    private WindowManager wm;

    // 强制显示溢出菜单按钮
    private void setOverflowShowingAlways() {
        try {
            // Sets ViewConfiguration's private sHasPermanentMenuKey to false through reflection,
            // so the action bar shows its overflow button even on devices with a hardware menu
            // key. If the field is missing, the exception is only printed.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected ActionBar mActionBar;

    /**
     * Subclasses return false to keep the floating song widget off the screen. Both onResume and
     * reAddMusicPlayer check it.
     */
    public boolean isAddPlayer() {
        return true;
    }

    /**
     * alterStatusBarColor is read here, so a subclass must change it in a field initializer or
     * before calling super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAllActivitys.add(this);
        setOverflowShowingAlways();
        MDStatusBarCompat.setStatusBarColor(this, alterStatusBarColor ? R.color.b_2 : R.color.transparent);

        MDStatusBarCompat.statusBarLightMode(this);
        FontGradientHelper.setTitleGradient(this);

        setTheme(ThemeUtil.getTheme());

        // Records the night state so that onThemeChange acts only when the state actually flips.
        mNightModle = ThemeUtil.isNight();

        // The overlay goes on the decor view, so it sits above any content view a subclass sets
        // later.
        if (ThemeUtil.isNight()) {
            mNightV = new View(this);
            mNightV.setBackgroundColor(NIGHT_BACKGROUND);
            mNightV.setTag(NIGHT_VIEW_TAG);
            ((FrameLayout) getWindow().getDecorView()).addView(mNightV);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up/home button goes through ActivityUtils.goBack instead of the default
            // handling.
            case android.R.id.home:
                ActivityUtils.goBack(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Does nothing when the activity has no action bar.
     */
    protected void setTitle(String title) {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Removes this activity from the static list first, so getCurrentActivity stops returning it.
     */
    @Override
    public void onDestroy() {
        sAllActivitys.remove(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MobclickAgent.onPause pairs with MobclickAgent.onResume in onResume. The keyboard is hidden
     * whenever the screen is left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        hideSoftInput();
    }


    /**
     * Returns the last activity created that is still alive, or null when there is none. It is not
     * checked for being visible.
     */
    public static Activity getCurrentActivity() {
        if (sAllActivitys != null && sAllActivitys.size() != 0) {
            return sAllActivitys.getLast();
        } else {
            return null;
        }
    }


    /**
     * Runs on every resume. The calls share one try block, so an exception in loginIM also skips
     * the context reset and the song widget.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            AppEngine.getInstance().getTopicHelper().loginIM();
            AppContext.resetContext(getApplication());
            if (isAddPlayer()) {
                PlayerUtilsHelper.addSongWidget(this, getSongWidgetMarginBottom());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-adds the widget only when its stored margin differs from this activity's margin, for
     * example a stored 49 against this activity's 0.
     */
    public void reAddMusicPlayer() {
        if (isAddPlayer()) {
            if (PlayerUtilsHelper.mSongWidgetMargin != getSongWidgetMarginBottom()) {
                PlayerUtilsHelper.addSongWidget(this, getSongWidgetMarginBottom());
            }
        }
    }

    protected int songWidgetMarginBottom = 0;

    /**
     * true uses R.color.b_2 for the status bar; false uses transparent.
     */
    protected boolean alterStatusBarColor = true;
    protected int COMMON_PLAYER_BOTTOM_MARGIN = 49;

    /**
     * The base returns 0 px. Subclasses override it to raise the song widget's bottom margin.
     */
    public int getSongWidgetMarginBottom() {
        return AndroidApiUtils.DipToPixels(getApplicationContext(), 0);
    }

    /**
     * Does nothing unless a view has focus and is attached to a window.
     */
    public void hideSoftInput() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The 100 ms delay lets the focus request take effect before SHOW_FORCED opens the keyboard.
     */
    public static void showKeyBoard(final View editText) {
        editText.requestFocus();

        editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 100L);
    }


    public void hiddenAcitonBar() {
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    /**
     * Keeps the bar visible but hides its title and home icon. Like the hide and show helpers, it
     * does nothing without an action bar.
     */
    public void enableAcitonBar() {
        mActionBar = getSupportActionBar();


        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public void showAcitonBar() {
        mActionBar = getSupportActionBar();


        if (mActionBar != null) {
            mActionBar.show();
        }
    }


    /**
     * Without an action bar the first setter throws, and the exception is caught. Elevation 0,
     * applied only on API 21 and above, removes the bar's shadow.
     */
    protected void setActionBar() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.b_2)));
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mActionBar.setElevation(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setTheme runs on every call, but the overlay changes only when the night state differs from
     * mNightModle. The same overlay view is reused, and removing a view that is not attached does
     * nothing.
     */
    public void onThemeChange() {

        setTheme(ThemeUtil.getTheme());


        if (mNightModle != ThemeUtil.isNight()) {
            mNightModle = ThemeUtil.isNight();
            if (ThemeUtil.isNight()) {
                if (mNightV == null) {
                    mNightV = new View(this);
                    mNightV.setBackgroundColor(NIGHT_BACKGROUND);
                    mNightV.setTag(NIGHT_VIEW_TAG);
                }

                if (getWindow().getDecorView().findViewWithTag(NIGHT_VIEW_TAG) == null) {
                    ((FrameLayout) getWindow().getDecorView()).addView(mNightV);
                }
            } else {
                ((FrameLayout) getWindow().getDecorView()).removeView(mNightV);
            }
        }
    }

    private boolean mNightModle;

    /**
     * Created when the activity is constructed, so posted work runs on that thread's looper.
     */
    private Handler mThemeHandler = new Handler();

    /**
     * The last activity in the list refreshes at once and the rest refresh in one posted task.
     * removeCallbacksAndMessages drops a refresh that is still pending, so quick repeated toggles
     * refresh the other pages only once.
     */
    public void notifyThemeChange() {
        setTheme(ThemeUtil.getTheme());
        ((BaseActivity) sAllActivitys.getLast()).onThemeChange();

            mThemeHandler.removeCallbacksAndMessages(null);
            mThemeHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 栈顶的页面已同步刷新，其余页面延后刷新
                    int count = sAllActivitys.size() - 1;
                    // The count leaves out the last entry, which has already refreshed. For
                    // example, with three activities, indexes 0 and 1 run here.
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            try {
                             ((BaseActivity) sAllActivitys.get(i)).onThemeChange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // No template pages are registered in this app unless a TemplateHelper is set.
                    if (AppEngine.getInstance().getTemplateHelper() != null) {
                        AppEngine.getInstance().getTemplateHelper().onThemeChange();
                    }
                }
            });
    }


    /**
     * On return from the background, homeFrontListener is notified. A splash advert needs the
     * switch on and splash enabled, plus either a first launch or enough time since going to the
     * background with this activity on top, and it shows only in portrait. If showing fails, or
     * splash is off on a first launch, the showing flag is cleared and advertShowFinsh is called
     * so the subclass can continue.
     */
    protected void onStart() {
        super.onStart();
        AdvertHelper advertHelper = AppEngine.getInstance().getAdvertHelper();
        if (isBacground && CheckClockHeper.homeFrontListener != null) {
            CheckClockHeper.homeFrontListener.front();
        }

        if (advertHelper != null) {
            boolean isFirstCome = advertHelper.isFirstCome();
            if (advertHelper != null && advertHelper.getSplashSwitch() && advertHelper.isSplashEnable()) {
                try {
                    // For example, time 30 allows the advert once at least 30000 ms have passed
                    // since lastBacTime.
                    int time = advertHelper.getAdvertTime(UCM_ADVERT_SPLASH_BACKGROUND_TIME);
                    if ((isBacground && shouldShowAdvert(time)) || isFirstCome) {
                        if (isPortrait()) {
                            LogTool.d("current", "切到前台");
                            if (isFirstCome) {
                                advertHelper.setFirstCome(false);
                                advertHelper.setAdvertListener(new AdvertCloseListener() {
                                    @Override
                                    public void advertFinsh() {
                                        advertShowFinsh();
                                    }
                                });
                            }
                            advertHelper.showSplashAdvert(this,isFirstCome );
                        }
                    }

                } catch (Exception e) {
                    if (advertHelper != null) {
                        advertHelper.setShowingAd(false);
                    }
                    advertShowFinsh();
                }
            } else if (isFirstCome) {
                if (advertHelper != null) {
                    advertHelper.setShowingAd(false);
                }
                advertShowFinsh();
            }

        }


    }

    /**
     * Kept per activity and set only by this activity's onStop. It is cleared only when a later
     * onStop finds the app in the foreground, not in onStart.
     */
    private boolean isBacground = false;
    /**
     * Time in epoch milliseconds when this activity last saw the app go to the background.
     */
    private long lastBacTime = 0;

    /**
     * GameApplicationContext decides whether the app is in the background. Any exception is
     * ignored and leaves both fields unchanged.
     */
    protected void onStop() {
        super.onStop();

        try {
            if (GameApplicationContext.isBacground()) {
                isBacground = true;
                lastBacTime = System.currentTimeMillis();
                LogTool.d("current", "切到后台");
            } else {
                isBacground = false;
            }
        } catch (Exception e) {
        }
    }


    /**
     * True when a process has foreground importance and the same name as this app's process.
     */
    public boolean isRunningForeground() {
        ActivityManager am =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos
                = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    Log.d("current", "EntryActivity isRunningForeGround");
                    return true;
                }
            }
        }
        Log.d("current", "EntryActivity isRunningBackGround");
        return false;
    }


    /**
     * Converts seconds to milliseconds before comparing. For example, time 30 with the app stopped
     * 45 s ago gives 45000 ≥ 30000, which is true if this activity is also on top. Any exception
     * returns false.
     */
    public boolean shouldShowAdvert(int time) {
        try {
            long currentTime = System.currentTimeMillis();
            long value = currentTime - lastBacTime;
            if ((time * 1000) <= value && topActivityIsThis()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Compares the top activity of the most recent task with this activity's component. An empty
     * list or any exception gives false.
     */
    public boolean topActivityIsThis() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            if (!runningTaskInfoList.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
                ComponentName topActivityName = runningTaskInfo.topActivity;
                ComponentName thisActivityName = this.getComponentName();
                if (topActivityName.equals(thisActivityName)) {
                    return true;
                }
            }

        } catch (Exception e) {
        }

        return false;
    }


    public boolean isPortrait() {
        int ori = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            return true;
        }
        return false;

    }

    /**
     * Hook that runs after the splash advert closes, or at once when a first-launch advert is
     * skipped or fails.
     */
    public void advertShowFinsh() {

    }

    /**
     * True only when every permission is granted, so an empty array returns true.
     */
    public boolean checkPermissions(String[] permissions) {
        for (String perm :
                permissions) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                    perm) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                return false;
            }
        }
        return true;
    }

    // 已授权的直接回调，否则申请未授权的权限
    public void checkPermissions(String[] permissions, int requestCode) {
        ArrayList<String> allows = new ArrayList<>();
        ArrayList<String> banned = new ArrayList<>();
        for (String perm :
                permissions) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                    perm) == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                allows.add(perm);
            } else {
                banned.add(perm);
            }
        }

        // When some permissions are missing, only those are requested, and the result comes back
        // through onRequestPermissionsResult. That result lists only the requested permissions.
        // For example, with CAMERA already granted and STORAGE missing, the callback's lists hold
        // STORAGE alone. An empty input calls back at once with two empty lists.
        if (banned.isEmpty()) {
            onPermissionsResult(requestCode, allows, banned);
        } else {
            String[] denied_locations = banned.toArray(new String[banned.size()]);
            ActivityCompat.requestPermissions(this,
                    denied_locations, requestCode);
        }

    }

    /**
     * Subclass hook for the outcome of a permission check.
     */
    public void onPermissionsResult(int requestCode,
                                    List<String> allow,
                                    List<String> banned) {

    }

    /**
     * Pairs each permission with the grant result at the same index. An interrupted request gives
     * empty arrays, so both lists are empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        ArrayList<String> allow = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; ++i) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                allow.add(perm);
            } else {
                denied.add(perm);
            }
        }

        onPermissionsResult(requestCode, allow, denied);
    }

    /**
     * Opens the main page with close_advert=true only when isJump is set and at most one activity
     * is tracked. Otherwise it does nothing.
     */
    public void getuiJump(boolean isJump) {
        if (isJump) {
            if (sAllActivitys != null) {
                if (sAllActivitys.size() <= 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("close_advert", true);
                    AppEngine.getInstance().getTopicHelper().gotoPage(this, TopicHelper.INTERNAL_PAGE_MAIN, bundle);
                }
            }
        }
    }
}
