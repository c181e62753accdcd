/*
 * Reports how many bytes on external storage are available to the app, read through StatFs on the
 * storage root. Any exception along the way yields 0.
 */
package com.evvenix.dowaload.multiplex.download.extension;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class FileUtils {

    /**
     * 存储卡剩余空间（字节）
     */
    public static long getSdcardFreeSpace() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // A result of 0 cannot be told apart from a card that is really full.
            return 0;
        }
    }
}
