/*
 * Stateless static helpers for the player UI: time and network-speed text formatting, Wi-Fi
 * detection, finding the Activity behind a wrapped Context, toggling the action bar, status bar
 * and navigation keys, and screen-size and dp-to-px math. The bar and navigation helpers all
 * resolve the Activity through scanForActivity and do nothing when none is found.
 */
package com.evvenix.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器工具方法
 */
public class CommonUtil {

    public static String stringForTime(int timeMs) {
        // Zero, negative, and values of 24 hours (86,400,000 ms) or more all print as "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Worked example: 3,725,000 ms gives 3725 s, so 5 s, 2 min, 1 h, and prints "1:02:05";
        // 65,000 ms prints "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Uses the default locale, so digits follow the device's locale.
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 网速（字节/秒）转为显示文字；未知（小于 0）时为空
     */
    public static String getTextSpeed(long speed) {
        if (speed < 0) {
            return "";
        }
        // Example: 1,572,864 B/s prints "1.50 MB/s".
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB/s", speed / 1048576f);
        } else if (speed >= 1024) {
            // Integer division truncates: 1536 B/s prints "1 KB/s".
            return String.format(Locale.US, "%d KB/s", speed / 1024);
        }
        return speed + " B/s";
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // Only the active network counts; a connected but inactive Wi-Fi returns false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 从 Context（可能被包装）中找到 Activity
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Recursively unwraps ContextWrapper layers until it reaches an Activity; a non-wrapper,
        // non-Activity context (such as an application context) ends with null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        Activity activity = scanForActivity(context);
        // Returns null for a plain Activity as well as when no Activity is found.
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    public static void hideSupportActionBar(Context context, boolean actionBar, boolean statusBar) {
        if (actionBar) {
            AppCompatActivity appCompatActivity = getAppCompActivity(context);
            if (appCompatActivity != null) {
                ActionBar ab = appCompatActivity.getSupportActionBar();
                if (ab != null) {
                    // Animation is turned off so the bar hides immediately rather than sliding
                    // out.
                    ab.setShowHideAnimationEnabled(false);
                    ab.hide();
                }
            }
        }
        if (statusBar) {
            Activity activity = scanForActivity(context);
            if (activity != null) {
                // FLAG_FULLSCREEN hides the status bar; showSupportActionBar clears the same flag.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static void showSupportActionBar(Context context, boolean actionBar, boolean statusBar) {
        if (actionBar) {
            AppCompatActivity appCompatActivity = getAppCompActivity(context);
            if (appCompatActivity != null) {
                ActionBar ab = appCompatActivity.getSupportActionBar();
                if (ab != null) {
                    ab.setShowHideAnimationEnabled(false);
                    ab.show();
                }
            }
        }
        if (statusBar) {
            Activity activity = scanForActivity(context);
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 隐藏虚拟导航键（沉浸式）
     */
    public static void hideNavKey(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return;
        }
        // Replaces the whole system UI visibility value, so flags set earlier on the decor view
        // are dropped; showNavKey restores a value the caller saved beforehand.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void showNavKey(Context context, int systemUiVisibility) {
        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Pixel size from the current display metrics, so it follows the present orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 is 10.5 +
        // 0.5 = 11 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
