/*
 * Reports facts about the running device by reading android.os.Build fields, running the getprop
 * command, asking the telephony and Wi-Fi system services, and checking the file system. Most of
 * the boolean checks are substring or case-insensitive matches against MODEL (through
 * getMachineName), BRAND, MANUFACTURER, PRODUCT or DISPLAY. Most checks sit inside a try/catch
 * that turns any exception, such as a null field, into false. Every method is static, shares no
 * state and can be called in any order.
 */
package com.evvenix.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class TelephoneUtil {

    public static String getMachineName() {
        return android.os.Build.MODEL;
    }

    public static int getSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * contains is case-sensitive, and the model only has to include the substring anywhere; an
     * exception such as a null MODEL is swallowed and leaves false.
     */
    public static boolean isMI2Moble() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("MI 2");
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * This check has no try/catch, so unlike its neighbours an exception from a null MODEL reaches
     * the caller. A model containing either two-letter substring anywhere returns true.
     */
    public static boolean isMIMoble() {
        return getMachineName().contains("HM") || getMachineName().contains("MI");
    }

    /**
     * Starts getprop as a child process and returns only the first line of its output. The result
     * is null when the command cannot be run (IOException) or when the output is empty, because
     * readLine returns null at end of stream.
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            // The property name is appended straight into the command text, so it is passed on as
            // whatever words it contains.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // Closing again after the close in the try block is harmless, since closing an already
            // closed BufferedReader does nothing; this path covers the case where readLine threw
            // before that close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    public static boolean isHTCPhone() {
        boolean flag = false;
        try {
            // Both strings are lower-cased, so the substring matches in any letter case, and a hit
            // in either the model or the manufacturer is enough.
            if (getMachineName().toLowerCase().contains("htc") || getManufacturer().toLowerCase().contains("htc")) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    // GT-S5830
    public static boolean is5830_Movbile() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("GT-S5830");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isI9100g_Movbile() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("i9100g");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isk860i_Movbile() {
        boolean flag = false;
        try {
            // The two contains calls cover a lower- and an upper-case first letter only; other
            // casings of the rest of the string do not match.
            if (TelephoneUtil.getMachineName().contains("k860i") || TelephoneUtil.getMachineName().contains("K860i")) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isS868t_Movbile() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("S868t");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isK900Movbile() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("K900");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isNote2() {
        boolean flag = false;
        try {
            // Either substring is enough, so this check is wider than isN719, which tests only the
            // second one.
            if (TelephoneUtil.getMachineName().contains("GT-N71") || TelephoneUtil.getMachineName().contains("SCH-N719")) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean is9300() {
        boolean flag = false;
        try {
            // Only a short prefix is tested, so any model containing those six characters followed
            // by anything else matches.
            flag = TelephoneUtil.getMachineName().contains("GT-I93");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isI939D() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("SCH-I939D");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isN719() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("SCH-N719");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isI9520() {
        boolean flag = false;
        try {
            // The result depends only on the substring tested here, whatever the method name
            // suggests.
            flag = TelephoneUtil.getMachineName().contains("GT-I9502");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isI9220() {
        boolean flag = false;
        try {
            flag = getMachineName().contains("i9220");
        } catch (Exception e) {

        }
        return flag;
    }

    public static boolean isFlyme() {
        boolean ret = false;
        // DISPLAY is checked for null before upper-casing, so a null field gives false without
        // relying on the catch used elsewhere.
        if (android.os.Build.DISPLAY != null && android.os.Build.DISPLAY.toUpperCase().contains("FLYME")) {
            ret = true;
        }
        return ret;
    }

    public static boolean isMeizu() {
        // Short-circuits in order: product, then display, then manufacturer, stopping at the first
        // true.
        return isMeizuProduct() || isFlyme() || isMeizuManufacturer();
    }

    private static boolean isMeizuManufacturer() {
        boolean ret = false;
        if (android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.toUpperCase().contains("MEIZU")) {
            ret = true;
        }
        return ret;
    }

    private static boolean isMeizuProduct() {
        boolean ret = false;
        if (android.os.Build.PRODUCT != null && android.os.Build.PRODUCT.toUpperCase().contains("MEIZU")) {
            ret = true;
        }
        return ret;
    }

    // M353
    public static boolean isM353() {
        boolean flag = false;
        try {
            // The substring is one character shorter than the model named in the comment, so every
            // model containing it matches, for example one ending in 1 or 5.
            flag = TelephoneUtil.getMachineName().contains("M35");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isMX4() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("MX4");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isMX1() {
        boolean flag = false;
        try {
            // The model is lower-cased before the search, so an upper-case M followed by 1 also
            // matches, and so does any longer model containing that pair; for example "AM10"
            // becomes "am10" and returns true.
            flag = TelephoneUtil.getMachineName().toLowerCase().contains("m1");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isC6802() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("C6802");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isHTCDesire() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("HTC Desire");
        } catch (Exception e) {
        }
        return flag;
    }
    
    public static boolean isNexus() {
        boolean flag = false;
        try {
            flag = TelephoneUtil.getMachineName().contains("Nexus");
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isMT_xt1033() {
        boolean ret = false;
        try {
            // Unlike the contains-based checks, both MODEL and BRAND must equal these values as
            // whole strings, ignoring case.
            if (android.os.Build.MODEL.equalsIgnoreCase("XT1033")
                    && android.os.Build.BRAND.equalsIgnoreCase("motorola"))
                ret = true;
        } catch (Exception ex) {

        }
        return ret;
    }
    public static boolean isHisense() {
        boolean ret = false;
        try {
            if (android.os.Build.BRAND.equalsIgnoreCase("Hisense") )
                ret = true;
        } catch (Exception ex) {

        }
        return ret;
    }
    public static boolean isAmazon() {
        boolean ret = false;
        try {
            // PRODUCT is lower-cased, but BRAND uses equals, so only that exact capitalisation of
            // the brand matches.
            if (android.os.Build.PRODUCT.toLowerCase().contains("amazon") || android.os.Build.BRAND.equals("Amazon") )
                ret = true;
        } catch (Exception ex) {

        }
        return ret;
    }

    public static boolean isCoolpad_8675() {
        boolean ret = false;
        try {
            // Whole-string, case-sensitive comparison: any difference in spacing or case gives
            // false.
            if (android.os.Build.MODEL.equals("Coolpad 8675"))
                ret = true;
        } catch (Exception ex) {

        }
        return ret;
    }

    public static boolean isSony_L50t() {
        boolean ret = false;
        try {
            if (android.os.Build.MODEL.equalsIgnoreCase("L50t")
                    && android.os.Build.BRAND.equalsIgnoreCase("Sony"))
                ret = true;
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * @Description: 获取手机IMEI号
     * @return:String
     */
    public static String getIMEI(Context ctx) {
        // Neither the service nor the result of getDeviceId is checked, and there is no try/catch,
        // so any exception the service raises goes straight to the caller.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getLocalMacAddress(Context ctx) {
        // There are no null checks on the service or on the connection info, so a missing Wi-Fi
        // service ends in a NullPointerException for the caller.
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 判断手机是否获取root权限
     * @return  true | false
     */
    public static boolean hasRootPermission() {
        // Only two fixed su paths are tested, and the first one found returns true at once.
        // Otherwise the method falls through to rootPermission, which stays false, and an
        // exception raised by exists also ends in false.
        boolean rootPermission = false;
        try {
            File file = new File("/system/bin/su");
            if (file.exists()) {
                return true;
            }
            file = new File("/system/xbin/su");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return rootPermission;
    }

    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // SDK_INT is already an int; Integer.valueOf boxes it and the assignment unboxes it,
            // so the value equals getSDKVersion.
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }
}
