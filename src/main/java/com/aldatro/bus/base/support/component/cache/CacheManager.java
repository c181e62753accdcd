/*
 * Lazily creates one shared FileCacheService for a tmp folder under the app's cache directory and
 * hands it out. That service maps file names to files in its folder, and on request it creates the
 * folder and an empty file.
 */
package com.aldatro.bus.base.support.component.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 缓存目录管理. 目前只有临时文件目录: &lt;cacheDir&gt;/tmp
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String TMP_DIR_NAME = "tmp";

    /**
     * Shared by all callers once created; it is never replaced or cleared here.
     */
    private static FileCacheService sTmpFileCacheService;

    /**
     * Synchronized so two threads cannot build two services. The application context is used so
     * that the static field never keeps a reference to the first caller's Activity.
     */
    public static synchronized FileCacheService getTmpFileCacheService(Context context) {
        if (sTmpFileCacheService == null) {
            sTmpFileCacheService = new FileCacheService(new File(context.getApplicationContext().getCacheDir(), TMP_DIR_NAME));
        }
        return sTmpFileCacheService;
    }

    /**
     * 一个目录下的文件
     */
    public static class FileCacheService {

        private final File mDir;

        FileCacheService(File dir) {
            mDir = dir;
        }

        public File getDir() {
            return mDir;
        }

        /**
         * @param name   文件名
         * @param create 为 true 时建好目录和空文件
         * @return 目录下名为 name 的文件
         */
        public File getFile(String name, boolean create) {
            File file = new File(mDir, name);
            // Failures are logged, not thrown. The File is returned either way, so callers should
            // check exists() before relying on it.
            if (create) {
                try {
                    if (!mDir.exists()) {
                        mDir.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "can not create " + file, e);
                }
            }
            return file;
        }
    }
}
