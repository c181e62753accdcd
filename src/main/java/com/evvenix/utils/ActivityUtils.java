/*
 * Static helpers that start and finish activities. All class-based next overloads build an Intent,
 * add any extras, and end in next(Activity, Intent, int). That method decides between a plain
 * start and a start for result from the sign of the request code. allowNext keeps the time of its
 * last accepted call in a static field shared by all callers, which throttles repeated clicks.
 */
package com.evvenix.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * 页面跳转工具。requestCode 为 -1 时不等待结果；Bundle 作为 Intent 的 extras 传递。
 */
public class ActivityUtils {

    /**
     * 两次跳转的最小间隔(毫秒)，防止连续点击打开多个页面
     */
    private static final long NEXT_INTERVAL = 500;
    /**
     * Starts at 0, so the first allowNext call is always accepted.
     */
    private static long sLastNextTime = 0;

    /**
     * 距上次调用超过 NEXT_INTERVAL 时返回 true 并记下本次时间
     */
    public static boolean allowNext() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 ms and then at 1300 ms. The gap is 300 ms, below 500, so the
        // second call returns false and the stored time stays 1000 ms. A call at 1600 ms is then
        // accepted.
        if (now - sLastNextTime < NEXT_INTERVAL) {
            return false;
        }
        sLastNextTime = now;
        return true;
    }

    public static void next(Activity activity, Class<?> cls) {
        next(activity, cls, null, -1);
    }

    public static void next(Activity activity, Class<?> cls, int requestCode) {
        next(activity, cls, null, requestCode);
    }

    public static void next(Activity activity, Class<?> cls, Bundle extras) {
        next(activity, cls, extras, -1);
    }

    /**
     * Passing -1 as the request code means no result is awaited. Any value of 0 or more, including
     * 0, starts the activity for a result.
     */
    public static void next(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        next(activity, intent, requestCode);
    }

    /**
     * 带进入/退出动画的跳转
     */
    public static void next(Activity activity, Class<?> cls, Bundle extras, int requestCode,
                            int enterAnim, int exitAnim) {
        next(activity, cls, extras, requestCode);
        // The transition must be overridden right after the start call so that it applies to the
        // launch just made.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 按类名跳转，类不存在时不跳转
     */
    public static void next(Activity activity, String className, Bundle extras, int requestCode) {
        try {
            next(activity, Class.forName(className), extras, requestCode);
        } catch (ClassNotFoundException e) {
            LogTool.e("ActivityUtils", "no such activity: " + className);
        }
    }

    public static void next(Activity activity, Intent intent) {
        next(activity, intent, -1);
    }

    public static void next(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        // A negative request code other than -1 also falls through to a plain start.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开页面并清除栈中其上的页面
     */
    public static void nextFlagClearTop(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        // With CLEAR_TOP and SINGLE_TOP together, an existing instance of the target on the back
        // stack is brought forward and receives the new intent, and the activities above it are
        // finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        next(activity, intent, -1);
    }

    /**
     * 共享元素转场跳转
     */
    public static void nextWithTransition(Activity activity, Intent intent, View sharedView,
                                          String transitionName, int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                sharedView, transitionName);
        // The requestCode is passed straight through here, with no null checks on activity or
        // intent.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
    }

    public static void goBack(Activity activity) {
        activity.finish();
    }

    /**
     * 设置结果后关闭，exitAnim 为退出动画
     */
    public static void goBack(Activity activity, int resultCode, int exitAnim) {
        activity.setResult(resultCode);
        activity.finish();
        // The enter animation is 0 because only the closing page animates. The call comes after
        // finish so it applies to that exit.
        activity.overridePendingTransition(0, exitAnim);
    }

    /**
     * 结果数据以 Bundle 给出时放入 Intent 的 extras
     */
    public static void goBackWithResult(Activity activity, int resultCode, Bundle extras) {
        Intent data = new Intent();
        if (extras != null) {
            data.putExtras(extras);
        }
        // An empty Intent is still sent when extras is null, so the caller always receives a
        // non-null data intent.
        goBackWithResult(activity, resultCode, data);
    }

    public static void goBackWithResult(Activity activity, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
