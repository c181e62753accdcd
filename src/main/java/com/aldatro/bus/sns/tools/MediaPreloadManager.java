/*
 * Warms caches for a scrolling feed. For items just below the visible range it preloads thumbnails
 * through Glide and, on Wi-Fi, GIF media through GifVideoHelper. It also resolves video source
 * URLs into playable URLs through VideoParserManager. While pending, requests are de-duplicated by
 * source URL in mPaserResultListener; results are cached by video id in mPaserResultMap until
 * VideoLocalParseBean reports them out of date. init must run before the other methods, since it
 * creates both maps and the GIF helper.
 */
package com.aldatro.bus.sns.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.utils.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.parser.video.VideoData;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.parser.video.VideoParserStatusListener;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.VideoLocalParseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPreloadManager {
    // 用于获取视频解析地址
    public interface VideoParseListener {
        public void parseResult(String id, String url, Map<String, String> headers);
    }

    private static MediaPreloadManager preloadManager;
    private GifVideoHelper gifVideoHelper;

    /**
     * Pending parse requests keyed by source URL; the value is the listener to notify, null for
     * preloads.
     */
    private Map<String, VideoParseListener> mPaserResultListener;
    /**
     * Finished parse results keyed by video id, not by URL.
     */
    private Map<String, VideoLocalParseBean> mPaserResultMap;

    private final static String TAG = MediaPreloadManager.class.getSimpleName();

    public static synchronized MediaPreloadManager getInstance() {
        if (preloadManager == null) {
            preloadManager = new MediaPreloadManager();
        }
        return preloadManager;
    }

    public void init(Context context) {
        this.gifVideoHelper = new GifVideoHelper(context);
        mPaserResultListener = new HashMap<>();
        mPaserResultMap = new HashMap<>();
    }

    /**
     * 解析视频信息
     *
     * @param item
     * @param listener
     */
    public void parseVideoInfo(DynamicListBean.DataBean item, VideoParseListener listener) {
        if (listener == null || item == null) return;

        // A non-null but empty source URL passes here, but parseVideoByEngine ignores it, so the
        // listener is then not called.
        if (item.getVideo_info() != null && item.getVideo_info().getSource_url() != null) {
            DynamicListBean.DataBean.VideoInfoBean videoInfoBean = item.getVideo_info();
            VideoLocalParseBean localCache = mPaserResultMap.get(videoInfoBean.getId());
            // A cache hit answers synchronously; a miss answers later from the parser callback, or
            // not at all if parsing fails.
            if (localCache == null || localCache.isOutOfDate()) {
                parseVideoByEngine(item.getVideo_info(), listener);
            } else {
                listener.parseResult(videoInfoBean.getId(), localCache.getParseUrl(), localCache.getHeader());
            }
        }

    }

    /**
     * 预下载视频信息
     * @param context      上下文
     * @param itemList       列表数据
     * @param active      当前激活视图所在列表的索引
     * @param startPos    列表屏幕可见ITEM的起始索引
     * @param endPos      列表屏幕可见ITEM的结束索引
     */
    public void preload(Activity context, List<DynamicListBean.DataBean> itemList, int active, int startPos, int endPos) {
        if (itemList == null || itemList.size() <= 0) {
            return;
        }

        // Images are preloaded only beyond the visible range, from the first item after it.
        int nextItemPosition = endPos + 1;
        // An exception in either step is printed and the rest of this preload is skipped.
        try {
            preloadImage(context, itemList, nextItemPosition);
            preParseVideo(context, itemList, active, startPos, endPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载图片
     */
    private void preloadImage(Activity context, List<DynamicListBean.DataBean> itemList, int startPos) {
        List<String> imageUrlList = new ArrayList<>();

        // At most three items with images or a video are handled; items with neither don't use up
        // the count.
        int loadCount = 3;
        int size = itemList.size();

        for (int i = startPos; i < size && loadCount != 0; i++) {
            DynamicListBean.DataBean item = itemList.get(i);

            if (item.getImg_urls() != null && item.getImg_urls().size() > 0) {
                List<DynamicListBean.DataBean.ImgUrlsBean> imgUrls = item.getImg_urls();
                DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean = imgUrls.get(0);

                // GIF media is fetched only on Wi-Fi, preferring the MP4 URL and falling back to
                // the source URL.
                if (imgUrlsBean != null && NetworkUtils.getNetWorkType(context) == NetworkUtils.NETWORK_WIFI && imgUrlsBean.isGif()) {
                    String url = imgUrlsBean.getMp4_url();
                    if (TextUtils.isEmpty(url)) {
                        url = imgUrlsBean.getSource_url();
                    }

                    gifVideoHelper.downLoadGif(url);
                }

                if (imgUrls.size() == 1) {
                    imageUrlList.add(imgUrlsBean.getUrl());
                } else {
                    // With maxImageShow at 1 only the first element is examined; a null first
                    // element adds nothing.
                    int maxImageShow = 1;
                    for (DynamicListBean.DataBean.ImgUrlsBean urlsBean : imgUrls) {
                        if (maxImageShow-- > 0) {
                            if (urlsBean == null) {
                                continue;
                            }
                            imageUrlList.add(urlsBean.getUrl());
                        } else {
                            break;
                        }
                    }
                }
                loadCount--;
            } else if (item.getVideo_info() != null) {
                imageUrlList.add(item.getVideo_info().getImage_url());
                loadCount--;
            }
        }

        for (String url : imageUrlList) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Caches the original data on disk at low priority; failures are ignored since
                    // this is only a warm-up.
                    Glide.with(context)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.LOW)
                            .preload();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 预解析视频
     */
    private void preParseVideo(Activity context, List<DynamicListBean.DataBean> itemList, int active, int startPos, int endPos) {
        int size = itemList.size();
        // 首先处理当前激活的
        if (active < size) {
            DynamicListBean.DataBean item = itemList.get(active);
            if (isVideoNeedParse(item)) {
                parseVideoByEngine(item.getVideo_info(), null);
            }
        }

        // 然后处理视图可见的
        startPos = Math.max(startPos, 0);
        for (int pos = startPos; pos <= endPos && pos < size; pos++) {
            if (pos == active) {
                continue;
            }

            DynamicListBean.DataBean item = itemList.get(pos);
            if (isVideoNeedParse(item)) {
                parseVideoByEngine(item.getVideo_info(), null);
            }
        }

        // 再处理之前一项（第一个）
        for (int pos = startPos - 1; pos >= 0; pos--) {
            DynamicListBean.DataBean item = itemList.get(pos);
            if (item.isVideoBean() && isOwnCdnVideo(item) == false) {
                if (isVideoNeedParse(item)) {
                    parseVideoByEngine(item.getVideo_info(), null);
                }
                break;
            }
        }

        // 处理随后一项（第一个）
        for (int pos = endPos + 1; pos < size; pos++) {
            DynamicListBean.DataBean item = itemList.get(pos);
            if (item.isVideoBean() && isOwnCdnVideo(item) == false) {
                if (isVideoNeedParse(item)) {
                    parseVideoByEngine(item.getVideo_info(), null);
                }
                break;
            }
        }
    }

    /**
     * True when the item has video info with a non-empty play URL; such videos need no parsing.
     */
    private boolean isOwnCdnVideo(DynamicListBean.DataBean item) {
        return (item == null || item.getVideo_info() == null || TextUtils.isEmpty(item.getVideo_info().getPlay_url())) == false;
    }

    /**
     * Parsing is needed only with no play URL, a non-empty source URL and no fresh cache entry for
     * the id.
     */
    private boolean isVideoNeedParse(DynamicListBean.DataBean item) {
        boolean ret = false;
        if (item != null && item.getVideo_info() != null) {
            DynamicListBean.DataBean.VideoInfoBean videoInfoBean = item.getVideo_info();
            if (TextUtils.isEmpty(videoInfoBean.getPlay_url()) && !TextUtils.isEmpty(videoInfoBean.getSource_url())) {
                VideoLocalParseBean localCache = mPaserResultMap.get(videoInfoBean.getId());
                if (localCache == null || localCache.isOutOfDate()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private void parseVideoByEngine(DynamicListBean.DataBean.VideoInfoBean videoItemInfo, VideoParseListener listener) {
        String url = videoItemInfo.getSource_url();

        if (TextUtils.isEmpty(url) == false) {
            // Already pending: a non-null listener replaces the registered one, so only the latest
            // caller is notified; a null one leaves it untouched.
            if (mPaserResultListener.containsKey(url)) {
                if (listener != null) {
                    mPaserResultListener.put(url, listener);
                }
            } else {
                Log.e(TAG, "parseVideoByEngine sourceUrl=" + videoItemInfo.getSource_url());

                // Registered before the parser starts so repeated calls during the parse join this
                // request.
                mPaserResultListener.put(url, listener);
                parseByParser(videoItemInfo.getId(), url);
            }
        }
    }

    /**
     * 交给视频解析引擎，结果按视频id缓存，并通知该地址当前登记的监听者
     */
    private void parseByParser(final String id, final String url) {
        VideoParserManager.getInstance().parser(url, new VideoParserStatusListener() {
            @Override
            public void parserVideoData(VideoData videoData) {
                // Removed first so a later call with the same URL starts a new parse, whatever
                // this one's outcome.
                VideoParseListener listener = mPaserResultListener.remove(url);
                WQVideoModel videoModel = null;
                List<VideoQualityModel> qualityList = videoData != null ? videoData.getList() : null;
                if (qualityList != null && qualityList.size() > 0) {
                    // Takes the last quality in the list and its first line URL.
                    VideoQualityModel qualityModel = qualityList.get(qualityList.size() - 1);
                    if (qualityModel != null && qualityModel.getVideoLineUrls() != null && qualityModel.getVideoLineUrls().size() > 0) {
                        videoModel = qualityModel.getVideoLineUrls().get(0);
                    }
                }
                // Without a usable URL nothing is cached and the listener is not called.
                if (videoModel == null || TextUtils.isEmpty(videoModel.getUrl())) {
                    Log.e(TAG, "parseVideoByEngine failed, sourceUrl=" + url);
                    return;
                }
                mPaserResultMap.put(id, new VideoLocalParseBean(videoModel.getUrl(), videoModel.getHeader()));
                if (listener != null) {
                    listener.parseResult(id, videoModel.getUrl(), videoModel.getHeader());
                }
            }

            @Override
            public void error(int errorCode, String msg) {
                // An error only clears the pending entry; the listener is not told, and the next
                // call retries.
                mPaserResultListener.remove(url);
                Log.e(TAG, "parseVideoByEngine error, sourceUrl=" + url + " code=" + errorCode);
            }
        });
    }

}
