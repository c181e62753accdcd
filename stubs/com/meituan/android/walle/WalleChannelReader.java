/*
 * Stand-in for Meituan Walle: WalleChannelReader. Walle reads the channel written into the APK's
 * signing block; there is no channelled APK here, so it returns DEFAULT_CHANNEL unless a test
 * sets another with setChannel.
 */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static final String DEFAULT_CHANNEL = "standin";

    private static String sChannel = DEFAULT_CHANNEL;

    public static String getChannel(Context context) {
        return sChannel;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }
}
