/*
 * Keeps an offset in seconds between the server clock and the device clock, so that getRightTime
 * can return server-aligned time. The offset lives in the static api_time_diff_with_service field
 * and is persisted to SharedPreferences. adjustDiffTime computes and saves it, and getRightTime
 * loads the saved value once, on first use. An instance must be constructed first, because its
 * constructor sets the static context that getRightTime reads. init hooks checkClock to the
 * foreground callback in CheckClockHeper, and checkClock asks the server for its time, falling
 * back to the stored offset if the request fails.
 */
package com.evvenix.support.component.volley.dao;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.CheckClockHeper;
import com.evvenix.base.HomeFrontListener;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.CheckClockBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LogTool;

import java.util.HashMap;

public class CheckClockManager {

    private HomeFrontListener homeFrontListener;

    public static long api_time_diff_with_service = 0;

    /**
     * The field is static but assigned by the constructor, so each new instance replaces it for
     * every caller.
     */
    private static Context context;

    private static String SP_NAME_DIFFTIME = "SP_NAME_DIFFTIME";
    private static String SP_KEY_DIFFTIME = "SP_KEY_TIME";

    /**
     * This flag makes getRightTime read SharedPreferences only on its first call; later calls use
     * the in-memory field.
     */
    private static boolean isFirstTime = true;

    public CheckClockManager(Context context){
        this.context=context;
    }

    public void init(){
        CheckClockHeper.homeFrontListener = new HomeFrontListener() {

            @Override
            public void front() {
                checkClock();
            }
        };
    }

    public void checkClock(){
        String ProcessName=getCurProcessName(context);
        String PackageName= AndroidApiUtils.getPackageName(context);
        LogTool.e("checkClock","checkClock ProcessName:"+ProcessName+" PackageName:"+PackageName);
        // Only the process whose name equals the package name checks the clock; other processes,
        // or an unknown process name, skip it.
        if(TextUtils.isEmpty(ProcessName)||!ProcessName.equals(PackageName)){
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", URLHelper.METHOD_CHECK_CLOCK);
        // The fixed tag lets cancel stop exactly this request.
        GameApiClient.post(map, "CheckClockManager", new Response.Listener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                try {
                    CheckClockBean checkClockBean=JSON.parseObject(response,CheckClockBean.class);
                    // A missing data object throws here and the exception is swallowed, leaving
                    // the offset unchanged.
                    long serviceTime =checkClockBean.getData().getCheck_timestamp(); // 接口中返回的服务器当前时间。
                    adjustDiffTime(context, serviceTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request, the last persisted offset becomes current again.
                long lastDiffTime = getSpDiffTime(context);
                api_time_diff_with_service = lastDiffTime;
            }

        }, false);

    }

    public void cancel(){
        GameApiClient.cancelPost("CheckClockManager");
    }

    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Returns null when no running process matches this pid, which checkClock treats as a
        // reason to skip.
        return null;
    }

    public static long getSpDiffTime(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME_DIFFTIME, Context.MODE_PRIVATE);
            // The default is 0, so device time is used unchanged until an offset has been saved.
            return sp.getLong(SP_KEY_DIFFTIME, 0);
        }
        return 0;
    }

    public static void saveDiffTime(Context context, long diffTime) {
        api_time_diff_with_service = diffTime;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_DIFFTIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_KEY_DIFFTIME, diffTime);
        // apply writes asynchronously, but the static field was already updated above, so readers
        // in this process see the new value at once.
        editor.apply();
    }

    public static void adjustDiffTime(Context context, long serviceTime) {
        // A null context or a non-positive timestamp leaves the offset untouched.
        if (context != null && serviceTime > 0) {
            long nowInMills = System.currentTimeMillis();
            long nowInSeconds = nowInMills / 1000;
            // For example, a serviceTime of 5100 with local time at 5000 seconds gives an offset
            // of +100, which getRightTime later adds to the device time.
            long diffTime = serviceTime - nowInSeconds;
            saveDiffTime(context, diffTime);
        }
    }

    public static long getRightTime() {
        if (isFirstTime) {
            api_time_diff_with_service = getSpDiffTime(context);
            isFirstTime = false;
        }
        long current_time =System.currentTimeMillis() / 1000;
        // The result is in seconds, not milliseconds.
        return current_time + api_time_diff_with_service;
    }

}
