/*
 * Keeps an in-memory registry of VideoDownloadInfo entries keyed by video URL. The main map holds
 * every added entry, and two side maps split the entries into finished-like and
 * waiting-or-downloading groups. add stores an entry and sorts it into one side map by its state,
 * then works out status-bar counts. remove drops a URL from the three URL maps and deletes its
 * database row through SqlAdapter. The list and count queries read the side maps and keep only
 * entries that needCalPluginDownloadInfo accepts. Some methods are synchronized and the rest read
 * ConcurrentHashMaps directly.
 */
package com.evvenix.component;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.SqlAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadlistHelper {
    /**
     * 是否显示插件apk的下载信息
     */
    private static final boolean SHOW_PLUGIN_APK_DOWNLOADINFO = false;
    private final String TAG = DownloadlistHelper.class.getName();
    /**
     * Main map holding every entry passed to add, keyed by mVideoUrl. The other URL maps hold the
     * same objects.
     */
    private final Map<String, VideoDownloadInfo> mUrl2DownloadInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    /**
     * Entries whose state is complete, deleted or need-redownload.
     */
    private final Map<String, VideoDownloadInfo> mUrl2DownloadedInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    // 记录包含在等待和下载状态的下载
    private final Map<String, VideoDownloadInfo> mUrl2DownloadingInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private final Map<String, VideoDownloadInfo> mPackageName2DownloadInfoMap = new ConcurrentHashMap<String, VideoDownloadInfo>();
    /**
     * 按下载完成时间由新到旧排序
     */
    private static Comparator<VideoDownloadInfo> loadedTimeComparator = new Comparator<VideoDownloadInfo>() {
        @Override
        public int compare(VideoDownloadInfo object1, VideoDownloadInfo object2) {
            // Subtract and then take the sign, so newer entries sort first. With object1 finished
            // at 100 and object2 at 200, t is 100 and compare returns 1, which places object1
            // after object2.
            long t = object2.mDownloadFinishTime - object1.mDownloadFinishTime;
            return t > 0 ? 1 : t < 0 ? -1 : 0;
        }
    };

    /**
     * 按开始下载时间由新到旧排序
     */
    private static Comparator<VideoDownloadInfo> mStartLoadTimeComparator = new Comparator<VideoDownloadInfo>() {

        @Override
        public int compare(VideoDownloadInfo object1, VideoDownloadInfo object2) {
            // Same sign trick on start time, so the most recently started entry comes first.
            long t = object2.mStarttime - object1.mStarttime;
            return t > 0 ? 1 : t < 0 ? -1 : 0;
        }
    };

    /**
     * 下载项的类型；
     * <p>
     * 0: 未安装
     * <p>
     * 1: 已安装
     */
    public static final byte DOWNLOAD_TYPE_NOTINSTALL = 0;
    public static final byte DOWNLOAD_TYPE_INSTALLED = 1;

    /**
     * Clears only the in-memory maps. Database rows stay.
     */
    public synchronized void init() {
        mUrl2DownloadInfoMap.clear();
        mUrl2DownloadedInfoMap.clear();
        mUrl2DownloadingInfoMap.clear();
        mPackageName2DownloadInfoMap.clear();
    }

    /**
     * Entries without a usable URL are ignored. An entry with a URL already present replaces the
     * old one in the main map.
     */
    public synchronized void add(VideoDownloadInfo d) {
        if (d == null || d.mVideoUrl == null || d.mVideoUrl.length() == 0) {
            return;
        }
        mUrl2DownloadInfoMap.put(d.mVideoUrl, d);
        updateLoadedAndLoadingMapInfo(d.mVideoUrl, d);
    }

    /**
     * url must not be null, because ConcurrentHashMap rejects null keys. The database delete runs
     * even when the URL was unknown. The result is true only if the main map held the URL.
     */
    public synchronized boolean remove(String url) {
        VideoDownloadInfo d = mUrl2DownloadInfoMap.remove(url);
        mUrl2DownloadedInfoMap.remove(url);
        mUrl2DownloadingInfoMap.remove(url);
        SqlAdapter.getInstance().deleteDownloadInfo(url);
        return d != null;
    }

    public synchronized VideoDownloadInfo getDownloadInfoFromUrl(String url) {
        // The null and empty check keeps a null key away from the ConcurrentHashMap, which would
        // throw on it.
        return (url == null || url.length() == 0) ? null : mUrl2DownloadInfoMap.get(url);
    }

    /**
     * Moves the URL into exactly one side map. Complete, deleted and need-redownload go to the
     * finished map, and every other state goes to the downloading map. Because of the containsKey
     * checks, an object already stored there under the same URL stays in place, even after add
     * puts a newer object in the main map.
     */
    private void updateLoadedAndLoadingMapInfo(String url, VideoDownloadInfo d) {
        if ((d.getmState() == VideoDownloadInfo.STATE_COMPLE)
                || d.getmState() == VideoDownloadInfo.STATE_DELETED
                || d.getmState() == VideoDownloadInfo.STATE_NEED_REDOWNLOAD) {
            if (!mUrl2DownloadedInfoMap.containsKey(url)) {
                mUrl2DownloadedInfoMap.put(url, d);
            }

            mUrl2DownloadingInfoMap.remove(url);
        } else {
            mUrl2DownloadedInfoMap.remove(url);
            if (!mUrl2DownloadingInfoMap.containsKey(url)) {
                mUrl2DownloadingInfoMap.put(url, d);
            }
        }

        // 生成状态栏文案
        genStatusBarTextWithInfo(d);
    }

    /**
     * 更新状态栏
     *
     * @param info
     */
    public void refreshDownloadStatusBar(VideoDownloadInfo info) {
        if (null == info) {
            return;
        }
    }

    /**
     * 根据下载项信息生成状态栏文案
     *
     * @param dInfo
     */
    private void genStatusBarTextWithInfo(VideoDownloadInfo dInfo) {
        // type stays -1 unless the entry passes the filter and is downloading (0) or complete (1).
        int type = -1;
        String trikerText = null;

        if (dInfo != null && needCalPluginDownloadInfo(dInfo)) {
            switch (dInfo.getmState()) {
                case VideoDownloadInfo.STATE_DOWNLOADING:
                    type = 0;
                    break;
                case VideoDownloadInfo.STATE_COMPLE:
                    // The hasNotifyComplete guard makes the complete flag get set and saved
                    // through updateDownloadInfo only once, even if the same entry is added again.
                    if (!dInfo.hasNotifyComplete()) {
                        dInfo.setNotifyComplete();
                        updateDownloadInfo(dInfo);
                    }
                    type = 1;
                    break;
                default:
                    break;
            }
        }

        calDownloadStatusBar(type, trikerText);
    }

    private void calDownloadStatusBar(int type, String trikerText) {
        // Counts finished entries that pass the filter, are complete and have not been notified
        // yet.
        int downloadCompleNum = 0;
        for (VideoDownloadInfo dInfoCompleted : mUrl2DownloadedInfoMap.values()) {
            if (!needCalPluginDownloadInfo(dInfoCompleted)) {
                continue;
            }

            if (dInfoCompleted.getmState() == VideoDownloadInfo.STATE_COMPLE) {
                if (!dInfoCompleted.hasNotify()) {
                    downloadCompleNum++;
                }
            }
        }

        // Counts waiting entries that pass the filter.
        int downloadWaitNum = 0;
        List<VideoDownloadInfo> downloadingList = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info2 : mUrl2DownloadingInfoMap.values()) {
            if (info2.getmState() == VideoDownloadInfo.STATE_WAITTING) {
                if (needCalPluginDownloadInfo(info2)) {
                    downloadWaitNum++;
                }
            } else if (info2.getmState() == VideoDownloadInfo.STATE_DOWNLOADING) {
            }
        }
    }


    /**
     * 获取所有下载信息列表
     *
     * @return
     */
    public synchronized List<VideoDownloadInfo> getDownloadApk() {
        // Returns a new list, so callers can change it without touching the map. The order follows
        // ConcurrentHashMap iteration and is not sorted.
        List<VideoDownloadInfo> result = new ArrayList<VideoDownloadInfo>();

        VideoDownloadInfo d;
        for (Iterator<VideoDownloadInfo> iter = mUrl2DownloadInfoMap.values().iterator(); iter.hasNext(); ) {
            d = iter.next();
            result.add(d);
        }
        return result;
    }

    /**
     * Not synchronized. It reads a snapshot of the concurrent map, filters it, and sorts the
     * result with the newest start first.
     */
    public List<VideoDownloadInfo> getDownloadingApkInfoList() {
        List<VideoDownloadInfo> result = new ArrayList<VideoDownloadInfo>();

        VideoDownloadInfo d;
        for (Iterator<VideoDownloadInfo> iter = mUrl2DownloadingInfoMap.values().iterator(); iter.hasNext(); ) {
            d = iter.next();
            if (!needCalPluginDownloadInfo(d)) {
                continue;
            }

            result.add(d);
        }

        // 添加按开始下载时间由新到旧排序
        Collections.sort(result, mStartLoadTimeComparator);

        return result;
    }

    /**
     * 正在下载 等待下载的文件数
     *
     * @return
     */
    public int getDownloadingApkInfoCount() {
        // Applies the same filter as getDownloadingApkInfoList but only counts, without sorting.
        int count = 0;
        if (mUrl2DownloadingInfoMap != null) {
            VideoDownloadInfo d;
            for (Iterator<VideoDownloadInfo> iter = mUrl2DownloadingInfoMap.values().iterator(); iter.hasNext(); ) {
                d = iter.next();

                if (!needCalPluginDownloadInfo(d)) {
                    continue;
                }

                count++;
            }
        }
        return count;
    }

    /**
     * 正在下载中 等待下载的任务数
     *
     * @return
     */
    public int getDownloadingTaskCount() {
        int count = 0;
        if (mUrl2DownloadingInfoMap != null) {
            VideoDownloadInfo d;
            for (Iterator<VideoDownloadInfo> iter = mUrl2DownloadingInfoMap.values().iterator(); iter.hasNext(); ) {
                d = iter.next();

                // The downloading map holds every state that is not finished-like, so this check
                // keeps only the downloading and waiting entries.
                if (d.getmState() == VideoDownloadInfo.STATE_DOWNLOADING || d.getmState() == VideoDownloadInfo.STATE_WAITTING) {
                    if (needCalPluginDownloadInfo(d)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public void updateDownloadStartTime(String url, long time) {
        VideoDownloadInfo d = mUrl2DownloadInfoMap.get(url);
        // Only the first recorded start time sticks, because later calls see a non-zero mStarttime
        // and leave it unchanged.
        if (d != null && d.mStarttime == 0) {
            d.mStarttime = time;
        }
    }

    public void updateDownloadFinishTime(String url, long time) {
        VideoDownloadInfo d = mUrl2DownloadInfoMap.get(url);
        // Like the start time, mEndtime is set once, while it is still 0.
        if (d != null && d.mEndtime == 0) {
            d.mEndtime = time;
        }
    }

    public void updateDownloadUseTime(String url, long useTime) {
        VideoDownloadInfo d = mUrl2DownloadInfoMap.get(url);
        if (d != null) {
            // Adds to the running total, so calls with 300 and then 200 raise mUsedTime by 500.
            d.mUsedTime += useTime;
        }
    }

    public void updateDownloadInfo(final VideoDownloadInfo info) {
        VideoDownloadInfo d = mUrl2DownloadInfoMap.get(info.mVideoUrl);
    }

    public boolean needCalPluginDownloadInfo(VideoDownloadInfo info) {
        return false;
    }
}
