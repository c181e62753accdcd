/*
 * Stand-in for the imread reader plugin SDK: PluginUtils. No reader: startSDK only keeps the
 * login and recharge activity names it was given.
 */
package com.imread.reader;

import android.content.Context;

public class PluginUtils {

    private static String[] sStartArgs;

    public PluginUtils(Context context) {
    }

    public void startSDK(String loginAction, String rechargeAction, String arg3, String arg4) {
        sStartArgs = new String[]{loginAction, rechargeAction, arg3, arg4};
    }

    public static String[] getStartArgs() {
        return sStartArgs;
    }
}
