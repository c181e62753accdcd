/*
 * Holds one process-wide static flag, false until setIsLaterIM changes it, with no
 * synchronization.
 */
package com.evvenix.base;

public class AppStatus {

    private static boolean mIsLaterIM = false;

    public static boolean isIsLaterIM() {
        return mIsLaterIM;
    }

    public static void setIsLaterIM(boolean mIsLaterIM) {
        AppStatus.mIsLaterIM = mIsLaterIM;
    }

}
