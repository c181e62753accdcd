package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.player.BusVideoPlayer;
import com.aldatro.bus.sns.R;

import java.util.Map;

/**
 * 动态列表/发布页中的视频播放器。
 * On top of BusVideoPlayer: a cover view shown until playback starts; a video that has only an id
 * asks its callback to parse the real address (prepareParseVideo) on the first start click and
 * plays once setUpParseResult hands it over; clicks can be switched off (setCanPlay,
 * setViewClickable); the full-screen button shows the given enlarge/shrink images.
 */
public class DynamicBusVideoPlayer extends BusVideoPlayer {

    private View mThumbView;
    private boolean mThumbPlay = false;
    private boolean mCanPlay = true;
    private boolean mViewClickable = true;
    private boolean mCanShowShare = true;
    private int mEnlargeImageRes = 0;
    private int mShrinkImageRes = 0;
    /** 是否已拿到解析后的播放地址（没有videoId的视频直接用setUp的地址） */
    private boolean mParsed = true;

    public DynamicBusVideoPlayer(Context context) {
        super(context);
    }

    public DynamicBusVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DynamicBusVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解析完成：用解析出的地址和请求头开始播放。
     */
    public void setUpParseResult(String url, Map<String, String> header) {
        mParsed = true;
        setUpHeader(header);
        if (setUp(url, url, null, mObjects)) {
            startPlayLogic();
        }
    }

    /**
     * A video with an id is played from the address its parse gives, not from setUp's.
     */
    public void setVideoId(String videoId) {
        mParsed = videoId == null;
    }

    public void setCanPlay(boolean canPlay) {
        mCanPlay = canPlay;
    }

    public void setViewClickable(boolean clickable) {
        mViewClickable = clickable;
    }

    public void canShowShare(boolean canShowShare) {
        mCanShowShare = canShowShare;
    }

    public void setEnlargeImageRes(int resId) {
        mEnlargeImageRes = resId;
        updateFullscreenImage();
    }

    public void setShrinkImageRes(int resId) {
        mShrinkImageRes = resId;
        updateFullscreenImage();
    }

    /**
     * 封面：placed behind the controls and shown while nothing plays. With setThumbPlay(true) a tap
     * on it starts playback like the start button.
     */
    public void setThumbImageView(View thumbView) {
        if (mThumbView != null) {
            removeView(mThumbView);
        }
        mThumbView = thumbView;
        if (thumbView.getParent() != null) {
            ((ViewGroup) thumbView.getParent()).removeView(thumbView);
        }
        addView(thumbView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        thumbView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mThumbPlay) {
                    View startView = findViewById(R.id.start);
                    if (startView != null) {
                        DynamicBusVideoPlayer.this.onClick(startView);
                    }
                }
            }
        });
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    @Override
    public void onClick(View v) {
        if (!mViewClickable) {
            return;
        }
        if (v.getId() == R.id.start) {
            if (!mCanPlay) {
                return;
            }
            // A video known only by id is parsed first; setUpParseResult then starts it.
            if (!mParsed && getCurrentState() == CURRENT_STATE_NORMAL && mVideoAllCallBack != null) {
                mVideoAllCallBack.prepareParseVideo();
                return;
            }
        }
        super.onClick(v);
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mThumbView != null) {
            boolean showThumb = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE
                    || state == CURRENT_STATE_ERROR;
            mThumbView.setVisibility(showThumb ? VISIBLE : GONE);
        }
        updateFullscreenImage();
    }

    private void updateFullscreenImage() {
        if (getFullscreenButton() == null) {
            return;
        }
        int resId = isIfCurrentIsFullscreen() ? mShrinkImageRes : mEnlargeImageRes;
        if (resId != 0) {
            getFullscreenButton().setImageResource(resId);
        }
    }
}
