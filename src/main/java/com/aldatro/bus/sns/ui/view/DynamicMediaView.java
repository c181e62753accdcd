/*
 * Shows one feed item's media as either an image grid or an inline video player, chosen by the
 * bound bean's type each time bindData runs. bindData stores the bean and list position. It then
 * either builds a new image adapter and grid layout, or sizes the video container, loads the cover
 * and configures the player with a callback set, and hides whichever part is not used. Image and
 * share clicks are forwarded to the listener from setContentClickListener along with the stored
 * position. The view's tag acts as a one-shot Boolean flag that clicks and the start-icon callback
 * read and then clear.
 */
package com.aldatro.bus.sns.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.WrapGridLayoutManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.player.BusVideoManager;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.player.utils.Debuger;
import com.evvenix.player.utils.WQVideoType;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.GifPropertyBean;
import com.aldatro.bus.sns.tools.CommonReportHelper;
import com.aldatro.bus.sns.tools.GifPlayHelper;
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.tools.MediaPreloadManager;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.activity.SpacesItemDecoration;
import com.aldatro.bus.sns.ui.adapter.DynamicListImageAdapter;
import com.aldatro.bus.sns.ui.listener.IDynamicClickListener;
import com.aldatro.bus.sns.ui.listener.SampleListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 动态中使用的媒体框，包括图片和视频
 */
public class DynamicMediaView extends RelativeLayout implements View.OnClickListener, GifPlayHelper.IGifPlayListener {
    /**
     * Its adapter and layout manager are replaced on every image bind, so the notify methods reach
     * whatever adapter the last bind created.
     */
    private RecyclerView mImageRecyclerView;

    private View mVideoContainerLayout;
    /**
     * Reconfigured in full on every video bind; the cast in onFinishInflate requires the layout's
     * player view to be this type.
     */
    private DynamicBusVideoPlayer gsyVideoPlayer;

    private TextView mVideoTimeView;
    /**
     * Built in code rather than inflated, and handed to the player as its thumbnail; it is
     * detached from any earlier parent before each hand-off.
     */
    private ImageView mVideoCoverView;

    private IDynamicClickListener mItemClickListener;

    private DynamicListBean.DataBean mDataBean;
    /**
     * Stays -1 until the first bind; click callbacks report it as the list position, and gifUpdate
     * uses it to filter.
     */
    private int mPosition = -1;

    // 是否使用于动态列表
    private boolean usedByList = true;

    private GifPlayHelper mGifHelper;

    public DynamicMediaView(Context context) {
        super(context);
    }

    /**
     * Inflating the children here lets onFinishInflate find them by id.
     */
    public DynamicMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_media, this);

        createListener();
    }

    @Override
    protected void onFinishInflate() {
        // The spacing decoration is added once here rather than on each bind, because RecyclerView
        // keeps every added decoration and they would pile up as adapters are replaced.
        super.onFinishInflate();

        mImageRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mImageRecyclerView.setNestedScrollingEnabled(false);

        mVideoContainerLayout = findViewById(R.id.video_container);
        gsyVideoPlayer = (DynamicBusVideoPlayer) findViewById(R.id.video_item_player);
        mVideoCoverView = new ImageView(getContext());
        mVideoTimeView = (TextView) findViewById(R.id.video_time);

        // 设置默认的间隔
        mImageRecyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, UiUtils.dip2px(getContext(), 15)));
    }

    @Override
    public void onClick(View v) {
        // For video items the tag is a one-shot flag: null counts as true, and it is cleared so
        // the next click starts from the default. Any non-null tag must be a Boolean or the cast
        // throws.
        if (mDataBean.isVideoBean()) {
            // 消费掉一次性的播放标记
            boolean playVideo = true;
            if (getTag() != null) {
                playVideo = (boolean) getTag();
            }
            setTag(null);
            if (!playVideo) {
                return;
            }
        }
    }

    private void createListener() {
    }

    /**
     * 更新某一个Gif项
     *
     * @param itemPos
     * @param data
     */
    public void notifyChangeGifItem(int itemPos, DynamicListBean.DataBean.ImgUrlsBean data, GifVideoHelper hepler) {

        // The data goes in as a payload so the adapter can rebind only part of the item. Nothing
        // happens before the first image bind, while no adapter is set.
        DynamicListImageAdapter adapter = (DynamicListImageAdapter) mImageRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setGifVideoHelper(hepler);
            adapter.notifyItemChanged(itemPos, data);
        }

    }

    /**
     * 更新数据和列表位置
     *
     * @param dataBean
     */
    public void updateData(DynamicListBean.DataBean dataBean, int position) {
        // Refreshes the stored bean and position without rebuilding children. The video callbacks
        // still use the bean captured at bind time for parsing and the web button, but use these
        // fields for sharing.
        mDataBean = dataBean;
        mPosition = position;
    }

    /**
     * 数据绑定
     *
     * @param dataBean
     */
    public void bindData(DynamicListBean.DataBean dataBean, int position) {
        // The view is reused across items, so each call hides the part the new bean does not use.
        // A bean that is neither images nor video hides both.
        mDataBean = dataBean;
        mPosition = position;

        if (dataBean.isImageBean()) {
            // 说明是图片集
            bindImageData(dataBean);
            mImageRecyclerView.setVisibility(VISIBLE);
            mVideoContainerLayout.setVisibility(GONE);

        } else if (dataBean.isVideoBean()) {
            // 说明是视频
            bindVideoData(dataBean);
            mVideoContainerLayout.setVisibility(VISIBLE);
            mImageRecyclerView.setVisibility(GONE);

        } else {
            mImageRecyclerView.setVisibility(GONE);
            mVideoContainerLayout.setVisibility(GONE);

        }

        // 设置点击监听 统一处理
        setOnClickListener(this);
    }

    public void setContentClickListener(IDynamicClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public void setUsedByList(boolean usedByList) {
        this.usedByList = usedByList;
    }

    public void gifStatusUpdate(HashMap<Integer, GifPropertyBean> gifMap) {
        // Notifies every key whose value is non-null, without a payload, so those items get a full
        // rebind.
        if (null != gifMap && gifMap.size() > 0) {
            Iterator<Integer> ita = gifMap.keySet().iterator();
            while (ita.hasNext()) {
                int gifPosition = ita.next();
                GifPropertyBean gifPropertyBean = gifMap.get(gifPosition);
                if (gifPropertyBean != null) {
                    mImageRecyclerView.getAdapter().notifyItemChanged(gifPosition);
                }
            }
        }
    }


    /**
     * 绑定图片数据
     *
     * @param dataBean
     */
    private void bindImageData(DynamicListBean.DataBean dataBean) {
        List<DynamicListBean.DataBean.ImgUrlsBean> imageList = dataBean.getImg_urls();

        // With one span, the lookup below returns 1 whether the view type is 1 or not, so every
        // image takes a full row.
        int spanCount = 1;
        final DynamicListImageAdapter imageAdapter = new DynamicListImageAdapter(getContext(), imageList);
        imageAdapter.setColumnNumber(spanCount);
        // Caps the images shown at four only in list mode; other screens show the full list.
        if (usedByList) {
            // 图片数量只用于列表的时候
            imageAdapter.setMaxCount(4);
        }

        imageAdapter.setImageClickListener(new DynamicListImageAdapter.ImageClickListener() {
            @Override
            public void itemClick(DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean, View view, int currentPosition) {
                if (mItemClickListener != null) {
                    // A null image is treated as a click on the whole item and reported as
                    // onItemClick, but only in list mode; a non-null image goes to onImageClick
                    // with its index.
                    if (imgUrlsBean == null) {
                        if (usedByList) {
                            mItemClickListener.onItemClick(mPosition, mDataBean);
                        }
                    } else {
                        mItemClickListener.onImageClick(mDataBean, mImageRecyclerView, view, currentPosition, mPosition);
                    }
                }
            }
        });
        //创建并设置Adapter
        mImageRecyclerView.setAdapter(imageAdapter);
        final GridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = imageAdapter.getItemViewType(position);
                switch (type) {
                    case 1:
                        return 1;
                    default:
                        return gridLayoutManager.getSpanCount();
                }

            }
        });

        mImageRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * 绑定视频数据
     *
     * @param dataBean
     */
    private void bindVideoData(final DynamicListBean.DataBean dataBean) {
        // Without video info nothing is configured for the player.
        if (dataBean == null || dataBean.getVideo_info() == null) {
            return;
        }

        final DynamicListBean.DataBean.VideoInfoBean videoInfoBean = dataBean.getVideo_info();
        final int coverWidth = videoInfoBean.getImage_width();
        final int coverHeight = videoInfoBean.getImage_height();

        int maxWidth = coverWidth;
        int maxHeight = coverHeight;

        final int margin = UiUtils.dip2px(getContext(), 10);
        // Available width is the screen width minus a 10dp margin on each side; the cast needs the
        // view to be hosted directly in an Activity.
        final int screenWidth = (UiUtils.getScreenWidth(((Activity) getContext())) - margin * 2);
        // Default 16:9 height, used when the cover size is unknown or not positive.
        final int screenHeight9 = (screenWidth * 9) / 16;
        int frameHeight = screenHeight9;

        // Aspect ratio is height/width, clamped: 1920x1080 gives 0.5625 and is kept; 1920x600
        // gives 0.3125 and is raised to 0.5625; 1080x1920 gives 1.78, which is at least 1.25, so
        // it becomes 1.0 (square). Ratios from 0.5625 up to just under 1.25 pass through
        // unchanged.
        if (maxHeight > 0 && maxWidth > 0) {
            float scale = maxHeight / (float) maxWidth;

            if (scale >= 1.25) {
                scale = 1.0f;
            } else if (scale < 0.5625) {
                scale = 0.5625f;
            }

            frameHeight = (int) (screenWidth * scale);
        }

        // The params type matches a FrameLayout parent; the width fills the parent and the height
        // is the clamped frame height.
        final FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, frameHeight);
        mVideoContainerLayout.setLayoutParams(rlp);
        // 绑定视频封面图

        ImageLoader.getInstance().displayImage(getContext(), videoInfoBean.getImage_url(), mVideoCoverView,
                BusGlobalDefine.videoimageOption, BusGlobalDefine.getVideoImageLoadingListener());
        // 显示时长
        if (videoInfoBean.getVideo_length() > 0) {
            mVideoTimeView.setVisibility(VISIBLE);
            // Length is in seconds and is turned into milliseconds for convertVideoTime, e.g. 125
            // becomes "02:05".
            mVideoTimeView.setText(convertVideoTime((long) videoInfoBean.getVideo_length() * 1000));
        } else {
            mVideoTimeView.setVisibility(GONE);
        }

        // 绑定视频播放器
        if (mVideoCoverView.getParent() != null) {
            // A view can have only one parent, so the cover is detached from the player's previous
            // thumbnail slot before it is set again.
            ViewGroup viewGroup = (ViewGroup) mVideoCoverView.getParent();
            viewGroup.removeView(mVideoCoverView);
        }
        gsyVideoPlayer.setThumbImageView(mVideoCoverView);

        gsyVideoPlayer.setThumbPlay(true);
        gsyVideoPlayer.setShrinkImageRes(R.drawable.ksc_video_hp);
        gsyVideoPlayer.setEnlargeImageRes(R.drawable.ksc_video_sp);
        // Playback is allowed when status is "1" or missing; any other status disables it.
        if ("1".equals(dataBean.getStatus()) || dataBean.getStatus() == null) {
            gsyVideoPlayer.setCanPlay(true);
        } else {
            gsyVideoPlayer.setCanPlay(false);
        }

        gsyVideoPlayer.setVideoId(videoInfoBean.getId());
        gsyVideoPlayer.setUp(videoInfoBean.getPlay_url(), false, new String());
        gsyVideoPlayer.getBackButton().setVisibility(GONE);

        gsyVideoPlayer.setRotateViewAuto(true);
        gsyVideoPlayer.setPlayTag("tag_play_video");
        gsyVideoPlayer.setShowFullAnimation(true);

        gsyVideoPlayer.setIsTouchWiget(false); // 禁止滑动手势控制亮度 声音 进度条 & 单击
        // The player carries the list position so it can be matched to this row.
        gsyVideoPlayer.setPlayPosition(mPosition);

        gsyVideoPlayer.setStandardVideoAllCallBack(new SampleListener() {

            @Override
            public void prepareParseVideo() {
                // 请求视频解析
                MediaPreloadManager.getInstance().parseVideoInfo(dataBean, new MediaPreloadManager.VideoParseListener() {
                    @Override
                    public void parseResult(String videoId, String url, Map<String, String> header) {
                        // 按道理 这里一定是当前的视频 所以就不用判断了 加判断让逻辑更完整
                        if (TextUtils.equals(dataBean.getVideo_info().getId(), videoId)) {
                            gsyVideoPlayer.setUpParseResult(url, header);
                        }
                    }
                });
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                // Hides the duration while playing. Reads the tag as a one-shot auto-start flag
                // (null means true) and, if it is set and the player is inline, goes fullscreen
                // after 200 ms.
                mVideoTimeView.setVisibility(GONE);

                WQVideoType.setShowType(WQVideoType.SCREEN_TYPE_DEFAULT);
                boolean autoStart = true;
                if (getTag() != null) {
                    autoStart = (boolean) getTag();
                }
                setTag(null);
                if (autoStart && !gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                    gsyVideoPlayer.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            resolveFullBtn(gsyVideoPlayer);
                        }
                    }, 200);
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);

                Debuger.printfLog("onPrepared");
                // Inline playback starts muted; onEnterFullscreen turns sound on.
                if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                    BusVideoManager.instance().setNeedMute(true);
                }
            }

            @Override
            public void onComplete(String url, Object... objects) {
                super.onComplete(url, objects);

                if (videoInfoBean.getVideo_length() > 0) {
                    mVideoTimeView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);

                BusVideoManager.instance().setNeedMute(true);

                // Goes back to muted and releases every player unless it is playing, preparing or
                // buffering. On a mobile network it releases them even while playing.
                int currentState = gsyVideoPlayer.getCurrentState();
                if (currentState != BusVideoPlayer.CURRENT_STATE_PLAYING && currentState != BusVideoPlayer.CURRENT_STATE_PREPAREING && currentState != BusVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
                    BusVideoPlayer.releaseAllVideos();
                } else if (NetworkUtils.isMobile(getContext())) {
                    BusVideoPlayer.releaseAllVideos();
                }
                // 恢复封面图
                mVideoCoverView.setVisibility(View.VISIBLE);
                gsyVideoPlayer.setThumbImageView(mVideoCoverView);
                gsyVideoPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VisibilityHelper.isVideoFullScreen = false;
                        gsyVideoPlayer.setViewClickable(true);
                    }
                }, 500);

                if (AppEngine.getInstance().getAdvertHelper() != null) {
                    AppEngine.getInstance().getAdvertHelper().setSplashEnable(true);
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // Turns sound on and blocks splash ads while fullscreen; onQuitFullscreen reverses
                // both.
                BusVideoManager.instance().setNeedMute(false);
                if (AppEngine.getInstance().getAdvertHelper() != null) {
                    AppEngine.getInstance().getAdvertHelper().setSplashEnable(false);
                }
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                // A tap on a blank area goes fullscreen inline; the fullscreen variant below
                // leaves fullscreen instead.
                resolveFullBtn(gsyVideoPlayer);
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                BusVideoPlayer.backFromWindowFull(getContext());
            }

            @Override
            public void onClickShareButton(String url, Object... objects) {
                if (mItemClickListener != null) {
                    mItemClickListener.onShareClick(mPosition, mDataBean, true);
                }
            }

            @Override
            public void onClickWebButton(String url, Object... objects) {
                // Opens the source page only when the captured bean has a source URL, passing it
                // under the key "url".
                if (dataBean.getVideo_info() != null && dataBean.getVideo_info().getSource_url() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", dataBean.getVideo_info().getSource_url());
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) getContext(), TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
                }
            }


            @Override
            public void onPlayError(String url, Object... objects) {
                if (objects != null && objects.length > 1) {
                    objects[0].toString();
                    objects[1].toString();
                }
            }
        });
    }

    private String convertVideoTime(long time) {
        // Minutes do not roll over into hours: 3725000 ms gives 3725 s, which prints as "62:05".
        long totalSeconds = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private void resolveFullBtn(final DynamicBusVideoPlayer standardGSYVideoPlayer) {
        // Gated by ActivityUtils.allowNext. It sets the global fullscreen flag and turns off
        // player clicks before entering fullscreen; onQuitFullscreen undoes both. It also reports
        // a video click with the bean's id.
        if (ActivityUtils.allowNext()) {
            VisibilityHelper.isVideoFullScreen = true;
            standardGSYVideoPlayer.setViewClickable(false);
            standardGSYVideoPlayer.startWindowFullscreen(getContext(), true, true);
            CommonReportHelper.getInstance().reportItem(CommonReportHelper.CLICK_TYPE_VIDEO, CommonReportHelper.OBJ_TYPE_DYNAMIC, mDataBean.getId());
        }
    }

    @Override
    public void gifUpdate(int listPosition, HashMap<Integer, GifPropertyBean> gifMap) {
        // Applies only when listPosition equals the position this view was last bound or updated
        // to. Each changed GIF is notified with its GifPropertyBean as payload.
        if (mPosition == listPosition) {
            if (null != gifMap && gifMap.size() > 0) {
                RecyclerView.Adapter adapter = mImageRecyclerView.getAdapter();

                Iterator<Integer> ita = gifMap.keySet().iterator();
                while (ita.hasNext()) {
                    int gifPosition = ita.next();
                    adapter.notifyItemChanged(gifPosition, gifMap.get(gifPosition));
                }
            }
        }
    }
}
