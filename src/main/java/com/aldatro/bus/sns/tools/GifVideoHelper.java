/*
 * Plays animated meme items inside a feed item's media view, either as looping or one-shot video
 * through GifVideoPlayer or as GIF images through Glide. onActiveViewChanged picks the group of
 * GIF entries in the active topic, marks one as playing and asks the DynamicMediaView to redraw
 * it. Each play request first fetches the file into the cache directory with VideoDownTask, then
 * posts a Handler message whose code decides whether video or image playback follows. In multi
 * mode, a completion message or the loading timeout moves the start_play flag to the next entry.
 * onPlayStop clears the shared state for the next item.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.player.BusVideoManager;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.player.listener.VideoAllCallBack;
import com.evvenix.player.utils.WQVideoType;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.sns.bean.DynamicListBean.DataBean;
import com.aldatro.bus.sns.bean.DynamicListBean.DataBean.ImgUrlsBean;
import com.aldatro.bus.sns.ui.listener.SampleListener;
import com.aldatro.bus.sns.ui.view.DynamicMediaView;
import com.aldatro.bus.sns.ui.view.GifVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 梗图视频帮助类
 */
public class GifVideoHelper {

    /**
     * Container that receives the video view only after the player reports it is prepared;
     * onPlayStop resets it to null.
     */
    private ViewGroup mVideoContainer;
    private String mVideoUrl;

    /**
     * ImageView that the latest startGifImage call targets; mImageUrl is matched against finished
     * downloads so late results are dropped.
     */
    private ImageView mGifImageView;
    private String mImageUrl;

    /**
     * Created in initHandler on the constructing thread's looper; every download result,
     * completion and timeout is routed through it.
     */
    private Handler mHandler;

    //当前正在播放的图片梗图集
    private List<ImgUrlsBean> mImageBeanList;
    /**
     * Index into mImageBeanList of the entry flagged start_play, or -1 when nothing is playing.
     */
    private int mCurPlayIndex = -1;

    // 是否为多图混播，true播放多图混播，false播放单图
    private boolean mIsMult;

    // 当前播放梗图所在的mediaview
    private DynamicMediaView mCurMediaView;
    // 当前播放梗图的位置
    private int mPlayingPosition = -1;

    /**
     * Message codes; VideoDownTask posts its request code as msg.what, so these values both pick
     * the download purpose and select the handler branch.
     */
    private final int GIF_ONLY_DOWN = 1001;
    private final int GIF_VIDEO_DOWN_PLAY = 1002;
    private final int VIDEO_PLAY_COMPLETE = 1003; // 视频做梗图时播放结束
    private final int GIF_PLAY_COMPLETE = 1004; // 非视频梗图播放结束
    private final int GIF_IMAGE_DOWN_PLAY = 1005;
    private final int GIF_LOADING_ERROR = 1006;
    /**
     * The playback path is this string with the cached file name appended, while VideoDownTask
     * builds the same file with new File(CACHE_DIR, name).
     */
    private final String mGifDownPath = GlobalDefine.CACHE_DIR;
    /**
     * Milliseconds before a multi-mode item that has not started is skipped.
     */
    private final int GIF_LOADING_ERROR_TIME = 5000;


    private VideoAllCallBack mGifVideoListener;
    private Context mContext;
    private GifVideoPlayer mGifVideoView;

    public GifVideoHelper(Context context) {
        mContext = context;
        // The listener must exist before it is handed to the player on the next lines; it reads
        // mHandler only through null checks, so the handler can be created last.
        createListener();
        mImageBeanList = new ArrayList<>();
        mGifVideoView = new GifVideoPlayer(context);
        mGifVideoView.setVideoAllCallBack(mGifVideoListener);
        initHandler();
    }

    private OnVideoStartPlayListener videoStartPlayListener;

    public void setVideoStartPlayListener(OnVideoStartPlayListener videoStartPlayListener) {
        this.videoStartPlayListener = videoStartPlayListener;
    }

    /**
     * 播放梗图视频
     */
    public void startGifVideo(ViewGroup viewGroup, String gifVideoUrl, int screen_type) {
        if (viewGroup == null || TextUtils.isEmpty(gifVideoUrl)) {
            return;
        }
        // Stops any GIF video that is still playing and empties the old container before the new
        // request takes over mVideoUrl.
        releaseVideo();
        mVideoUrl = gifVideoUrl;
        mVideoContainer = viewGroup;
        // Multi mode always uses show type 3; a single item uses the caller's screen_type.
        if (mIsMult) {
            WQVideoType.setShowType(3);
        } else {
            WQVideoType.setShowType(screen_type);
        }
        // Playback starts later in the private startGifVideo, when the download message arrives
        // with this URL.
        VideoDownTask task = new VideoDownTask();
        task.setRequestCode(GIF_VIDEO_DOWN_PLAY);
        task.execute(gifVideoUrl);
        // Arms the 5 s skip timer (multi mode only) in case download or prepare never finishes.
        loadingErrorTime();
    }

    //实际预备播放
    private void startGifVideo(String url) {
        if (mVideoContainer == null || TextUtils.isEmpty(url)) {
            Log.v("GifVideoHelper", "startGifV container or url is null");
            return;
        }
        // A download that finishes after another startGifVideo call has replaced mVideoUrl is
        // ignored.
        if (!url.equals(mVideoUrl)) {
            Log.v("GifVideoHelper", "startGifV url is diff");
            return;
        }
        String playVideoPath = mGifDownPath + getGifFileName(url);
        // A single item loops forever; in multi mode it plays once so onAutoComplete can move to
        // the next entry.
        mGifVideoView.setLooping(!mIsMult);
        mGifVideoView.prepareVideoPath(playVideoPath);
        loadingErrorTime();
    }

    // 下载梗图视频
    public void downLoadGif(String gifVideoUrl) {
        // An empty URL reports onDownFailed right away; otherwise onDownStart fires now and
        // onDownFinished or onDownFailed follows when the task ends.
        if (TextUtils.isEmpty(gifVideoUrl)) {
            if (mGifVideoDownListener != null) {
                mGifVideoDownListener.onDownFailed();
            }
        } else {
            if (mGifVideoDownListener != null) {
                mGifVideoDownListener.onDownStart();
            }
            VideoDownTask clickTask = new VideoDownTask();
            clickTask.setRequestCode(GIF_ONLY_DOWN);
            clickTask.execute(gifVideoUrl);
        }
    }

    /**
     * Prefetches the entry after mCurPlayIndex, preferring its mp4_url over source_url; it does
     * nothing when the current entry is the last one or nothing is playing.
     */
    public void downLoadNextGif() {
        if (mImageBeanList == null || mImageBeanList.size() == 0) {
            return;
        }
        if (mCurPlayIndex < 0 || mCurPlayIndex >= mImageBeanList.size()) {
            return;
        }
        int nextIndex = mCurPlayIndex + 1;
        if (nextIndex >= mImageBeanList.size()) {
            return;
        }
        ImgUrlsBean nextGif = mImageBeanList.get(nextIndex);
        String mp4_url = nextGif.getMp4_url();
        if (!TextUtils.isEmpty(mp4_url)) {
            downLoadGif(mp4_url);
            return;
        }
        String gifUrl = nextGif.getSource_url();
        if (!TextUtils.isEmpty(gifUrl)) {
            downLoadGif(gifUrl);
            return;
        }
    }

    public void startGifImage(ImageView gifImageView, String gifUrl) {
        if (gifImageView == null || TextUtils.isEmpty(gifUrl)) {
            return;
        }
        mImageUrl = gifUrl;
        mGifImageView = gifImageView;
        // The file is loaded only after the GIF_IMAGE_DOWN_PLAY message, which passes the URL
        // through the match check in the private startGifImage.
        VideoDownTask task = new VideoDownTask();
        task.setRequestCode(GIF_IMAGE_DOWN_PLAY);
        task.execute(gifUrl);
        loadingErrorTime();
    }

    /**
     * 加载gif图
     */
    private void startGifImage(final String url) {
        if (TextUtils.isEmpty(url)) {
            Log.v("GifVideoHelper", "startGifI url is null");
            return;
        }
        // Drops results for a URL that a newer startGifImage call has replaced.
        if (!url.equals(mImageUrl)) {
            Log.v("GifVideoHelper", "startGifI url is diff");
            return;
        }
        String gifUri = mGifDownPath + getGifFileName(url);
        // The timer is armed again here only if none is pending, so a download and a load share
        // one 5 s window.
        loadingErrorTime();
        try {
            // In multi mode the Glide target is given a loop count of 1 so the GIF plays once;
            // otherwise the target's default looping is used.
            Glide.with(mContext)
                    .load(gifUri)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false leaves failure handling to Glide; in multi mode the
                        // pending loading timeout then skips the entry after 5 s.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                // Any resource that is not a GifDrawable throws here and is
                                // swallowed, so no completion message is posted and the timeout
                                // advances instead.
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                GifDecoder decoder = gifDrawable.getDecoder();
                                // The display time is one second plus the sum of the frame delays;
                                // for example, 10 frames of 100 ms give 2000 ms before
                                // GIF_PLAY_COMPLETE.
                                int totalTime = 1000;
                                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                    totalTime += decoder.getDelay(i);
                                }
                                // The URL goes with the message so the handler can tell whether it
                                // still belongs to the current group; the timeout is cancelled
                                // because the image has loaded.
                                if (mHandler != null && mIsMult) {
                                    Message msg = new Message();
                                    msg.what = GIF_PLAY_COMPLETE;
                                    msg.obj = url;

                                    mHandler.sendMessageDelayed(msg, totalTime);
                                    if (mHandler.hasMessages(GIF_LOADING_ERROR)) {
                                        mHandler.removeMessages(GIF_LOADING_ERROR);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .into(mIsMult ? new GlideDrawableImageViewTarget(mGifImageView, 1) : new GlideDrawableImageViewTarget(mGifImageView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one timeout is pending at a time, and only in multi mode, so single items are never
     * skipped.
     */
    private void loadingErrorTime() {
        if (mHandler != null && !mHandler.hasMessages(GIF_LOADING_ERROR) && mIsMult) {
            mHandler.sendEmptyMessageDelayed(GIF_LOADING_ERROR, GIF_LOADING_ERROR_TIME);
        }
    }

    /**
     * Cache file name derived from the URL; an empty URL yields null.
     */
    private String getGifFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileUtils.urlToName(url);
    }

    private File getSdcardFile(String url) {
        String fileName = getGifFileName(url);
        return new File(GlobalDefine.CACHE_DIR, fileName);
    }

    /**
     * Partial downloads go to an MD5-named file and are renamed only on success, so a non-empty
     * file under the final name counts as complete.
     */
    private File getDownLoadingFile(String url) {
        String downName = StringUtils.getMD5Str(url);
        return new File(GlobalDefine.CACHE_DIR, downName);
    }

    /**
     * 判断是否为同一组梗图
     */
    private boolean isSameGroupGif(String gifUrl) {
        boolean result = false;
        if (mImageBeanList == null || mImageBeanList.size() == 0 || TextUtils.isEmpty(gifUrl)) {
            return result;
        }
        // Matches only source_url, so only the image path's GIF_PLAY_COMPLETE, which carries a
        // source URL, is checked against the group.
        for (ImgUrlsBean bean : mImageBeanList) {
            if (gifUrl.equals(bean.getSource_url())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 释放梗图视频
     */
    private void releaseVideo() {
        /* 只针对梗图视频 */
        if (mGifVideoView != null && "tag_play_gif_mp4".equals(BusVideoManager.instance().getPlayTag())) {
            // The release runs only while the global manager's tag shows the GIF mp4 player is the
            // active one, leaving other players alone.
            BusVideoPlayer.releaseAllVideos();
        }
        if (mVideoContainer != null) {
            mVideoContainer.removeAllViews();
        }
    }

    /**
     * 关闭正在播放的梗图
     */
    public void onPlayStop() {
        // Does nothing unless an item is playing and the current index and media view are still
        // valid.
        if (mPlayingPosition < 0 || mImageBeanList == null || mImageBeanList.size() == 0) {
            return;
        }
        if (mCurPlayIndex < 0 || mCurPlayIndex >= mImageBeanList.size()) {
            return;
        }
        if (mCurMediaView == null) {
            return;
        }
        if (mHandler != null) {
            // Cancels pending completion, download-play and timeout messages so nothing from the
            // old item advances playback later.
            mHandler.removeCallbacksAndMessages(null);
        }
        releaseVideo();
        mVideoUrl = null;
        mVideoContainer = null;
        mImageUrl = null;
        // The current entry's flag is cleared and redrawn before the list is emptied, because the
        // bean is needed for the redraw.
        ImgUrlsBean bean = mImageBeanList.get(mCurPlayIndex);
        bean.setStart_play(false);
        mCurMediaView.notifyChangeGifItem(bean.getItem_position(), bean, this);
        mImageBeanList.clear();
        mCurPlayIndex = -1;
        mIsMult = false;
        mPlayingPosition = -1;
    }


    /**
     * 首先判断网络是不是移动网络，只针对非wifi处理
     */
    private boolean isCheckMobileNet() {
        boolean result = false;
        // True for any network type other than Wi-Fi; onActiveViewChanged uses it so autoplay
        // happens only on Wi-Fi.
        if (NetworkUtils.getNetWorkType(mContext) == NetworkUtils.NETWORK_WIFI) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 播放中的梗图是不是超出可见范围
     */
    public boolean isNeedStopPlayingItem(int firstVisibleItem, int lastVisibleItem) {
        if (mPlayingPosition < 0) {
            return false;
        } else {
            // True when the playing row has scrolled out; for example, position 5 with visible
            // rows 6 to 10 gives true.
            return (mPlayingPosition < firstVisibleItem || mPlayingPosition > lastVisibleItem);
        }
    }

    /**
     * 判断此Item是否含有梗图
     */
    public boolean hasGif(DataBean topic) {
        boolean result = false;
        if (topic == null || topic.getImg_urls() == null || topic.getImg_urls().size() <= 0) {
            return result;
        }
        List<ImgUrlsBean> imageList = topic.getImg_urls();
        // True as soon as any image entry reports isGif.
        for (ImgUrlsBean bean : imageList) {
            if (bean.isGif()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 监听滑动到的item的状态，发送播放梗图消息
     */
    public void onActiveViewChanged(DynamicMediaView mediaView, int nActiveViewPosition, int nListViewFirstVisibleItemIndex, DataBean topic) {
        // Re-activating the row that is already playing does nothing; a different row stops the
        // current one first.
        if (isCheckMobileNet()) {
            return;
        }
        if (mPlayingPosition >= 0) {
            if (mPlayingPosition == nActiveViewPosition) {
                return;
            }
            onPlayStop();
        }
        List<ImgUrlsBean> list = topic.getImg_urls();
        if (list == null || list.size() == 0) {
            return;
        }
        // Starts at the first visible image and moves forward past non-GIF images until a GIF is
        // found; with [static, gif, gif] and index 0, the static image moves the target to 1, and
        // mCurPlayIndex becomes 0.
        int topVisibleItemIndex = nListViewFirstVisibleItemIndex;
        int count = list.size();
        List<ImgUrlsBean> beanList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImgUrlsBean urlsBean = list.get(i);
            if (urlsBean == null) {
                continue;
            }
            if (urlsBean.isGif()) {
                // Mutates the topic's own beans: each GIF is reset to not playing and given its
                // index in the full image list, which the media view uses to redraw it.
                urlsBean.setStart_play(false);
                urlsBean.setItem_position(i);
                beanList.add(urlsBean);
            }
            if (i == topVisibleItemIndex) {
                if (urlsBean.isGif()) {
                    mCurPlayIndex = beanList.size() - 1;
                } else {
                    topVisibleItemIndex++;
                }
            }
        }
        // If no GIF was found at or after the first visible image, nothing is stored and the row
        // does not start.
        if (beanList.size() == 0 || mCurPlayIndex < 0) {
            return;
        }
        mImageBeanList.clear();
        mImageBeanList.addAll(beanList);
        // Multi mode depends on the total image count, not the GIF count, so one GIF beside two
        // static images still counts as multi.
        mIsMult = (count > 1) ? true : false;
        mPlayingPosition = nActiveViewPosition;
        ImgUrlsBean urlsBean = mImageBeanList.get(mCurPlayIndex);
        urlsBean.setStart_play(true);
        mCurMediaView = mediaView;
        if (mCurMediaView != null) {
            mCurMediaView.notifyChangeGifItem(urlsBean.getItem_position(), urlsBean, this);
        }
    }

    private IGifVideoDownListener mGifVideoDownListener;

    public void setDownLoadListener(IGifVideoDownListener listener) {
        mGifVideoDownListener = listener;
    }

    public interface IGifVideoDownListener {
        void onDownStart();

        void onDownFailed();

        void onDownFinished();
    }

    /**
     * Downloads one URL into the cache and, on success, posts its request code with the URL to the
     * handler.
     */
    private class VideoDownTask extends AsyncTask<String, Void, Boolean> {
        private String mDownLoadUrl;
        private int mDownloadCode;

        public VideoDownTask() {
        }

        public void setRequestCode(int requestCode) {
            this.mDownloadCode = requestCode;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = false;
            mDownLoadUrl = params[0];
            File file = getSdcardFile(mDownLoadUrl);
            // A non-empty file under the final name is treated as a finished download and is not
            // fetched again.
            if (file.exists() && file.length() > 0) {
                success = true;
            } else {
                File downFile = getDownLoadingFile(mDownLoadUrl);
                // Tasks run one at a time (AsyncTask.execute), so a task for an item still being
                // prefetched runs after it and finds the finished file above. A temp file found
                // here is left from an earlier run and is overwritten.
                success = NetworkUtils.GetFileFromNet(mDownLoadUrl, downFile);
                // The temp file is deleted after the rename attempt, whether or not the download
                // succeeded.
                if (success) { // 下载完成
                    FileUtils.renameFile(downFile, getSdcardFile(mDownLoadUrl), false);
                }
                downFile.delete();
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure nothing is posted and no play starts. A plain download reports the
            // failure to the download listener. In multi mode only the loading timeout moves
            // playback on.
            if (result) {
                // onPostExecute runs on the main thread, and the message is still routed through
                // the handler so every result passes the same URL checks.
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = mDownloadCode;
                    msg.obj = mDownLoadUrl;
                    mHandler.sendMessage(msg);
                }
            } else if (mDownloadCode == GIF_ONLY_DOWN && mGifVideoDownListener != null) {
                mGifVideoDownListener.onDownFailed();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void initHandler() {
        // A Handler made with no Looper argument binds to the constructing thread's looper, so the
        // helper has to be built on a looper thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case GIF_VIDEO_DOWN_PLAY: {
                        String url = (String) msg.obj;
                        startGifVideo(url);
                        break;
                    }
                    case GIF_IMAGE_DOWN_PLAY: {
                        String url = (String) msg.obj;
                        startGifImage(url);
                        break;
                    }
                    case VIDEO_PLAY_COMPLETE:
                    case GIF_PLAY_COMPLETE:
                    case GIF_LOADING_ERROR: {
                        /** 切换到下一个梗图 **/
                        if (mImageBeanList == null || mImageBeanList.size() == 0) {
                            return;
                        }
                        if (mCurPlayIndex < 0 || mCurPlayIndex >= mImageBeanList.size()) {
                            return;
                        }
                        if (mCurMediaView == null) {
                            return;
                        }
                        // Single items never advance; their video loops and their GIF stays on
                        // screen.
                        if (!mIsMult) {
                            return;
                        }
                        // 只针对非视频处理
                        if (msg.obj != null) {
                            // Only GIF_PLAY_COMPLETE carries a URL; a completion from a group that
                            // has since been replaced is dropped, while the timeout and video
                            // completion have no URL and always advance.
                            String gifUrl = (String) msg.obj;
                            if (!isSameGroupGif(gifUrl)) {
                                // 不属于当前梗图组，忽略
                                return;
                            }
                        }
                        ImgUrlsBean bean = mImageBeanList.get(mCurPlayIndex);
                        bean.setStart_play(false);
                        mCurMediaView.notifyChangeGifItem(bean.getItem_position(), bean, GifVideoHelper.this);
                        // Past the last entry the index is stepped back, so the final item stays
                        // current with its flag off and onPlayStop can still reset it.
                        mCurPlayIndex++;
                        if (mCurPlayIndex < mImageBeanList.size()) {
                            ImgUrlsBean urlsBean = mImageBeanList.get(mCurPlayIndex);
                            urlsBean.setStart_play(true);
                            mCurMediaView.notifyChangeGifItem(urlsBean.getItem_position(), urlsBean, GifVideoHelper.this);
                        } else {
                            --mCurPlayIndex;//回复
                        }
                        break;
                    }
                    // A prefetch started by downLoadGif succeeded; its failure is reported
                    // directly from onPostExecute instead.
                    case GIF_ONLY_DOWN: {
                        if (mGifVideoDownListener != null) {
                            mGifVideoDownListener.onDownFinished();
                        }
                        break;
                    }
                }
            }
        };
    }

    private void createListener() {
        mGifVideoListener = new SampleListener() {

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // In multi mode the one-shot video has ended, which advances to the next entry; a
                // looping single video is ignored by the handler.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(VIDEO_PLAY_COMPLETE);
                }
            }

            @Override
            public void onPlayStart() {
                super.onPlayStart();
                if (videoStartPlayListener != null) {
                    videoStartPlayListener.onPlayStart();
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Stale or late prepares are filtered by comparing the reported path with the
                // cache path of the current mVideoUrl.
                if (mVideoContainer == null || mGifVideoView == null) {
                    Log.v("GifVideoHelper", "prepared container or videoView is null");
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    Log.v("GifVideoHelper", "prepared url is null");
                    return;
                }
                String videoPath = mGifDownPath + getGifFileName(mVideoUrl);
                if (!url.equals(videoPath)) {
                    Log.v("GifVideoHelper", "prepared url is diff");
                    return;
                }
                // The view is attached only once it is ready, and the skip timer is cancelled
                // because loading succeeded.
                mVideoContainer.addView(mGifVideoView);
                if (mHandler != null && mHandler.hasMessages(GIF_LOADING_ERROR)) {
                    mHandler.removeMessages(GIF_LOADING_ERROR);
                }
            }
        };
    }

    /**
     * 成功启动播放 回调
     */
    public interface OnVideoStartPlayListener {
        void onPlayStart();
    }

}
