/*
 * Reads connectivity through the ConnectivityManager's active network and downloads a URL to a
 * file with HttpURLConnection. Every status check goes through getActiveNetworkInfo, which turns a
 * null context or missing service into null, so checks report no network rather than throwing.
 * getNetWorkType maps the active network to the NETWORK_ codes, which getCurrentNetType turns into
 * short names. The download blocks the calling thread and reports progress through an optional
 * DownloadingListener.
 */
package com.evvenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态与文件下载工具
 */
public class NetworkUtils {

    /**
     * Codes returned by getNetWorkType and mapped to names by getCurrentNetType.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    /**
     * Milliseconds: 10 s to connect, 30 s allowed between reads.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 检查网络，无网络时提示用户；返回是否有网络
     */
    public static boolean checkNetWork(Context context) {
        if (!isConnect(context)) {
            ToastUtil.showToast(context, "网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }

    /**
     * 当前活动网络是否为 Wi-Fi
     */
    public static boolean isWifi(Context context) {
        // Unlike isWifiConnect, this only checks that the active network is Wi-Fi, not that it is
        // connected.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Wi-Fi 已连接
     */
    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same result as isWifiConnect.
     */
    public static boolean isWifiConnected(Context context) {
        return isWifiConnect(context);
    }

    /**
     * 移动网络已连接
     */
    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 网络类型：0 无网络，1 2G，2 3G，3 4G，4 Wi-Fi
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, is reported as
        // 4G.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_4G;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            // Unlisted mobile subtypes, including LTE and any unknown or newer ones, count as 4G.
            default:
                return NETWORK_4G;
        }
    }

    /**
     * 网络类型名称：wifi、2g、3g、4g，无网络为 none
     */
    public static String getCurrentNetType(Context context) {
        switch (getNetWorkType(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_4G:
                return "4g";
            default:
                return "none";
        }
    }

    /**
     * 同步下载 url 到 file，成功返回 true。不可在主线程调用。
     */
    public static boolean GetFileFromNet(String url, File file) {
        return GetFileFromNet(url, file, null);
    }

    /**
     * 同步下载 url 到 file，listener 可为 null；失败时删除不完整的文件
     */
    public static boolean GetFileFromNet(String url, File file, DownloadingListener listener) {
        // Null url or file returns false before any network or disk work.
        if (url == null || file == null) {
            return false;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        boolean success = false;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // HttpURLConnection follows redirects only within the same protocol, so an
            // http-to-https redirect leaves a 3xx code and the method returns false.
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Returning here still runs the finally block, which deletes any file already at that
            // path.
            if (code < 200 || code >= 300) {
                return false;
            }
            // -1 when the server sends no Content-Length or it exceeds int range; the listener
            // receives it unchanged.
            int total = conn.getContentLength();
            if (listener != null) {
                listener.onDownloadStarted(total);
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int len;
            int progress = 0;
            // The listener gets the running byte count after every read, so steps follow read
            // sizes rather than a fixed interval.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress += len;
                if (listener != null) {
                    listener.onProgressChanged(progress, total);
                }
            }
            out.flush();
            // Set only after the whole body is written and flushed; any earlier exit leaves it
            // false.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close failures are logged but do not change success.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
            // A failed or partial download removes the file, so no half-written file stays at the
            // path.
            if (!success && file.exists()) {
                file.delete();
            }
        }
        return success;
    }
}
