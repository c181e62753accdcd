/*
 * Drives a picture-book reader: it takes the archive URL and update time from the first entry of
 * the read list, downloads the archive through MediaDownloadManager, and unpacks it into a
 * directory per URL. It then parses the .lrc cue file into a time-sorted list of pages and plays
 * the narration through MusicPlayer while showing the matching picture. Work from the loading
 * thread, the download callbacks and the player callbacks reaches the UI only as messages to
 * BookReaderHandler, which updates the shared page state (mCurPicPath, mCurIndex) and calls
 * IPicBookReaderListener. A message repeated once a second compares the playback position with the
 * cue times, turning pages in auto mode or pausing at each page break in manual mode. Callers must
 * set the listener before initFileInfo, because queued messages are dropped while it is null, and
 * must call onDestroy to detach the listeners and stop playback.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.component.utils.LogUtil;
import com.evvenix.music.MusicPlayer;
import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.utils.FileUtils;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.sns.bean.SoundTrackBean;
import com.aldatro.bus.sns.tools.DownloadPicBookHelper;
import com.aldatro.bus.sns.tools.SharedPreferenceHelper;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 绘本阅读控制者 1.管理控制播放暂停音乐。2.读取歌词. 3.管理自动/手动模式。
 */
public class PicBookReaderControl {
    /**
     * 内部Handler处理播放页面控制
     */
    static class BookReaderHandler extends Handler {
        /**
         * These codes are instance fields, so the outer class reads them through mReaderHandler;
         * every message posted in this file uses one of them.
         */
        final int MSG_CODE_ONE = 1001;// 各种错误抛出
        final int MSG_CODE_TWO = 1002;// 第一页
        final int MSG_CODE_THREE = 1003;// 自动模式
        final int MSG_CODE_FOUR = 1004;// 手动模式
        final int MSG_CODE_FIVE = 1005;// 下载的进度
        final int MSG_CODE_SIX = 1006;// 暂停/开始
        final int MSG_CODE_SEVEN = 1007;// 阅读结束
        final int MSG_CODE_EIGHT = 1008;// 无音频
        /**
         * A weak reference, so a queued or delayed message does not keep the control alive; once
         * the control has been collected, messages are ignored.
         */
        WeakReference<PicBookReaderControl> mReaderControl;

        /**
         * The no-argument Handler constructor binds to the Looper of the calling thread, so all
         * cases below run on the thread that created the control, and that thread is where
         * mUiListener gets called.
         */
        BookReaderHandler(PicBookReaderControl readerControl) {
            mReaderControl = new WeakReference<PicBookReaderControl>(
                    readerControl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PicBookReaderControl myControl = mReaderControl.get();
            // onDestroy nulls mUiListener first, so any message still queued after teardown,
            // including the repeating poll, stops here without touching the UI.
            if (myControl == null || myControl.mUiListener == null) {
                LogUtil.v("PicBookReaderControl", "error myControl null");
                return;
            }
            switch (msg.what) {
            case MSG_CODE_ONE: {
                String errorMsg = (String) msg.obj;
                LogUtil.v("PicBookReaderControl", "error:" + errorMsg);
                myControl.mUiListener.showErrorView(errorMsg);
                break;
            }
            // The first page: obj is the picture name of the earliest cue, and the page number
            // shown is 1 of the track count. Playback starts only after the page is shown, and
            // onStartPlay does nothing when there is no audio.
            case MSG_CODE_TWO: {
                String picName = (String) msg.obj;
                String picPath = myControl.mDirPath + picName;
                myControl.mCurPicPath = picPath;
                myControl.mCurIndex = 0;
                myControl.mUiListener.showPicView(picPath, 1,
                        myControl.mTrackList.size());
                myControl.onStartPlay();
                break;
            }
            case MSG_CODE_THREE: {
                // The next poll is queued before any early return below, so the one-second polling
                // goes on even while the page does not change; the manual branch has to remove it
                // again to stop.
                myControl.mReaderHandler.sendEmptyMessageDelayed(
                        MSG_CODE_THREE, myControl.mCheckTime);
                long position = myControl.getCurPlayPosition();
                LogUtil.v("PicBookReaderControl", "MSG_CODE_THREE position:"
                        + position);
                if (position > 0) {
                    // The position is in milliseconds and the cues are in whole seconds, so
                    // integer division truncates; for example 7400 ms becomes 7 s.
                    // getPicNameByTime also leaves the chosen index in mTempIndex for the branches
                    // below.
                    String nextPicName = myControl.getPicNameByTime(position
                            / 1000);
                    String nextPicPath = myControl.mDirPath + nextPicName;

                    LogUtil.v("PicBookReaderControl",
                            "MSG_CODE_THREE nextPicPath:" + nextPicPath
                                    + " mCurPicPath:" + myControl.mCurPicPath);
                    // A null name (a position before the first cue) or the page already shown
                    // means nothing to do on this tick.
                    if (TextUtils.isEmpty(nextPicName)
                            || nextPicPath.equals(myControl.mCurPicPath)) {
                        return;
                    }
                    LogUtil.v("PicBookReaderControl", "MSG_CODE_THREE isAuto:"
                            + myControl.mIsAutoModel);
                    // Auto mode turns the page at once, using the index found by the lookup above;
                    // the page number shown is one-based.
                    if (myControl.mIsAutoModel) {
                        myControl.mCurPicPath = nextPicPath;
                        myControl.mCurIndex = myControl.mTempIndex;
                        myControl.mUiListener.showPicView(nextPicPath,
                                myControl.mCurIndex + 1,
                                myControl.mTrackList.size());
                    } else {// 需要手动
                        // Manual mode stops at each page break: the audio pauses and the user has
                        // to turn the page, which arrives as MSG_CODE_FOUR.
                        myControl.onPausePlay();
                        myControl.mUiListener.showPlayView(false);
                        // onPausePlay removes the poll only while the player reports playing, so
                        // the tick queued at the top of this case is removed here as well;
                        // otherwise polling would keep running while paused.
                        if (myControl.mReaderHandler.hasMessages(MSG_CODE_THREE)) {
                            myControl.mReaderHandler
                                    .removeMessages(MSG_CODE_THREE);
                        }
                    }
                }
                break;
            }
            // A page jump from playLastPage or playNextPage; getPicNameByIndex has already set
            // mTempIndex and mJumpTime for the target page, so they must be read here before
            // another lookup overwrites them.
            case MSG_CODE_FOUR: {
                String jumpPicName = (String) msg.obj;
                String jumpPicPath = myControl.mDirPath + jumpPicName;
                myControl.mCurPicPath = jumpPicPath;
                myControl.mCurIndex = myControl.mTempIndex;
                myControl.mUiListener.showPicView(jumpPicPath,
                        myControl.mCurIndex + 1, myControl.mTrackList.size());
                if (myControl.isMusicPlaying()) {
                    LogUtil.v("PicBookReaderControl",
                            "MSG_CODE_FOUR PLAY mCurPicPath:"
                                    + myControl.mCurPicPath + " mJumpTime:"
                                    + myControl.mJumpTime);
                    // mJumpTime is the cue time in seconds and seekPlay takes milliseconds; for
                    // example a cue at 12 s seeks to 12000.
                    myControl.seekPlay(myControl.mJumpTime * 1000);
                } else if (myControl.isMusicPause()) {
                    LogUtil.v("PicBookReaderControl",
                            "MSG_CODE_FOUR PAUSE mCurPicPath:"
                                    + myControl.mCurPicPath + " mJumpTime:"
                                    + myControl.mJumpTime);
                    // A paused player is resumed before seeking, so turning a page in manual mode
                    // also restarts the narration from that page's cue.
                    myControl.mUiListener.showPlayView(true);
                    myControl.onResumePlay();
                    myControl.seekPlay(myControl.mJumpTime * 1000);
                } else { // 无音乐
                    LogUtil.v("PicBookReaderControl",
                            "MSG_CODE_FOUR no music mCurPicPath:"
                                    + myControl.mCurPicPath + " mJumpTime:"
                                    + myControl.mJumpTime);
                }
                break;
            }
            case MSG_CODE_FIVE: {
                String loadingMsg = (String) msg.obj;
                myControl.mUiListener.showLoadingMsg(loadingMsg);
                break;
            }
            case MSG_CODE_SIX: {
                // Each sender puts a Boolean here: true from onStartPlay and onResumePlay, false
                // from the pause paths.
                boolean isPlaying = (Boolean) msg.obj;
                myControl.mUiListener.showPlayView(isPlaying);
                break;
            }
            case MSG_CODE_SEVEN: {
                myControl.mUiListener.showPlayOverView();
                break;
            }
               case MSG_CODE_EIGHT: {
                myControl.mUiListener.showNoAudioModel();
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Every UI call goes through this, and only from handleMessage or the UI thread; null after
     * onDestroy.
     */
    private IPicBookReaderListener mUiListener;// 接口

    private Context mContext;
    /**
     * The first .lrc file found in mDirPath, set by getLrcFileExist; mIsLrcExist records whether
     * it was found.
     */
    private File mLrcFile; // 歌词/配音文件
    private boolean mIsLrcExist;
    /**
     * False when the cue file names no audio, the named file is missing, or the player reported an
     * error; most playback methods do nothing while it is false.
     */
    private boolean mIsAudioExist;// 音乐文件是否存在
    private BookReaderHandler mReaderHandler;
    /**
     * Interval in milliseconds between playback-position polls (MSG_CODE_THREE).
     */
    private final int mCheckTime = 1000;
    private MusicPlaybackTrack mAudioPlayTrack;
    private String mDownUrl;// 下载地址
    private long mUpdateTime;// 更新时间
    /**
     * The unpack directory, ending in "/", so picture and audio names are appended straight to it;
     * set on the loading thread in initFileInfo.
     */
    private String mDirPath;// 文件目录
    /**
     * Cues sorted by ascending time; list index i is page i + 1. It stays empty until a completed
     * download has been parsed.
     */
    private List<SoundTrackBean> mTrackList; // tag的文件歌词
    private final String mDirPrefix = "reader_";
    /**
     * Audio file name taken from the "file:" line of the cue file.
     */
    private String mFileName;
    /**
     * Full path of the picture shown now; the poll compares against it to detect a page change.
     */
    private String mCurPicPath;
    private int mCurIndex;
    /**
     * Index chosen by the most recent getPicNameByTime or getPicNameByIndex call; the handler
     * copies it into mCurIndex when a page is shown.
     */
    private int mTempIndex;
    /**
     * Cue time in seconds of the page chosen by the last getPicNameByIndex call, used as the seek
     * target for page jumps.
     */
    private int mJumpTime;
    private boolean mIsPlayOver;// 是否播放结束
    private boolean mIsActivityPause;
    private boolean mIsAutoModel;// 是否自动阅读
    private String mBookId;
    private MediaDownloadListener mDownloadListener;

    public PicBookReaderControl(Context context, boolean isAutoModel,
            String bookId) {
        mContext = context;
        // Only the first entry of the read list is used; with an empty or null list mDownUrl stays
        // null and initFileInfo reports an error.
        List<PicBookListBean.PicBookReadBean> downList = DownloadPicBookHelper
                .getInstance().getReadBookList();
        if (downList != null && downList.size() != 0) {
            PicBookListBean.PicBookReadBean downDetail = downList.get(0);
            if (downDetail != null) {
                mDownUrl = downDetail.getUrl();// 下载地址
                try {
                    // A parse failure leaves mUpdateTime at 0, which checkUpdateZipFile treats as
                    // already up to date whenever the stored time is 0 or more.
                    mUpdateTime = downDetail.getUpdateTime();// 更新时间
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        mBookId = bookId;
        mIsAutoModel = isAutoModel;// 是否自动
        mTrackList = new ArrayList<SoundTrackBean>();
        // Created last, after the fields it reads, and on the constructing thread, which decides
        // where messages are handled.
        mReaderHandler = new BookReaderHandler(this);
    }

    public void setCallBackListener(IPicBookReaderListener readerListener) {
        mUiListener = readerListener;
    }

    /**
     * 首先进行文件的校验，key为由下载地址得到的文件名
     */
    public void initFileInfo() {
        // Without a URL the error is posted and no loading thread is started.
        if (TextUtils.isEmpty(mDownUrl)) {
            Message errorMsg = new Message();
            errorMsg.what = mReaderHandler.MSG_CODE_ONE;
            errorMsg.obj = "下载地址为空";
            mReaderHandler.sendMessage(errorMsg);
        } else {
            if (mUiListener != null) {
                mUiListener.showLoadingView();
            }
            // The path check, file deletion and download request run off the calling thread; the
            // results come back through the download listener and the handler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String zipDir = MediaDownloadManager.getInstance()
                            .getLocalMediaPathDir(DownloadGlobal.MEDIA_TYPE_BOOK);
                    // One directory per URL, for example zipDir + "reader_" + urlToName(url) +
                    // "/"; it must be set before checkUpdateZipFile, which may clear it.
                    mDirPath = zipDir + mDirPrefix + FileUtils.urlToName(mDownUrl)
                            + "/";
                    // The check runs first for its side effects: stale files are removed and the
                    // new time is stored. Both outcomes then continue with the download request.
                    if (checkUpdateZipFile()) {
                        // 旧文件已在checkUpdateZipFile中清除，重新走下载逻辑
                        downloadZipFile();
                    } else {
                        downloadZipFile();
                    }
                }

            }.start();
        }
    }

    /**
     * Compares the update time stored under the URL-derived key with mUpdateTime. For example, a
     * stored 100 and a current 100 mean no update. With a stored 100 and a current 150, the
     * archive and the unpacked files are deleted, 150 is stored, and true is returned.
     */
    private boolean checkUpdateZipFile() {
        boolean needUpdate = true;
        SharedPreferenceHelper preHelper = new SharedPreferenceHelper(mContext);
        String nameKey = FileUtils.urlToName(mDownUrl);
        long lastTime = preHelper.getLongData(nameKey);
        if (lastTime >= mUpdateTime) {// 不需要更新
            needUpdate = false;
        } else {// 需要更新清除历史文件
            String lastPath = MediaDownloadManager.getInstance()
                    .getLocalMediaPath(DownloadGlobal.MEDIA_TYPE_BOOK, mDownUrl);
            File lastFile = new File(lastPath);
            if (lastFile != null && lastFile.exists()) {// 删除文件
                boolean fileDel = lastFile.delete();
                LogUtil.v("PicBookReaderControl", "file del:" + fileDel);
            }
            File lastDir = new File(mDirPath);
            if (lastDir != null && lastDir.exists()) {
                boolean dirDel = FileUtils.deleteAllFileInFolder(mDirPath);
                LogUtil.v("PicBookReaderControl", "dir del:" + dirDel);
            }
            // The new time is stored before any download finishes, so a later call sees the book
            // as current even if this download fails.
            preHelper.setLongData(nameKey, mUpdateTime);
        }
        return needUpdate;
    }

    /**
     * Besides the directory check, this has the side effect of setting mLrcFile through
     * getLrcFileExist, which analysisLrcFile depends on.
     */
    private boolean isReadableFileExist() {
        File dirFile = new File(mDirPath);
        return dirFile != null && dirFile.exists() && getLrcFileExist();
    }

    /**
     * True only for an existing regular file at the manager's local path for this URL.
     */
    private boolean isZipFileExist() {
        boolean flag = false;
        String zipPath = MediaDownloadManager.getInstance().getLocalMediaPath(
                DownloadGlobal.MEDIA_TYPE_BOOK, mDownUrl);
        if (!TextUtils.isEmpty(zipPath)) {
            File zipFile = new File(zipPath);
            if (zipFile != null && zipFile.exists() && !zipFile.isDirectory()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 查找是否存在.lrc文件
     */
    private boolean getLrcFileExist() {
        File downFile = new File(mDirPath);
        mIsLrcExist = downFile.exists() && downFile.isDirectory();
        if (!mIsLrcExist) {
            return mIsLrcExist;
        }
        // Only regular files ending in ".lrc" directly in mDirPath count; subdirectories are not
        // searched.
        File[] files = downFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                if (!file.isDirectory() && file.getName().endsWith(".lrc")) {
                    return true;
                } else {
                    return false;
                }
            }

        });
        if (files == null || files.length == 0) {
            mIsLrcExist = false;
        } else {
            mIsLrcExist = true;
            // With several .lrc files, whichever listFiles returns first is used, and that order
            // is not specified.
            mLrcFile = files[0];
        }
        return mIsLrcExist;
    }

    /**
     * 初始化本地文件相关信息
     */
    private void initLocalFileInfo() {
        // Parsing must come first: it fills mTrackList for the picture check and sets mFileName
        // for the audio check.
        analysisLrcFile();
        if (mTrackList == null || mTrackList.size() == 0) {
            Message errorMsg = new Message();
            errorMsg.what = mReaderHandler.MSG_CODE_ONE;
            errorMsg.obj = "音轨文件错误";
            mReaderHandler.sendMessage(errorMsg);
            return;
        }
        // Checks only the first page's picture; later pictures are not checked here.
        boolean mIsPicExist = isPicturesExist();
        if (!mIsPicExist) {
            Message errorMsg = new Message();
            errorMsg.what = mReaderHandler.MSG_CODE_ONE;
            errorMsg.obj = "图片文件不存在";
            mReaderHandler.sendMessage(errorMsg);
            return;
        } else {
            // A missing audio file is not an error; the book is then read without narration and
            // playFirstPage signals MSG_CODE_EIGHT.
            mIsAudioExist = isAudioFileExist();
            initPlayAudio();
        }
    }

    /**
     * 首先读取lrc文件解析
     */
    private void analysisLrcFile() {
        if (!mIsLrcExist) {
            return;
        }
        // An empty file returns before the clear below, so an earlier track list would survive.
        String lrcInfo = FileUtils.getStringFromFile(mLrcFile);
        if (TextUtils.isEmpty(lrcInfo)) {
            return;
        }
        // Each line is either "[file:name]", which names the audio, or "[time]picture", where time
        // is "s", "m:s" or "h:m:s".
        String[] infoArray = lrcInfo.split("\n");
        mTrackList.clear();
        for (String regexString : infoArray) {
            if (regexString == null) {
                continue;
            }
            regexString = regexString.trim();
            if (regexString.length() == 0) {
                continue;
            }
            final String startTag = "[";
            String endTag = "]";
            String nameMatch = "file:";
            int startIndex = regexString.indexOf(startTag);
            int endIndex = regexString.indexOf(endTag);
            int nameIndex = regexString.indexOf(nameMatch);
            if (nameIndex != -1) {
                // For "[file:story.mp3]" the name runs from just past "file:" to the first "]",
                // giving "story.mp3".
                nameIndex = nameIndex + nameMatch.length();
                if (nameIndex < regexString.length()) {
                    mFileName = regexString.substring(nameIndex, endIndex);
                }
            } else {
                // Lines without brackets give -1 for both indexes and fail this test, so they are
                // skipped.
                if (startIndex < endIndex) {
                    // Everything after the first "]" is the picture name; for "[01:05]p2.jpg" that
                    // is "p2.jpg".
                    String picName = regexString.substring(endIndex + 1);
                    String timeInfo = regexString.substring(startIndex + 1,
                            endIndex);
                    String[] times = timeInfo.split(":");
                    if (times == null || times.length == 0) {
                        continue;
                    }
                    int trackTime = -1;
                    int hour = -1;
                    int minute = -1;
                    int second = -1;
                    switch (times.length) {
                    case 1:
                        try {
                            // 空值检查
                            if (times[0] == null
                                    || times[0].trim().length() == 0) {
                                // Inside the switch, continue skips to the next line of the file,
                                // not just out of the switch.
                                continue;
                            }
                            // A number that fails to parse leaves trackTime at -1, so the line is
                            // dropped by the check below.
                            trackTime = Integer.valueOf(times[0].trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            // 空值检查
                            if (times[0] == null || times[1] == null
                                    || times[0].trim().length() == 0
                                    || times[1].trim().length() == 0) {
                                continue;
                            }
                            minute = Integer.valueOf(times[0].trim());
                            second = Integer.valueOf(times[1].trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // For "[01:05]" this gives 1 * 60 + 5 = 65 seconds.
                        trackTime = minute * 60 + second;
                        break;
                    case 3:
                        try {
                            // 空值检查
                            if (times[0] == null || times[1] == null
                                    || times[2] == null
                                    || times[0].trim().length() == 0
                                    || times[1].trim().length() == 0
                                    || times[2].trim().length() == 0) {
                                continue;
                            }
                            hour = Integer.valueOf(times[0].trim());
                            minute = Integer.valueOf(times[1].trim());
                            second = Integer.valueOf(times[2].trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // For "[1:00:10]" this gives 3600 + 0 + 10 = 3610 seconds.
                        trackTime = hour * 60 * 60 + minute * 60 + second;
                        break;
                    default:
                        break;
                    }
                    // Negative times are dropped, and so is a field count above three, which
                    // leaves trackTime at -1.
                    if (trackTime >= 0) {
                        SoundTrackBean trackBean = new SoundTrackBean();
                        trackBean.setTime(trackTime);
                        trackBean.setPic_name(picName);
                        mTrackList.add(trackBean);
                    }
                }
            }
        }
        if (mTrackList.size() > 1) {
            // Sorted ascending by time, because getPicNameByTime and the page numbering assume
            // that order regardless of the order of lines in the file.
            Collections.sort(mTrackList, new Comparator<SoundTrackBean>() {
                @Override
                public int compare(SoundTrackBean st1, SoundTrackBean st2) {
                    return st1.getTime() - st2.getTime();
                }

            });
        }
    }

    private boolean isAudioFileExist() {
        boolean flag = false;
        // mFileName is null when the cue file has no "file:" line, and then the book has no audio.
        if (TextUtils.isEmpty(mDirPath) || TextUtils.isEmpty(mFileName)) {
            return flag;
        }
        String path = mDirPath + mFileName;
        File audioFile = new File(path);
        if (audioFile != null && audioFile.exists()) {
            flag = true;
        }
        return flag;
    }

    private boolean isPicturesExist() {
        boolean flag = false;
        // Also resets mTempIndex to 0 as a side effect of the lookup.
        String picName = getPicNameByTime(0);
        if (TextUtils.isEmpty(picName)) {
            return flag;
        }
        String path = mDirPath + picName;
        File picFile = new File(path);
        if (picFile != null && picFile.exists()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 下载ZIP文件
     */
    private void downloadZipFile() {
        MediaDownloadManager downloadManager = MediaDownloadManager
                .getInstance();
        // The listener is created and registered only once, so repeated calls reuse it instead of
        // adding duplicates; onDestroy unregisters it.
        if (mDownloadListener == null) {
            mDownloadListener = new MediaDownloadListener() {
                @Override
                public void onWait(int type, String albumId) {
                }

                @Override
                public void onStart(DownRecordInfo recordInfo, int type) {
                    LogUtil.v("PicBookReaderControl", "download onStart");
                }

                @Override
                public void onProgress(DownRecordInfo recordInfo, int type) {
                    // Progress for other media types is ignored; the percent is sent as text, for
                    // example "42%".
                    if (DownloadGlobal.MEDIA_TYPE_BOOK == type) {
                        Message errorMsg = new Message();
                        errorMsg.what = mReaderHandler.MSG_CODE_FIVE;
                        errorMsg.obj = recordInfo.getDownloadPercent() + "%";
                        mReaderHandler.sendMessage(errorMsg);
                    }
                }

                @Override
                public void onCompleted(DownRecordInfo recordInfo, int type) {
                    LogUtil.v("PicBookReaderControl",
                            "download onCompleted type:" + type);
                    // An empty track list means no book has been loaded yet, so a completion
                    // reported after loading does not reset the reader.
                    if (DownloadGlobal.MEDIA_TYPE_BOOK == type && mTrackList.isEmpty()) {// 阅读已下载
                        // Unpacked files from an earlier download are used as they are; the
                        // archive is unpacked only when no readable directory exists.
                        if (isReadableFileExist()) {
                            initLocalFileInfo();// 初始化文件并播放
                            playFirstPage();
                        } else {
                            // unZipFile clears the directory first, so a failed unpack leaves
                            // nothing half-read behind.
                            if (!unZipFile()) {
                                Message errorMsg = new Message();
                                errorMsg.what = mReaderHandler.MSG_CODE_ONE;
                                errorMsg.obj = "解压失败";
                                mReaderHandler.sendMessage(errorMsg);
                            } else {
                                if (isReadableFileExist()) {
                                    initLocalFileInfo();
                                    playFirstPage();
                                } else {
                                    Message errorMsg = new Message();
                                    errorMsg.what = mReaderHandler.MSG_CODE_ONE;
                                    errorMsg.obj = "文件解析失败";
                                    mReaderHandler.sendMessage(errorMsg);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPaused(DownRecordInfo recordInfo, int type) {
                    LogUtil.v("PicBookReaderControl", "download onPaused");
                }

                @Override
                public void onError(DownRecordInfo recordInfo, int type) {
                    LogUtil.v("PicBookReaderControl",
                            "download onError type:" + type);
                    if (DownloadGlobal.MEDIA_TYPE_BOOK == type) {
                        Message errorMsg = new Message();
                        errorMsg.what = mReaderHandler.MSG_CODE_ONE;
                        errorMsg.obj = "下载失败";
                        mReaderHandler.sendMessage(errorMsg);
                    }
                }

                @Override
                public void onDelete(int type, DownRecordInfo recordInfo,
                        DownAlbumInfo albumInfo, boolean isAlbumDeleted) {
                    LogUtil.v("PicBookReaderControl", "download onDelete");
                }
            };
            downloadManager.addMediaDownloadListener(mDownloadListener);
        }
        // Without a stored book detail, a bean carrying only the book id is passed instead.
        if (DownloadPicBookHelper.getInstance().getPicBookDetail() == null) {
            PicBookBean bookDetail = new PicBookBean();
            bookDetail.setId(mBookId);
            downloadManager.downloadBook(DownloadPicBookHelper.getInstance()
                    .getReadBookList(), bookDetail, DownloadPicBookHelper
                    .getInstance().getBookAlbumDetail());
        } else {
            downloadManager.downloadBook(DownloadPicBookHelper.getInstance()
                    .getReadBookList(), DownloadPicBookHelper.getInstance()
                    .getPicBookDetail(), DownloadPicBookHelper.getInstance()
                    .getBookAlbumDetail());
        }
    }

    /**
     * 解压缩zip文件
     */
    private boolean unZipFile() {
        // Reads the archive from the manager's local path for this URL and unpacks it into
        // mDirPath after emptying that directory.
        String zipPath = MediaDownloadManager.getInstance().getLocalMediaPath(
                DownloadGlobal.MEDIA_TYPE_BOOK, mDownUrl);
        File zipFile = new File(zipPath);
        // 解压缩
        File sourceDir = new File(mDirPath);
        if (sourceDir != null && sourceDir.exists()) {
            FileUtils.deleteAllFileInFolder(mDirPath);
        }
        return FileUtils.unzip(zipFile, sourceDir);
    }

    /**
     * 播放第一页
     */
    private void playFirstPage() {
        // Cue 0 after sorting is the earliest one. MSG_CODE_TWO is queued before MSG_CODE_EIGHT,
        // so the first page is shown before the no-audio state.
        String picName = getPicNameByTime(0);
        Message msg = new Message();
        msg.what = mReaderHandler.MSG_CODE_TWO;
        msg.obj = picName;
        mReaderHandler.sendMessage(msg);
        if (!mIsAudioExist) {
            mReaderHandler.sendEmptyMessage(mReaderHandler.MSG_CODE_EIGHT);
        }
    }

    /**
     * 准备播放音乐
     */
    private void initPlayAudio() {
        // The track and the player listener are set up only once; the track id is "0" and it
        // points at the audio file in the unpack directory.
        if (mIsAudioExist && mAudioPlayTrack == null) {
            mAudioPlayTrack = new MusicPlaybackTrack("0", mDirPath + mFileName,
                    0);
            MusicPlayer
                    .setPainBookListener(new MusicPlayer.PainBookListener() {
                        @Override
                        public void onRelease() {

                        }

                        @Override
                        public void onPause() {
                            LogUtil.v(".", "music play onPause");
                            // A pause from the player side also stops page polling, so a paused
                            // player never turns pages.
                            if (mReaderHandler
                                    .hasMessages(mReaderHandler.MSG_CODE_THREE)) {
                                mReaderHandler
                                        .removeMessages(mReaderHandler.MSG_CODE_THREE);
                            }
                            Message msg = new Message();
                            msg.what = mReaderHandler.MSG_CODE_SIX;
                            msg.obj = false;
                            mReaderHandler.sendMessage(msg);
                        }

                        @Override
                        public void onError() {
                            LogUtil.v("PicBookReaderControl",
                                    "music play onError");
                            // From here on the book behaves as if it had no audio: playback
                            // methods do nothing and manual mode is forced, because the page can
                            // no longer follow the narration.
                            mIsAudioExist = false;// 播放异常当无音乐处理
                            mIsAutoModel = false;
                            mReaderHandler.sendEmptyMessage(mReaderHandler.MSG_CODE_EIGHT);
                        }

                        @Override
                        public void onComplete() {
                            LogUtil.v("PicBookReaderControl",
                                    "music play onComplete");
                            if (mReaderHandler
                                    .hasMessages(mReaderHandler.MSG_CODE_THREE)) {
                                mReaderHandler
                                        .removeMessages(mReaderHandler.MSG_CODE_THREE);
                            }
                            // mIsPlayOver lets playNextPage and onReStartPlay start again from the
                            // first page.
                            mIsPlayOver = true;
                            mReaderHandler
                                    .sendEmptyMessage(mReaderHandler.MSG_CODE_SEVEN);
                        }
                    });
        }
    }

    /**
     * 开始播放
     */
    private void onStartPlay() {
        // Without audio nothing plays and no polling starts; pages then change only through
        // playLastPage and playNextPage.
        if (mIsAudioExist) {
            MusicPlayer.play(mAudioPlayTrack);
            mIsPlayOver = false;
            // The check keeps a single polling chain; a second chain would poll twice per
            // interval.
            if (!mReaderHandler.hasMessages(mReaderHandler.MSG_CODE_THREE)) {
                mReaderHandler.sendEmptyMessageDelayed(
                        mReaderHandler.MSG_CODE_THREE, mCheckTime);
            }
            Message msg = new Message();
            msg.what = mReaderHandler.MSG_CODE_SIX;
            msg.obj = true;
            mReaderHandler.sendMessage(msg);
        }
    }

    /**
     * 暂停播放
     */
    public void onPausePlay() {
        // Acts only while playing, so the toggle call below pauses rather than resumes.
        if (mIsAudioExist && MusicPlayer.isPlaying()) {
            if (mReaderHandler.hasMessages(mReaderHandler.MSG_CODE_THREE)) {
                mReaderHandler.removeMessages(mReaderHandler.MSG_CODE_THREE);
            }
            Message msg = new Message();
            msg.what = mReaderHandler.MSG_CODE_SIX;
            msg.obj = false;
            mReaderHandler.sendMessage(msg);
            // Also used by onResumePlay; the state guards in the two methods decide which way it
            // acts.
            MusicPlayer.playOrPauseNotifyClient();
        }
    }

    public void onResumePlay() {
        // Resumes only from a pause and restarts polling, so position tracking picks up again.
        if (mIsAudioExist && MusicPlayer.isPause()) {
            if (!mReaderHandler.hasMessages(mReaderHandler.MSG_CODE_THREE)) {
                mReaderHandler.sendEmptyMessageDelayed(
                        mReaderHandler.MSG_CODE_THREE, mCheckTime);
            }
            Message msg = new Message();
            msg.what = mReaderHandler.MSG_CODE_SIX;
            msg.obj = true;
            mReaderHandler.sendMessage(msg);
            MusicPlayer.playOrPauseNotifyClient();
        }
    }

    /**
     * 重新开始播放音乐
     */
    public void onReStartPlay() {
        // Only after playback has ended does this go back to the first page, which restarts the
        // audio through MSG_CODE_TWO.
        if (mIsPlayOver) {
            playFirstPage();
        }
    }

    /**
     * 跳转到指定位置播放
     */
    private void seekPlay(int msec) {
        if (mIsAudioExist) {
            MusicPlayer.seek(msec);
        }
    }

    /**
     * 当前播放位置，无音频时为0
     */
    private long getCurPlayPosition() {
        if (!mIsAudioExist) {
            return 0;
        }
        // Milliseconds, as the handler divides by 1000 to get cue seconds.
        return MusicPlayer.position();
    }

    /**
     * 结束播放音频
     */
    public void stopPlayAudio() {
        if (mIsAudioExist) {
            MusicPlayer.stop();
            // Marking the book as over lets the next playNextPage at the last page restart from
            // the first page.
            mIsPlayOver = true;
        }
    }

    /**
     * 音乐是否播放中
     */
    public boolean isMusicPlaying() {
        if (!mIsAudioExist) {
            return false;
        }
        return MusicPlayer.isPlaying();
    }

    /**
     * 音乐是否暂停
     */
    public boolean isMusicPause() {
        if (!mIsAudioExist) {
            return false;
        }
        return MusicPlayer.isPause();
    }

    /**
     * 音乐是否停止
     */
    public boolean isMusicStop() {
        if (!mIsAudioExist) {
            return false;
        }
        return mIsPlayOver;
    }

    /**
     * 音乐是否没开始（没调用过开始）
     */
    public boolean isMusicInitial() {
        // Unlike the other state checks, this one does not look at mIsAudioExist and asks the
        // player directly; a position of 0 or less counts as not started.
        int curPosition = MusicPlayer.getCurrentTrackPos();
        if (curPosition <= 0) {// 0刚开始播放
            return true;
        }
        return false;
    }

    /**
     * 改变自动/手动模式
     * 
     * @param isAuto
     */
    public void setIsAutoModel(boolean isAuto) {
        // Switching to manual does not pause at once; the next poll that detects a page change
        // pauses. Switching to auto resumes a paused player so pages keep turning.
        mIsAutoModel = isAuto;
        if (isAuto) {
            if (isMusicPause()) {// 暂停恢复播放
                onResumePlay();
            }
        }
    }

    /**
     * 播放上一页
     */
    public void playLastPage() {
        // On the first page there is no previous page to go to.
        int nextIndex = mCurIndex - 1;
        if (nextIndex < 0) {
            return;
        } else if ((mCurIndex == mTrackList.size() - 1) && mIsAudioExist
                && mIsPlayOver) {// 播放结束时
            return;
        }
        // The index is already in range here, so this lookup sets mTempIndex and mJumpTime for the
        // handler.
        String jumpPicName = getPicNameByIndex(mCurIndex - 1);
        if (TextUtils.isEmpty(jumpPicName)) {
            // An empty string keeps "null" from being appended to the directory path in the
            // handler.
            jumpPicName = "";
        }
        Message msg = new Message();
        msg.what = mReaderHandler.MSG_CODE_FOUR;
        msg.obj = jumpPicName;
        mReaderHandler.sendMessage(msg);
    }

    /**
     * 播放下一页
     */
    public void playNextPage() {
        LogUtil.v("PicBookReaderControl", "playNextPage before getPicName mCurIndex:" + mCurIndex);
        int nextIndex = mCurIndex + 1;
        // Past the last page. Without audio the book counts as finished at once, so the user wraps
        // to page 1; with audio it wraps only after playback has ended. For example, with 5 cues
        // and mCurIndex 4, nextIndex 5 wraps.
        if (nextIndex >= mTrackList.size()) {
            if (!mIsAudioExist) {
                mIsPlayOver = true;
            }
            if (mIsPlayOver) {// 播放结束后从第一页重新开始
                onReStartPlay();
            }
            return;
        }
        String jumpPicName = getPicNameByIndex(nextIndex);
        LogUtil.v("PicBookReaderControl", "playNextPage after getPicName mCurIndex:" + mCurIndex +" mPicName:" + jumpPicName
                +" mJumpTime:" + mJumpTime);
        if (TextUtils.isEmpty(jumpPicName)) {
            jumpPicName = "";
        }
        Message msg = new Message();
        msg.what = mReaderHandler.MSG_CODE_FOUR;
        msg.obj = jumpPicName;
        mReaderHandler.sendMessage(msg);
    }

    public void setActivityOnPause(boolean isPause) {
        mIsActivityPause = isPause;
    }

    /**
     * 根据时间判断出显示哪张图片
     * 
     * @param second 播放时间（秒）
     * @return
     */
    private String getPicNameByTime(long second) {
        // Picks the cue whose time is at or below second and before the next cue, and records its
        // index in mTempIndex. With times [0, 5, 12]: 7 gives index 1, 12 gives index 2, and 20
        // gives index 2 through the last-entry branch.
        String picName = null;
        if (mTrackList == null || mTrackList.size() == 0) {
            return picName;
        }
        // Time 0 always maps to the first cue, even if that cue starts later; this is how the
        // first page is chosen.
        if (second == 0) {
            SoundTrackBean trackBean = mTrackList.get(0);
            mTempIndex = 0;
            picName = trackBean.getPic_name();
            return picName;
        }
        for (int i = 0; i < mTrackList.size(); i++) {
            SoundTrackBean prevBean = mTrackList.get(i);
            int prevTime = prevBean.getTime();
            if (second == prevTime) {
                mTempIndex = i;
                return prevBean.getPic_name();
            } else if (i == mTrackList.size() - 1) {
                if (second > prevTime) {
                    mTempIndex = i;
                    picName = prevBean.getPic_name();
                }
                return picName;
            }
            SoundTrackBean nextTrack = mTrackList.get(i + 1);
            int nextTime = nextTrack.getTime();
            // Strict bounds: an exact cue time is matched by the equality test above instead. A
            // time before the first cue matches nothing and yields null, which the poll treats as
            // no page change.
            if (second < nextTime && second > prevTime) {
                mTempIndex = i;
                return prevBean.getPic_name();
            }
        }
        return picName;

    }

    /**
     * 根据下标判断出显示哪张图片
     * 
     * @param index
     * @return
     */
    private String getPicNameByIndex(int index) {
        String picName = null;
        if (mTrackList == null || mTrackList.size() == 0) {
            return picName;
        }
        // An index out of range returns null and leaves mTempIndex and mJumpTime unchanged.
        if (index < 0 || index >= mTrackList.size()) {
            return picName;
        }
        SoundTrackBean trackBean = mTrackList.get(index);
        mTempIndex = index;
        mJumpTime = trackBean.getTime();
        picName = trackBean.getPic_name();
        return picName;
    }

    public void onDestroy() {
        // Nulled first so that messages still queued, including the polling message, are dropped
        // by handleMessage.
        mUiListener = null;
        stopPlayAudio();
        MusicPlayer.setPainBookListener(null);
        mAudioPlayTrack = null;
        // Pauses every book download, not just this book's, and then detaches this control's
        // download listener.
        MediaDownloadManager.getInstance().pauseAll(DownloadGlobal.MEDIA_TYPE_BOOK);
        MediaDownloadManager.getInstance().removeMediaDownloadListener(
                mDownloadListener);
    }

}
