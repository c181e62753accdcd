/*
 * Loads the native playhelper library once, when the class is first initialized, and exposes a
 * static method that passes its eight arguments unchanged to a native function returning a string.
 */
package com.youku.utils;

import android.util.Log;

public class PlayHelper {
    static {
        try {
            System.loadLibrary("playhelper");
        } catch(Exception e) {
            Log.v("PlayHelper", "failed to load playhelper.so");
            e.printStackTrace();
        }
    }

    /**
     * 通过 native 库 playhelper 生成加密地址
     */
    public static String getEncryptUrl(String uuid, String muid, String vid, String ct, String guid, String type, int bok, int encodeWay) {
	    // If the library did not load, calling this unlinked native method throws
	    // UnsatisfiedLinkError.
	    return nativeGetEncryptUrl(uuid, muid, vid, ct, guid, type, bok, encodeWay);
    }
    private static native String nativeGetEncryptUrl(String uuid, String muid, String vid, String ct, String guid, String type, int bok, int encodeWay);
}
