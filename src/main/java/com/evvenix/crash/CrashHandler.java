/*
 * A singleton that, once init runs, becomes the default uncaught-exception handler. On a crash it
 * writes the thread name, device model, SDK level and stack trace to the crash log, then hands the
 * exception to the handler that was installed before. saveLog appends timestamped lines to
 * files/log/<type>.log in the app's files directory and does nothing until init has set that
 * directory. Because saveLog is synchronized, lines from concurrent writers do not interleave.
 */
package com.evvenix.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试包的崩溃处理：未捕获异常写入日志文件后交给系统默认处理；saveLog 追加调试日志。
 * 只有 init 之后(调试包)才写文件，日志位于应用私有目录 files/log/ 下。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mLogDir;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        mLogDir = new File(context.getFilesDir(), "log");
        // The previous handler must be read before this one is installed, or it would be lost for
        // the hand-off in uncaughtException.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        // The write runs synchronously on the crashing thread, so it finishes before control
        // passes to the previous handler.
        saveLog(LogType.CRASH, "thread:" + thread.getName() + " model:" + Build.MODEL
                + " sdk:" + Build.VERSION.SDK_INT + "\n" + writer.toString());
        // Without a previous handler the exception stops here, after being logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 追加一条日志到 files/log/<type>.log；未 init 时不记录
     */
    public synchronized void saveLog(LogType type, String message) {
        if (mLogDir == null) {
            return;
        }
        // If the directory cannot be created, the message is dropped silently.
        if (!mLogDir.exists() && !mLogDir.mkdirs()) {
            return;
        }
        // Each line starts with a yyyy-MM-dd HH:mm:ss stamp in the device's time zone, followed by
        // a space and the message.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        FileWriter fw = null;
        try {
            // The true flag opens the file in append mode, so the log grows across runs; nothing
            // here trims it.
            fw = new FileWriter(new File(mLogDir, type.getFileName() + ".log"), true);
            fw.write(time + " " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "saveLog failed", e);
        } finally {
            // Closing in finally releases the file handle even when the write failed.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
