/*
 * Coordinates downloads of songs, animations and picture books, with at most one active download
 * per media type. Each download* entry point writes albums and records to the database through
 * MediaDbTask, notifies listeners with onWait, then calls downloadNextMedia, which reads the next
 * record, marks it as the type's current download and starts it through FileDownloader or
 * OuterVideoDownloader. mDownloadingMap holds each type's active record and mPauseReasonMap holds
 * why a type is paused; pauseAll, startAll, the Wi-Fi handler and resetPauseStatus all read and
 * change these two maps. init must run before any other call, because the maps, the listener list
 * and the context are created there.
 */
package com.aldatro.bus.multimedia_download;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.utils.FileUtils;
import com.evvenix.utils.NetworkUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;
import com.aldatro.bus.multimedia_download.task.DeleteAlbumAsyncTask;
import com.aldatro.bus.multimedia_download.task.DeleteRecordAsyncTask;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;
import com.aldatro.bus.multimedia_download.video.DownloadStateControl;
import com.aldatro.bus.multimedia_download.video.MyDownloadListener;
import com.aldatro.bus.multimedia_download.video.MyOuterVideoDownloadListener;
import com.aldatro.bus.multimedia_download.video.OuterDownloadTask;
import com.aldatro.bus.multimedia_download.video.OuterVideoDownloader;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 多媒体下载类
 *
 */
public class MediaDownloadManager {
    private static final String TAG = MediaDownloadManager.class.getSimpleName();
    /**
     * A type with an entry here is treated as paused. getCachePauseReason reports 0 for a missing
     * key, and downloadNextMedia only holds back a start when the reason is above 0.
     */
    private Map<Integer, Integer> mPauseReasonMap;//记录每个缓存类型的暂停原因
    /**
     * While a type has an entry here, downloadNextMedia returns at once, so a second download of
     * that type cannot start. startAll and resetPauseStatus clear the entry.
     */
    private Map<Integer, DownRecordInfo> mDownloadingMap;//记录每个缓存类型正在下载的任务
    private Context mContext;
    /**
     * This list is created in init and is shared with callers through getListeners. Every download
     * entry point sends onWait to each listener, and downloadNextMedia sends onCompleted.
     */
    private List<MediaDownloadListener> listeners;
    /**
     * These message codes are sent by the connectivity receiver and handled in mHandler.
     */
    private static final int MSG_NETWORK_WIFI_DISCONNECT = 1;
    private static final int MSG_NETWORK_WIFI_CONNECTED  = 2;
    private static MediaDownloadManager sInstance;
    /**
     * This is the last Wi-Fi state the handler saw, and it is first set in
     * registerNetwokStatusListener. The handler acts only when the state flips, so repeated
     * broadcasts with the same state do nothing.
     */
    private boolean isWifiConnect = false;

    private MediaDownloadManager() {
    }

    /**
     * The instance is created lazily under a class lock. Creating it also creates mHandler, which
     * is tied to the looper of the thread that first calls this method.
     */
    public static MediaDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * init must run once, before any other method, because the maps, the listener list and
     * mContext stay null until this point.
     */
    public void init(Application application) {
        mContext = application;
        listeners = new ArrayList<>();
        mDownloadingMap = new HashMap<>();
        mPauseReasonMap = new HashMap<>();

        DownloadGlobal.init(application);
        // Every FileDownloader connection uses this OkHttp client, which has a 5 second connect
        // timeout and ignores any system proxy.
        FileDownloader.init(mContext, new FileDownloadHelper.OkHttpClientCustomMaker() {
            @Override
            public OkHttpClient customMake() {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(5L, TimeUnit.SECONDS);
                builder.proxy(Proxy.NO_PROXY);
                return builder.build();
            }
        });
        // This allows at most 5 network threads inside FileDownloader at the same time across all
        // types, even though this class keeps only one task per type in mDownloadingMap.
        FileDownloader.getImpl().setMaxNetworkThreadCount(5);
        FileDownloadUtils.setDefaultSaveRootPath(DownloadGlobal.MEDIA_DOWNLOAD_ROOT_DIR);
        OuterVideoDownloader.getInstance().init(mContext);
        // The receiver is registered last, so mHandler can find the maps already created when a
        // broadcast arrives.
        registerNetwokStatusListener();

        //将上次未完成的下载记录状态置为暂停
        new Thread() {
            @Override
            public void run() {
                // The database read and the batch update run on a background thread so init does
                // not block. Records that were left downloading are given status -2, the same
                // status downloadNextMedia sets on a record it holds back because of a pause.
                List<DownRecordInfo> dbSongs = MediaDbTask.readAllDownloadingMedia(mContext);
                if (dbSongs != null && dbSongs.size() > 0) {
                    MediaDbTask.updateRecordDownloadStatusBatch(mContext, dbSongs, -2);
                }
            }
        }.start();
    }

    /**
     * The starting Wi-Fi state is captured before the receiver is registered, so the first
     * broadcast counts as a change only if the state really differs.
     */
    private void registerNetwokStatusListener(){
        isWifiConnect = NetworkUtils.isWifiConnect(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                        // With no active or available network, no message is sent. A full
                        // disconnect therefore leaves isWifiConnect and the downloads as they
                        // were; only a switch to another available network pauses them.
                        if (activeInfo != null && activeInfo.isAvailable()) {
                            if (!NetworkUtils.isWifiConnect(mContext)) {
                                mHandler.sendEmptyMessage(MSG_NETWORK_WIFI_DISCONNECT);
                            } else {
                                mHandler.sendEmptyMessage(MSG_NETWORK_WIFI_CONNECTED);
                            }
                        }
                    }
                }catch (Exception e){}
            }
        }, intentFilter);
    }

    /**
     * 网络状态改变
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                //从wifi切换到移动网络
                case MSG_NETWORK_WIFI_DISCONNECT:
                    if (isWifiConnect) {
                        isWifiConnect = false;
                        // Only the animation type reacts to network changes. Song and book
                        // downloads keep running on a mobile network.
                        int type = DownloadGlobal.MEDIA_TYPE_ANIM;
                        // The download is paused only if a type is active and not already paused.
                        // This keeps an existing reason, such as a manual pause, from being
                        // overwritten with the Wi-Fi reason.
                        if (mDownloadingMap.containsKey(type) && !mPauseReasonMap.containsKey(type)) {//运行时切换网络,则暂停下载
                            mPauseReasonMap.put(type, DownloadGlobal.PAUSE_REASON_WIFI_DISCONNECT);
                            FileDownloader.getImpl().pause(mDownloadingMap.get(type).getDownloadId());
                            OuterVideoDownloader.getInstance().pauseAllDownload();
                        }
                    }
                    break;
                //从移动网络切换到wifi
                case MSG_NETWORK_WIFI_CONNECTED:
                    if (!isWifiConnect) {
                        isWifiConnect = true;
                        int type = DownloadGlobal.MEDIA_TYPE_ANIM;
                        if (mPauseReasonMap.containsKey(type)) {
                            int pauseReason = mPauseReasonMap.get(type);
                            // A manual pause survives a return to Wi-Fi. Only a pause caused by
                            // this handler is resumed, through startAll, which clears both maps
                            // for the type.
                            if (pauseReason==DownloadGlobal.PAUSE_REASON_WIFI_DISCONNECT){//如果是移动网络导致的暂停，则自动重启下载
                                startAll(type);
                            }
                        }
                    }
                    break;
            }
        }
    };

    public Context getContext(){
        return mContext;
    }

    /**
     * The live list is returned, not a copy, so callers that add to or remove from it change who
     * is notified.
     */
    public List<MediaDownloadListener> getListeners(){
        return listeners;
    }

    public Map<Integer, DownRecordInfo> getDownloadingMap(){
        return mDownloadingMap;
    }

    public Handler getHandler(){
        return mHandler;
    }
    public void addMediaDownloadListener(MediaDownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeMediaDownloadListener(MediaDownloadListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取当前正在下载的缓存
     *
     * @param type
     * @return
     */
    public DownRecordInfo getCurrentCacheRecord(int type) {
        // This returns null when the type has no active or held-back record.
        return mDownloadingMap.get(type);
    }

    /**
     * 获取当前缓存类型的暂停原因
     *
     * @param type
     * @return
     */
    public int getCachePauseReason(int type) {
        // A missing entry returns 0, which every check in this class treats as "not paused".
        return mPauseReasonMap.containsKey(type) ? mPauseReasonMap.get(type) : 0;
    }

    /**
     * 设置当前缓存类型的暂停原因
     *
     * @param type
     * @param reason
     */
    public void putCachePauseReason(int type, int reason) {
        mPauseReasonMap.put(type, reason);
    }

    /**
     * 启动指定类型缓存
     *
     * @param mediaType
     */
    public void startAll(int mediaType) {
        mPauseReasonMap.remove(mediaType);
        mDownloadingMap.remove(mediaType);
        downloadNextMedia(mediaType, -1, 0);
    }

    /**
     * 暂停指定类型缓存
     *
     * @param mediaType
     */
    public void pauseAll(int mediaType) {
        try {
            if (mediaType >= 0) {
                DownRecordInfo record = mDownloadingMap.get(mediaType);
                if (record != null) {
                    if (record.isOuterVideo()) {
                        OuterVideoDownloader.getInstance().pauseAllDownload();
                    } else {
                        FileDownloader.getImpl().pause(record.getDownloadId());
                    }
                }
            } else {
                Set<Integer> keys = mDownloadingMap.keySet();
                for (int key : keys) {
                    mPauseReasonMap.put(key, DownloadGlobal.PAUSE_REASON_MANUAL);
                }
                FileDownloader.getImpl().pauseAll();
                OuterVideoDownloader.getInstance().pauseAllDownload();
            }
        } catch (Exception e) {
            Log.e(TAG, "exception while pauseAll!" + e);
        }
    }

    /**
     * 获取对应url的本地文件
     *
     * @param type
     * @param url
     * @return
     */
    public String getLocalMediaPath(int type, String url) {
        String cachedDir = DownloadGlobal.getMediaCachedDir(type);
        String filePath;
        if (TextUtils.isEmpty(cachedDir)) {
            filePath = "";
        } else {
            String videoName = FileUtils.urlToName(url);
            filePath = cachedDir + videoName;
            File file = new File(filePath);
            if (file != null && file.exists()) {

            } else {
                filePath = "";
            }
        }
        return filePath;
    }


    /**
     * 获取路径地址文件
     *
     * @return
     */
    public String getLocalVideoPath(String url, String orginUrl) {
        String result = "";
        int type = DownloadGlobal.MEDIA_TYPE_ANIM;
        if (TextUtils.isEmpty(orginUrl)) {
            result = getLocalMediaPath(type, url);
        } else {
            List<DownRecordInfo> localList = MediaDbTask.readRecordDownloadByUrl(mContext, orginUrl, type);
            if (localList != null && localList.size() > 0) {
                String cachedDir = DownloadGlobal.getMediaCachedDir(type);
                String videoName = FileUtils.urlToName(orginUrl);
                String filePath = cachedDir + videoName;
                File localFolderFile = new File(filePath);
                if (localFolderFile != null && localFolderFile.exists() && localFolderFile.isDirectory()) {
                    filePath += "/" + videoName + ".m3u8";
                    if (DownloadUtils.isFileExist(filePath)) {
                        result = filePath;
                    } else {
                        filePath = cachedDir + videoName + "/index.concat";
                        if (DownloadUtils.isFileExist(filePath)) {
                            result = filePath;
                        } else {//目录下的单个视频文件
                            filePath = cachedDir + videoName + "/" + videoName;
                            if (!DownloadUtils.isFileExist(filePath)) {
                                result = getLocalMediaPath(type, url);
                            } else {
                                result = filePath;
                            }
                        }
                    }
                }else{
                    result = getLocalMediaPath(type, url);
                }
            } else {
                result = getLocalMediaPath(type, url);
            }
        }
        return result;
    }

    /**
     * 获取多媒体文件所在目录
     *
     * @param type
     * @return
     */
    public String getLocalMediaPathDir(int type) {
        return DownloadGlobal.getMediaCachedDir(type);
    }

    /**
     * 是否下载URL
     *
     * @param type
     * @param recordId
     * @param albumId
     * @return
     */
    public boolean isMediaDownload(int type, String recordId, String albumId) {
        List<DownRecordInfo> dbList = MediaDbTask.readRecordById(mContext, type, recordId, albumId);
        if (dbList != null && dbList.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * 获取本地缓存歌曲状态
     * @param type
     * @param recordId
     * @param albumId
     * @return
     */
    public boolean isMediaDownloading(int type, String recordId, String albumId) {
        List<DownRecordInfo> list = MediaDbTask.readRecordById(mContext, type, recordId, albumId);
        if (list != null && list.size() > 0) {
            return list.get(0).getDownloadStatus() != -3;
        }
        return false;
    }

    /**
     * 根据类型取下载列表
     *
     * @param albumId
     */
    public Map<String, DownRecordInfo> getDownLoadedMedia(String albumId, int type) {
        List<DownRecordInfo> list = MediaDbTask.readRecordByAlbumId(mContext, albumId, type);
        if (list == null) {
            return null;
        }
        Map<String, DownRecordInfo> localMap = new HashMap<>();
        for (DownRecordInfo record : list) {
            if (record != null) {
                String recordId = record.getRecordId();
                if (!TextUtils.isEmpty(recordId)) {
                    localMap.put(recordId, record);
                }
            }
        }

        return localMap;
    }

    /**
     * 删除相册动画记录
     */
    public void deleteMultiAlbum(int type, List<DownAlbumInfo> downAlbumInfos, DeleteListener listener) {
        if (downAlbumInfos != null && downAlbumInfos.size() > 0) {
            DeleteAlbumAsyncTask deleteAlbumAsyncTask = new DeleteAlbumAsyncTask(type, downAlbumInfos, listener);
            deleteAlbumAsyncTask.execute();
        }
    }

    /**
     * 删除相册歌曲记录
     */
    public void deleteAlbum(int type, List<DownRecordInfo> downRecordInfos, DownAlbumInfo downAlbumInfo, DeleteListener listener) {
        if (downRecordInfos != null && downRecordInfos.size() > 0 && downAlbumInfo != null) {
            DeleteRecordAsyncTask task = new DeleteRecordAsyncTask(downRecordInfos, type, downAlbumInfo, listener);
            task.execute();
        }
    }

    /**
     * 专辑下载列表模式
     */
    public boolean downloadSong(List<SongAlbumSingle> data, MediaAlbumBean.MediaAlbumDetail albumInfo) {
        if (data == null || data.size() <= 0 || albumInfo == null) {
            return false;
        }

        if (!DownloadUtils.isSongSizeEnough(mContext, data)) {
            return false;
        }

        int type = DownloadGlobal.MEDIA_TYPE_SONG;

        //插入歌曲专辑到数据库
        int ret = MediaDbTask.insertAlbum(mContext, albumInfo, type);
        if (ret == 0) {
            //插入歌曲到数据库
            MediaDbTask.insertSongList(mContext, data, albumInfo.getId());
        }

        //等待状态
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onWait(type, albumInfo.getId());
            }
        }

        // The first song's id is used to resume after a manual pause. If the type was not manually
        // paused, preRecordId stays -1, and while another song is active, downloadNextMedia
        // returns at its guard.
        int preRecordId = resetPauseStatus(type, data.get(0).getId(), albumInfo.getId());
        downloadNextMedia(type, preRecordId, 0);
        return true;
    }

    /**
     * 专辑下载列表模式
     */
    public boolean downloadAnim(List<VideoAlbumListBean.VideoAlbumSingle> data, MediaAlbumBean.MediaAlbumDetail albumInfo) {
        if (data == null || data.size() <= 0 || albumInfo == null) {
            return false;
        }

        if (!DownloadUtils.isAnimSizeEnough(mContext, data)) {
            return false;
        }

        int type = DownloadGlobal.MEDIA_TYPE_ANIM;

        //插入视频专辑到数据库
        int ret = MediaDbTask.insertAlbum(mContext, albumInfo, type);
        if (ret == 0) {
            //插入视频到数据库
            MediaDbTask.insertAnimList(mContext, data, albumInfo.getId());
        }

        //等待状态
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onWait(type, albumInfo.getId());
            }
        }

        int preRecordId = resetPauseStatus(type, data.get(0).getId(), albumInfo.getId());
        downloadNextMedia(type, preRecordId, 0);
        return true;
    }

    /**
     * 绘本下载
     *
     * @param list
     * @param bookInfo
     * @param detail
     */
    public void downloadBook(List<PicBookListBean.PicBookReadBean> list, PicBookBean bookInfo, BooksAlbumBean.BooksAlbumDetail detail) {
        if (list == null || list.size() <= 0 || bookInfo == null) {
            return;
        }

        int type = DownloadGlobal.MEDIA_TYPE_BOOK;
        String albumId = "-1";
        if (detail != null) {
            albumId = detail.getId();
        }
        String bookId = bookInfo.getId();

        int ret = MediaDbTask.insertBookAlbum(mContext, detail, type);
        if (ret == 0) {
            ret = MediaDbTask.insertBook(mContext, bookInfo, albumId);
            if (ret == 0) {
                MediaDbTask.insertBookReadList(mContext, list, bookId);
            }
        }

        //等待状态
        if (listeners != null) {
            for (MediaDownloadListener listener : listeners) {
                listener.onWait(type, albumId);
            }
        }

        // A single page is downloaded directly with auto-next turned off, so the queue does not
        // move on when it ends. It is put into the type's slot without checking the guard used by
        // downloadNextMedia, so it replaces any record already there.
        if (list.size() == 1) {
            DownRecordInfo record = MediaDbTask.readBookReadRecord(mContext, type, list.get(0).getId(), bookId);
            if (record != null) {
                mDownloadingMap.put(type, record);
                String cachedDir = DownloadGlobal.getMediaCachedDir(type);
                String videoName = FileUtils.urlToName(record.getUrl());
                String filePath = cachedDir + videoName;
                MyDownloadListener listener = new MyDownloadListener(record, type);
                listener.setAutoDownloadNext(false);
                BaseDownloadTask task = FileDownloader.getImpl().create(record.getUrl());
                task.setPath(filePath);
                task.setListener(listener);
                task.setAutoRetryTimes(1);
                task.start();
            }
        } else {
            downloadNextMedia(type, -1, 0);
        }
    }

    /**
     * 下载下一个多媒体
     *
     * @param mediaType
     * @param preRecordId
     */
    public void downloadNextMedia(int mediaType, int preRecordId, long delayTime) {
        if (mDownloadingMap.get(mediaType) != null) {
            return;
        }
        DownRecordInfo recordInfo = null;
        if (mediaType == DownloadGlobal.MEDIA_TYPE_BOOK) {
            recordInfo = MediaDbTask.readNextDownloadBook(mContext, mediaType, preRecordId);
        } else {
            recordInfo = MediaDbTask.readNextDownloadMedia(mContext, mediaType, preRecordId);
        }

        if (recordInfo == null) {
            if (listeners != null) {
                for (MediaDownloadListener listener : listeners) {
                    listener.onCompleted(recordInfo, mediaType);
                }
            }
        } else {
            Log.e("dev", "downloadNextMedia type=" + mediaType + " RecordId=" + recordInfo.getRecordId());
            recordInfo.setDownloadStatus(3);
            mDownloadingMap.put(mediaType, recordInfo);
            final int type = mediaType;
            final DownRecordInfo finalRecordInfo = recordInfo;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pause reason is checked again when the delayed start runs, because a
                    // pause may have been requested during the delay. A held-back record gets
                    // status -2 and stays in the slot until startAll or resetPauseStatus clears
                    // it.
                    int pauseReason = getCachePauseReason(type);
                    //已暂停
                    if (pauseReason > 0) {
                        finalRecordInfo.setDownloadStatus(-2);
                        mDownloadingMap.put(type, finalRecordInfo);
                    } else {
                        if (finalRecordInfo.isOuterVideo()) {
                            OuterDownloadTask task = OuterVideoDownloader.getInstance().create(finalRecordInfo.getOriginUrl());
                            try {
                                // setVideoId parses recordId as an int. If the parse fails, or any
                                // other step throws, the record is reported through onError and
                                // the method is called again with this record's database id.
                                task.setVideoId(Integer.parseInt(finalRecordInfo.getRecordId()));
                                task.setSize(finalRecordInfo.getSize());
                                task.setPath(finalRecordInfo.getOuterVideoPath(), finalRecordInfo.getOuterVideoFileName());
                                task.setListener(new MyOuterVideoDownloadListener(finalRecordInfo, type));
                                task.start();
                            } catch (Exception e) {
                                Log.e(TAG, "exception while starting outer video download!" + e);
                                new DownloadStateControl().onError(finalRecordInfo, type, finalRecordInfo.getDownloadId());
                                downloadNextMedia(type, finalRecordInfo.getId(), 0);
                            }
                        } else {
                            String url = finalRecordInfo.getUrl();
                            if (finalRecordInfo.isOuterSong()) {
                                url = finalRecordInfo.getPlayUrl();
                            }
                            String cachedDir = DownloadGlobal.getMediaCachedDir(type);
                            // The local file name always comes from getUrl, even when an outer
                            // song downloads from getPlayUrl. An empty url gives an empty name, so
                            // the task path is just the cache directory.
                            String videoName = TextUtils.isEmpty(finalRecordInfo.getUrl()) ? "" : FileUtils.urlToName(finalRecordInfo.getUrl());
                            BaseDownloadTask task = FileDownloader.getImpl().create(url);
                            task.setPath(cachedDir + videoName);
                            task.setListener(new MyDownloadListener(finalRecordInfo, type));
                            // Each FileDownloader task retries once automatically before its
                            // listener sees an error.
                            task.setAutoRetryTimes(1);
                            task.start();
                        }
                    }
                }
            }, delayTime);
        }
    }

    /**
     * 重置下载暂停状态
     *
     * @param mediaType
     * @param recordId
     * @param albumId
     * @return
     */
    private int resetPauseStatus(int mediaType, String recordId, String albumId) {
        int preId = -1;
        if (mPauseReasonMap.containsKey(mediaType) && mPauseReasonMap.get(mediaType) == DownloadGlobal.PAUSE_REASON_MANUAL) {
            List<DownRecordInfo> list = MediaDbTask.readRecordById(mContext, mediaType, recordId, albumId);
            if (list != null && list.size() > 0) {
                preId = list.get(0).getId() - 1;
                mPauseReasonMap.remove(mediaType);
                mDownloadingMap.remove(mediaType);
            }
        }
        return preId;
    }
}
