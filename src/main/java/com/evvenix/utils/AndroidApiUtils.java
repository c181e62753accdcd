/*
 * Static lookups of device, network and app details, plus helpers that draw views into bitmaps and
 * shrink or save them for sharing. Most lookups catch failures and return "" or 0 instead of
 * throwing. getBitmapByView and getBitmapByViews rely on each view's current size. saveBitmapFile
 * and scaleBimap work on the bitmaps those two produce.
 */
package com.evvenix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.evvenix.GlobalDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备、应用信息与截图工具
 */
public class AndroidApiUtils {

    public static int DipToPixels(Context context, int dip) {
        return UiUtils.dip2px(context, dip);
    }

    /**
     * 网络类型："WIFI"、"MOBILE" 等(NetworkInfo.getTypeName)，无网络为 ""
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // For non-Wi-Fi connections the platform type name is upper-cased, and a missing name
        // gives "".
        return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * WebView 的 UA：系统 UA 后加 "<USER_AGENT_STRING> <APP_NAME> <versionCode>"
     */
    public static String getAnzoUseAgentString(Context context, String sysUA) {
        StringBuilder ua = new StringBuilder();
        if (sysUA != null) {
            // Ideographic spaces in the system UA become ASCII spaces before the app's own tokens
            // are appended, separated by single spaces.
            ua.append(sysUA.replace('\u3000', ' ')).append(" ");
        }
        ua.append(GlobalDefine.USER_AGENT_STRING).append(" ");
        ua.append(GlobalDefine.APP_NAME).append(" ");
        ua.append(getVersionCode(context));
        return ua.toString();
    }

    /**
     * 把 view 画成 Bitmap；whiteBackground 为 true 时先铺白底
     */
    public static Bitmap getBitmapByView(View view, boolean whiteBackground) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet reports a size of 0. In that case it is measured
        // with no constraints and laid out at its natural size, so it has something to draw.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // Each dimension is raised to at least 1 because Bitmap.createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (whiteBackground) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把多个 view 自上而下拼成一张图，bottomView 不为 null 时拼在最后；backgroundColor 为底色
     */
    public static Bitmap getBitmapByViews(List<View> views, View bottomView, int backgroundColor) {
        int width = 0;
        int height = 0;
        // The caller's list is copied so that appending bottomView does not change it.
        java.util.ArrayList<View> all = new java.util.ArrayList<View>(views);
        if (bottomView != null) {
            all.add(bottomView);
        }
        // The canvas width is the widest view, and its height is the sum of all heights. Example:
        // heights 100, 200 and a bottom view of 50 give a 350-pixel-tall bitmap, with the views
        // drawn at tops 0, 100 and 300.
        for (View v : all) {
            width = Math.max(width, v.getWidth());
            height += v.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        int top = 0;
        for (View v : all) {
            canvas.save();
            // Each view is shifted down by the total height of the views above it. save and
            // restore undo the shift before the next view is drawn.
            canvas.translate(0, top);
            v.draw(canvas);
            canvas.restore();
            top += v.getHeight();
        }
        return bitmap;
    }

    /**
     * CPU 序列号(/proc/cpuinfo 的 Serial)，取不到时为 "0000000000000000"
     */
    public static String getCPUSerial() {
        // Returned as is when the file cannot be read or has no line starting with Serial.
        String serial = "0000000000000000";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first Serial line is used, and its value is the text after the first
                // colon, trimmed. A Serial line with no colon leaves the default in place and
                // still ends the loop.
                if (line.startsWith("Serial")) {
                    int index = line.indexOf(':');
                    if (index >= 0) {
                        serial = line.substring(index + 1).trim();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // 无 cpuinfo 时用默认值
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return serial;
    }

    /**
     * IMEI，无权限或取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机 IPv4 地址，取不到时为 ""
     */
    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces and
            // addresses are listed. IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wi-Fi MAC 地址，取不到时为 ""
     */
    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        return getLocalMacAddress(context);
    }

    /**
     * 运营商：移动、联通、电信，未知时为运营商名称或 ""
     */
    public static String getOperators(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            if (operator == null) {
                return "";
            }
            // Matching is by prefix of the SIM operator code. Each listed prefix maps to one of
            // three fixed carrier names.
            if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
                return "中国移动";
            } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
                return "中国联通";
            } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
                return "中国电信";
            }
            // Any other code falls back to the operator name reported by the SIM.
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getVersionCode(Context context) {
        try {
            // Flags 0 requests the basic package info only. The app's own package is normally
            // installed, so the fallback of 0 applies only when the lookup fails.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 把图片存成 JPEG 到缓存目录，返回文件路径；失败返回 null
     */
    public static String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(GlobalDefine.CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name carries the current time in milliseconds, so two saves in the same
        // millisecond would share a name. The path is returned only when FileUtils reports
        // success.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        return FileUtils.savePicToSdcard(bitmap, dir.getAbsolutePath(), file.getName()) ? file.getAbsolutePath() : null;
    }

    /**
     * 缩小分享用的图片：长边不超过 800 像素
     */
    public static Bitmap scaleBimap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= 800) {
            return bitmap;
        }
        // Scales both sides by the same factor so the longer side becomes exactly 800. Example:
        // 1600x1200 gives a factor of 0.5 and a 800x600 result, while a bitmap whose longer side
        // is 800 or less is returned unchanged.
        float scale = 800f / max;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
