/*
 * Works out once whether the app was built debuggable and caches that answer; calls after the
 * first return the cached value whatever context they pass.
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evvenix.component.ComponentContext;

public class DebugUtil {

	private DebugUtil() {
	}
 
 
	private static Boolean sDebuggable;

	public static boolean isDebuggable(Context context) {

		if (sDebuggable == null) {
			ApplicationInfo appinfo = context.getApplicationInfo();
			sDebuggable = (appinfo != null && (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		return sDebuggable;
	}

	public static boolean isDebuggable() {
		return isDebuggable(ComponentContext.getContext());
	}

}
