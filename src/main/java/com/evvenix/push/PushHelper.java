/*
 * Shared static support for push setup: it reads the Xiaomi app id and key from the manifest
 * meta-data, detects MIUI or EMUI from the system build.prop, checks whether the current process
 * is the main one, and chooses between Xiaomi push and Getui when binding an alias. On MIUI
 * devices Xiaomi push is used unless the remote config g_push_only_by_getui equals "1". bindToken
 * and unbindToken post a device token with status 1 or 0 to the game API and ignore the response.
 */
package com.evvenix.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.LogTool;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class PushHelper {


    public static final String METHOND_REPORT_TONKE = "hwpushreport.reporttoken";
    private static final String XIAOMI_APP_ID = "XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "XIAOMI_APP_KEY";


    /**
     * Reads the meta-data value and keeps the text after the first underscore, so "ab_123" becomes
     * "123"; with no underscore, the indexing throws before the assignment, so the raw value is
     * returned, and a missing metaData bundle gives "".
     */
    public static String getXiaomiAppId() {
        String value = "";
        try {
            ApplicationInfo appInfo = AppEngine.getInstance().getApp().getApplicationContext().getPackageManager()
                    .getApplicationInfo(AppEngine.getInstance().getApp().getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(XIAOMI_APP_ID);
            if (!TextUtils.isEmpty(value)) {
                value = value.split("_")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Same lookup and underscore rule as getXiaomiAppId, but for the app key.
     */
    public static String getXiaomiAppKey() {
        String value = "";
        try {
            ApplicationInfo appInfo = AppEngine.getInstance().getApp().getPackageManager()
                    .getApplicationInfo(AppEngine.getInstance().getApp().getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(XIAOMI_APP_KEY);
            if (!TextUtils.isEmpty(value)) {
                value = value.split("_")[1];
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    /**
     * True only when a running process has this pid and is named exactly after the package, i.e.
     * the main process; helper processes get false.
     */
    protected static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    protected static String SYS_EMUI = "sys_emui";
    protected static String SYS_MIUI = "sys_miui";
    protected static String SYS_FLYME = "sys_flyme";

    /**
     * 小米
     */
    protected static String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    protected static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    protected static String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 华为
     */
    protected static String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    protected static String KEY_EMUI_VERSION = "ro.build.version.emui";
    protected static String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";


    public boolean isXiaomiSys() {
        return SYS_MIUI.equals(getSystem());
    }

    /**
     * 获取系统类型
     */
    public static String getSystem() {
        String sys = "";
        Properties prorp = new Properties();
        try {
            // build.prop is read from the system root directory on every call; any read failure
            // leaves the result as "".
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prorp.load(in);
            } finally {
                in.close();
            }

            // The MIUI keys are checked before the EMUI keys, so a file with both reports MIUI;
            // with neither, the result is "".
            if (prorp.getProperty(KEY_MIUI_VERSION_CODE) != null
                    || prorp.getProperty(KEY_MIUI_VERSION_NAME) != null
                    || prorp.getProperty(KEY_MIUI_INTERNAL_STORAGE) != null) {

                sys = SYS_MIUI;//小米

            } else if (prorp.getProperty(KEY_EMUI_API_LEVEL) != null
                    || prorp.getProperty(KEY_EMUI_VERSION) != null
                    || prorp.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION) != null) {

                sys = SYS_EMUI;//华为

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return sys;
    }

    public static String TOKEN = "";

    //绑定码
    public static void bindAlias(Context context, String user_id) {
        //获取后端UCM的配置
        boolean onlyGetui = "1".equals(UcmManager.getInstance().getConfig("g_push_only_by_getui"));
        LogTool.e("bindAlias=" + user_id);
        if (SYS_MIUI.equals(getSystem()) && !onlyGetui) {
            MiPushClient.setAlias(context, user_id, null);
        } else {
            PushManager.getInstance().bindAlias(context, user_id);
        }
    }

    //解绑码
    public static void unBindAlias(Context context, String user_id) {
        //获取后端UCM的配置
        boolean onlyGetui = "1".equals(UcmManager.getInstance().getConfig("g_push_only_by_getui"));
        LogTool.e("unBindAlias=" + user_id);
        if (SYS_MIUI.equals(getSystem()) && !onlyGetui) {
            //小米
            MiPushClient.unsetAlias(context, user_id, null);
        } else {
            PushManager.getInstance().unBindAlias(context, user_id, true);
        }
    }

    /**
     * Reports the token as active with status "1"; the request is fire-and-forget because every
     * callback is empty.
     */
    public static void bindToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", METHOND_REPORT_TONKE);
        params.put("params[status]", "1");
        params.put("params[device_token]", token);

        GameApiClient.post(params, "", new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String result) {
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }

    /**
     * Reports status "0" for whatever TOKEN holds at call time, together with the user id; the
     * parameter token is not used here.
     */
    public static void unbindToken(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", METHOND_REPORT_TONKE);
        params.put("params[status]", "0");
        params.put("params[device_token]", TOKEN);
        params.put("params[userId]", userId);

        GameApiClient.post(params, "", new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String result) {
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
    }
}
