/*
 * Stores one boolean in a private SharedPreferences file. The context overload of
 * getSaveNetworkEnable reads it, and setSaveNetworkEnable flips it. A missing entry reads as
 * false. When the Wi-Fi check is on, the stored value only counts if the network type is not
 * "WIFI". The context-free overload uses the current activity from BaseActivity as its Context.
 */
package com.evvenix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.AndroidApiUtils;

/**
 * 节流模式下的全局状态标记.
 */

public class SaveNetworkEnableHelper {
    /**
     * Every read and the toggle use this preferences file name and the key below, so changing
     * either one loses the stored state.
     */
    private static String SAVENETWORK_SP_NAME     = "SAVENETWORK_SP_NAME";
    private static String SAVENETWORK_ENABLE_SP_KEY = "SAVENETWORK_ENABLE_SP_KEY";

    /**
     * 获取节流模式enable.
     *
     * @param context
     * @param isJudgeWifi 为 true 时，WIFI 下始终返回 false
     * @return 返回 省流模式的state.
     */
    public static boolean getSaveNetworkEnable(Context context, boolean isJudgeWifi) {
        boolean enable = false;
        if (isJudgeWifi) {
            String netType = AndroidApiUtils.GetNetworkType(context);
            // A null network type fails this equals check, so the stored value is read, the same
            // as on any non-WIFI network.
            if (!"WIFI".equals(netType)) {
                enable = context.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE).getBoolean
                        (SAVENETWORK_ENABLE_SP_KEY, false);
            }
        } else {
            enable = context.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE).getBoolean
                    (SAVENETWORK_ENABLE_SP_KEY, false);
        }
        return enable;
    }

    public static boolean getSaveNetworkEnable(boolean isJudgeWifi) {
        boolean enable = false;
        // With no current activity, it returns false without reading preferences.
        if (BaseActivity.getCurrentActivity() != null)
            enable = getSaveNetworkEnable(BaseActivity.getCurrentActivity(),isJudgeWifi);
        return enable;
    }

    /**
     * 改变当前状态并保存本地.
     *
     * @param context
     * @return 修改的状态
     */
    public static boolean setSaveNetworkEnable(Context context) {
        boolean orgEnable = context.getSharedPreferences(SAVENETWORK_SP_NAME, Context.MODE_PRIVATE).getBoolean
                (SAVENETWORK_ENABLE_SP_KEY, false);
        // Inverts the stored value. For example, a missing entry reads as false, so true is
        // written and returned.
        boolean enable = orgEnable ? false : true;
        SharedPreferences.Editor hardwareAcceleratedEnable = context.getSharedPreferences(SAVENETWORK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        hardwareAcceleratedEnable.putBoolean(SAVENETWORK_ENABLE_SP_KEY, enable);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate get already sees the new value.
        hardwareAcceleratedEnable.apply();
        return enable;
    }

}
