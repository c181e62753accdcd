/*
 * Starts the reader plugin SDK with fully qualified login and recharge activity names. Any
 * Throwable from construction or startup is swallowed, so the app goes on without the reader.
 */
package com.evvenix.report;

import android.content.Context;

import com.evvenix.utils.AndroidApiUtils;
import com.imread.reader.PluginUtils;

public class ImreadHelper {
	private static String ACTION_LOGIN="com.evvenix.module.user.account.WoquBlankLoginActivity";

    private static String ACTION_RECHAGE="com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity";

    /**
     * Each init call replaces this static instance with a new one.
     */
    private static PluginUtils pluginUtils;

	public static void init(Context context){
		try {
			//初始化阅读功能
			pluginUtils = new PluginUtils(context);
			// Activity names are prefixed with the app's package name, e.g.
			// "<package>.com.evvenix.module.user.account.WoquBlankLoginActivity".
			pluginUtils.startSDK(AndroidApiUtils.getPackageName(context)+"."+ACTION_LOGIN,AndroidApiUtils.getPackageName(context)+"."+ACTION_RECHAGE,"","");
		}catch (Throwable throwable){
			
		}
	}
}
