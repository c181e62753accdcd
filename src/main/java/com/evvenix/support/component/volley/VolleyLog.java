/*
 * Sends formatted debug and error messages to Android's Log under the shared TAG.
 */
package com.evvenix.support.component.volley;

import android.util.Log;

import java.util.Locale;

/** Logging helper class. */
public class VolleyLog {
    public static String TAG = "Volley";

    public static void d(String format, Object... args) {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    private static String buildMessage(String format, Object... args) {
        // With no arguments the format string is logged verbatim, so a stray percent sign in it is
        // not parsed. Locale.US keeps number formatting the same whatever the device locale.
        return (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
    }
}
