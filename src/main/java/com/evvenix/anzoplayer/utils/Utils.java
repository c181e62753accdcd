/*
 * Builds device identifiers and a session ID as MD5 hashes of device values read through Android
 * system services. getGDID and getGUID join the Wi-Fi MAC address and the IMEI with "&" separators
 * before hashing, and getGDID also adds the Android ID. getSessionID hashes the timestamp from
 * getTime together with a GDID and UUID passed in by the caller. The IMEI and Android ID readers
 * return an empty string when the lookup fails, so a missing value changes the hash input instead
 * of aborting the call.
 */
package com.evvenix.anzoplayer.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvenix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static String getGDID(Context appContext) {
        String WifiMacAddress = getWifiMacAddress(appContext);
        String imei = getIMEI(appContext);
        String uuid = getUUID(appContext);
        // The hash input is mac&imei&&uuid; with an empty IMEI it becomes mac followed by "&&&"
        // and the UUID.
        return StringUtils.getMD5Str(WifiMacAddress + "&" + imei + "&&" + uuid);
    }

    public static String getGUID(Context appContext) {
        String guidStr = "";
        String imei = getIMEI(appContext);
        String wifiMac = getWifiMacAddress(appContext);
        try {
            // Same layout as getGDID with the UUID slot left empty. An Exception yields a fixed
            // hash string and an Error yields an empty string.
            guidStr = StringUtils.getMD5Str(wifiMac + "&" + imei + "&&");
        } catch (Exception e) {
            guidStr = "9c553730ef5b6c8c542bfd31b5e25b69";
        } catch (Error e) {
            guidStr = "";
        }
        return guidStr;
    }

    /**
     * 获取SessionID
     * @param gdid
     * @param uuid
     * @return
     */
    public static String getSessionID(String gdid, String uuid){
        String sessionID = "";
        try {
            // The timestamp changes every second, so calls in different seconds hash different
            // input for the same gdid and uuid. On an exception the empty string is returned.
            sessionID = StringUtils.getMD5Str(getTime()+gdid+uuid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionID;
    }

    /**
     * yyMMddhhmmss，结尾加000
     * @return
     */
    public static String getTime(){
        // Formats as yyyy-MM-dd hh:mm:ss, strips every dash, colon and space, then drops the first
        // two year digits. The 19-character string becomes 14 digits, substring(2) leaves 12, and
        // the appended 000 makes 15.
        String timeStr = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()).replace("-", "").replace("-", "").replace(":", "").replace(":", "").replace(" ", "").substring(2);
        return timeStr+"000";
    }


    /**
     * 获取IMEI号
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            // Null or empty device IDs become the empty string, and any Exception from the lookup
            // also leaves it empty.
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
        } catch (Exception e) {
        } catch (Error e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * 获取Mac地址
     *
     * @param context
     * @return
     */
    public static String getWifiMacAddress(Context context) {
        // Only a null context is guarded; failures from the Wi-Fi service are not caught here,
        // unlike in the other readers.
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * UUID
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        String uuid = getAndroidId(context);
        if (!TextUtils.isEmpty(uuid)) {
        }
        return uuid;
    }

    /**
     * 获取android_id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any Exception or Error from the settings lookup leaves the empty string as the
            // result.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        } catch (Error e) {
        }
        return androidId;
    }


    /**
     * Returns the MAC only when it is non-null and non-empty, otherwise the empty string. It
     * catches both Exceptions and Errors.
     */
    private static String getWIFIMAC(Context context) {
        try {
            WifiManager mWm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = mWm.getConnectionInfo().getMacAddress();
            if (mac != null) {
                int len = mac.length();
                if (len > 0) {
                    return mac;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return "";
    }


}
