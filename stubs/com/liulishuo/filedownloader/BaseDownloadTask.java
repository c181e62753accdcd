/*
 * Stand-in for the FileDownloader library (com.liulishuo.filedownloader, 1.x API): one download,
 * only the members this app calls. The file is written to "<path>.temp" and renamed to the path
 * when complete; a paused task started again (reuse() + start()) continues with an HTTP Range
 * request. A task whose file already exists completes at once.
 */
package com.liulishuo.filedownloader;

import android.os.SystemClock;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class BaseDownloadTask {

    /**
     * Status values of the library's FileDownloadStatus.
     */
    public static final byte STATUS_INVALID = 0;
    public static final byte STATUS_PENDING = 1;
    public static final byte STATUS_CONNECTED = 2;
    public static final byte STATUS_PROGRESS = 3;
    public static final byte STATUS_BLOCK_COMPLETE = 4;
    public static final byte STATUS_RETRY = 5;
    public static final byte STATUS_STARTED = 6;
    public static final byte STATUS_ERROR = -1;
    public static final byte STATUS_PAUSED = -2;
    public static final byte STATUS_COMPLETED = -3;

    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final int TIMEOUT_MS = 15000;

    private final FileDownloader mDownloader;
    private final String mUrl;
    private String mPath;
    private FileDownloadListener mListener;
    private Object mTag;
    private int mAutoRetryTimes = 0;

    private volatile byte mStatus = STATUS_INVALID;
    private volatile boolean mPauseRequested = false;
    /**
     * Bumped on every start, so a download thread of an earlier run that is still reading stops
     * instead of writing next to the new one.
     */
    private volatile int mGeneration = 0;
    private volatile long mSoFarBytes = 0;
    private volatile long mTotalBytes = 0;
    private volatile int mSpeed = 0;

    BaseDownloadTask(FileDownloader downloader, String url) {
        mDownloader = downloader;
        mUrl = url;
    }

    public BaseDownloadTask setPath(String path) {
        mPath = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public BaseDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        mAutoRetryTimes = autoRetryTimes;
        return this;
    }

    /**
     * The id here is a plain 31-based hash of url and path, so its value differs from the
     * library's, which hashes an MD5 digest of them; only the rule that equal url and path give
     * equal ids carries over.
     */
    public int getId() {
        String key = (mUrl == null ? "" : mUrl) + "|" + getPath();
        // the same url and path always give the same id, as in the library
        int hash = 0;
        for (int i = 0; i < key.length(); i++) {
            hash = 31 * hash + key.charAt(i);
        }
        return hash;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        if (mPath == null) {
            String root = FileDownloadUtils.getDefaultSaveRootPath();
            // With no path set, this stub names the file from the url's hashCode, while the
            // library names it by an MD5 of the url, so the two save to different files.
            String name = String.valueOf(mUrl == null ? 0 : mUrl.hashCode() & 0x7fffffff);
            return root == null ? name : new File(root, name).getPath();
        }
        return mPath;
    }

    public byte getStatus() {
        return mStatus;
    }

    /**
     * Bytes per millisecond, i.e. about KB/s.
     */
    public int getSpeed() {
        return mSpeed;
    }

    public int getSmallFileSoFarBytes() {
        return (int) Math.min(Integer.MAX_VALUE, mSoFarBytes);
    }

    public int getSmallFileTotalBytes() {
        return (int) Math.min(Integer.MAX_VALUE, mTotalBytes);
    }

    private boolean isRunning() {
        byte s = mStatus;
        return s == STATUS_PENDING || s == STATUS_STARTED || s == STATUS_CONNECTED || s == STATUS_PROGRESS
                || s == STATUS_RETRY || s == STATUS_BLOCK_COMPLETE;
    }

    /**
     * Lets a finished, paused or failed task be started again.
     */
    public boolean reuse() {
        if (isRunning()) {
            return false;
        }
        mStatus = STATUS_INVALID;
        mPauseRequested = false;
        mSpeed = 0;
        return true;
    }

    /**
     * @return the task id
     */
    public int start() {
        if (isRunning() || !mDownloader.addRunning(this)) {
            final FileDownloadListener listener = mListener;
            mDownloader.postMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.warn(BaseDownloadTask.this);
                }
            });
            return getId();
        }
        mPauseRequested = false;
        final int generation = ++mGeneration;
        final String path = getPath();
        final File target = new File(path);
        if (target.exists()) {
            mSoFarBytes = mTotalBytes = target.length();
            mStatus = STATUS_COMPLETED;
            mDownloader.removeRunning(this);
            final FileDownloadListener listener = mListener;
            mDownloader.postMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.completed(BaseDownloadTask.this);
                }
            });
            return getId();
        }
        File temp = new File(tempPathOf(path));
        mSoFarBytes = temp.exists() ? temp.length() : 0;
        mStatus = STATUS_PENDING;
        final int soFar = getSmallFileSoFarBytes();
        final int total = getSmallFileTotalBytes();
        postToListener(new Call() {
            @Override
            public void call(FileDownloadListener l) {
                l.pending(BaseDownloadTask.this, soFar, total);
            }
        });
        mDownloader.execute(new Runnable() {
            @Override
            public void run() {
                runDownload(path, generation);
            }
        });
        return getId();
    }

    /**
     * Stops the download; the listener hears paused.
     */
    public boolean pause() {
        if (!isRunning()) {
            return false;
        }
        mPauseRequested = true;
        mStatus = STATUS_PAUSED;
        mSpeed = 0;
        mDownloader.removeRunning(this);
        final int soFar = getSmallFileSoFarBytes();
        final int total = getSmallFileTotalBytes();
        postToListener(new Call() {
            @Override
            public void call(FileDownloadListener l) {
                l.paused(BaseDownloadTask.this, soFar, total);
            }
        });
        return true;
    }

    private boolean stopped(int generation) {
        return mPauseRequested || generation != mGeneration;
    }

    private void runDownload(String path, int generation) {
        if (stopped(generation)) {
            return;
        }
        mStatus = STATUS_STARTED;
        postToListener(new Call() {
            @Override
            public void call(FileDownloadListener l) {
                l.started(BaseDownloadTask.this);
            }
        });
        int retried = 0;
        while (true) {
            try {
                if (download(path, generation)) {
                    finishCompleted();
                }
                return;
            } catch (final Throwable e) {
                if (stopped(generation)) {
                    return;
                }
                if (retried < mAutoRetryTimes) {
                    retried++;
                    mStatus = STATUS_RETRY;
                    final int times = retried;
                    final int soFar = getSmallFileSoFarBytes();
                    postToListener(new Call() {
                        @Override
                        public void call(FileDownloadListener l) {
                            l.retry(BaseDownloadTask.this, e, times, soFar);
                        }
                    });
                    continue;
                }
                mStatus = STATUS_ERROR;
                mSpeed = 0;
                mDownloader.removeRunning(this);
                postToListener(new Call() {
                    @Override
                    public void call(FileDownloadListener l) {
                        l.error(BaseDownloadTask.this, e);
                    }
                });
                return;
            }
        }
    }

    /**
     * @return true when the file is complete, false when paused on the way
     */
    private boolean download(String path, int generation) throws IOException {
        File target = new File(path);
        File temp = new File(tempPathOf(path));
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long existing = temp.exists() ? temp.length() : 0;

        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(mUrl);
            int redirects = 0;
            while (true) {
                Proxy proxy = mDownloader.proxy();
                connection = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
                int connectTimeout = mDownloader.connectTimeoutMs();
                connection.setConnectTimeout(connectTimeout > 0 ? connectTimeout : TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setInstanceFollowRedirects(false);
                if (existing > 0) {
                    connection.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = connection.getResponseCode();
                if ((code == 301 || code == 302 || code == 303 || code == 307 || code == 308) && redirects < 5) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    connection = null;
                    if (location == null) {
                        throw new IOException("redirect without location: " + mUrl);
                    }
                    url = new URL(url, location);
                    redirects++;
                    continue;
                }
                break;
            }
            int code = connection.getResponseCode();
            final boolean isContinue;
            if (code == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
                isContinue = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                isContinue = false;
                existing = 0;
            } else if (code == 416 && existing > 0) {
                // the unfinished part is already the whole file
                connection.disconnect();
                connection = null;
                mSoFarBytes = mTotalBytes = existing;
                return renameTemp(temp, target);
            } else {
                throw new IOException("HTTP response code: " + code + ", url: " + mUrl);
            }
            long length = connection.getContentLength();
            mSoFarBytes = existing;
            mTotalBytes = length >= 0 ? existing + length : -1;
            if (stopped(generation)) {
                return false;
            }
            mStatus = STATUS_CONNECTED;
            final String etag = connection.getHeaderField("ETag");
            final int soFar0 = getSmallFileSoFarBytes();
            final int total0 = getSmallFileTotalBytes();
            postToListener(new Call() {
                @Override
                public void call(FileDownloadListener l) {
                    l.connected(BaseDownloadTask.this, etag, isContinue, soFar0, total0);
                }
            });

            in = connection.getInputStream();
            out = new FileOutputStream(temp, isContinue);
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastPost = 0;
            long speedStartTime = SystemClock.uptimeMillis();
            long speedStartBytes = mSoFarBytes;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (stopped(generation)) {
                    return false;
                }
                out.write(buffer, 0, n);
                mSoFarBytes += n;
                long now = SystemClock.uptimeMillis();
                if (now - speedStartTime >= 1000) {
                    mSpeed = (int) ((mSoFarBytes - speedStartBytes) / (now - speedStartTime));
                    speedStartTime = now;
                    speedStartBytes = mSoFarBytes;
                }
                if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                    lastPost = now;
                    postProgress();
                }
            }
            out.flush();
            if (mTotalBytes < 0) {
                mTotalBytes = mSoFarBytes;
            } else if (mSoFarBytes < mTotalBytes) {
                throw new IOException("connection closed after " + mSoFarBytes + " of " + mTotalBytes + " bytes");
            }
            if (stopped(generation)) {
                return false;
            }
            mStatus = STATUS_PROGRESS;
            postProgress();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return renameTemp(temp, target);
    }

    private boolean renameTemp(File temp, File target) throws IOException {
        if (target.exists() && !target.delete()) {
            throw new IOException("can not replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("can not rename " + temp + " to " + target);
        }
        return true;
    }

    private void postProgress() {
        mStatus = STATUS_PROGRESS;
        final int soFar = getSmallFileSoFarBytes();
        final int total = getSmallFileTotalBytes();
        postToListener(new Call() {
            @Override
            public void call(FileDownloadListener l) {
                // a pause that came in meanwhile wins
                if (mStatus == STATUS_PROGRESS || mStatus == STATUS_BLOCK_COMPLETE || mStatus == STATUS_COMPLETED) {
                    l.progress(BaseDownloadTask.this, soFar, total);
                }
            }
        });
    }

    private void finishCompleted() {
        mStatus = STATUS_BLOCK_COMPLETE;
        FileDownloadListener listener = mListener;
        if (listener != null) {
            try {
                listener.blockComplete(this);
            } catch (Throwable e) {
                mStatus = STATUS_ERROR;
                mDownloader.removeRunning(this);
                final Throwable error = e;
                postToListener(new Call() {
                    @Override
                    public void call(FileDownloadListener l) {
                        l.error(BaseDownloadTask.this, error);
                    }
                });
                return;
            }
        }
        mStatus = STATUS_COMPLETED;
        mSpeed = 0;
        mDownloader.removeRunning(this);
        postToListener(new Call() {
            @Override
            public void call(FileDownloadListener l) {
                l.completed(BaseDownloadTask.this);
            }
        });
    }

    private interface Call {
        void call(FileDownloadListener listener);
    }

    private void postToListener(final Call call) {
        final FileDownloadListener listener = mListener;
        if (listener == null) {
            return;
        }
        mDownloader.postMain(new Runnable() {
            @Override
            public void run() {
                call.call(listener);
            }
        });
    }

    static String tempPathOf(String path) {
        return path + ".temp";
    }
}
