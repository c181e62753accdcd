/*
 * Static analytics hooks taking a Context. The pause, resume, event and error methods have empty
 * bodies, and onItemEvent only puts the item id into a new Properties object under zybtj_click.
 */
package com.evvenix;

import android.content.Context;

import java.util.Properties;

public class MtaAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId, String... args) {
    }

    public static void onItemEvent(Context context, String eventId, String itemId) {
        new Properties().setProperty("zybtj_click", itemId);
    }

    public static void reportError(Context context, String errormsg) {
    }

}
