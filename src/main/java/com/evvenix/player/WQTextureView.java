/*
 * Sizes a TextureView to the current video's dimensions, which it reads from the shared
 * WQVideoManager. onMeasure starts from the parent's measure specs and fits the video's aspect
 * ratio inside them, unless the global WQVideoType show type is SCREEN_MATCH_FULL. For a view
 * rotated 90 or 270 degrees, the video axes are swapped before fitting and the result is swapped
 * back afterwards.
 */
package com.evvenix.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evvenix.player.utils.WQVideoType;

/**
 * 视频画面：按当前视频的宽高比测量（WQVideoType 为拉伸时铺满父布局）
 */
public class WQTextureView extends TextureView {

    public WQTextureView(Context context) {
        super(context);
    }

    public WQTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getVideoWidth() {
        return WQVideoManager.instance().getCurrentVideoWidth();
    }

    protected int getVideoHeight() {
        return WQVideoManager.instance().getCurrentVideoHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        // With an UNSPECIFIED spec, getDefaultSize falls back to the video size; otherwise it
        // takes the spec's size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        int rotation = (int) getRotation();
        if (rotation == 90 || rotation == 270) {
            int t = videoWidth;
            videoWidth = videoHeight;
            videoHeight = t;
        }
        // When the size is zero (no video yet, or a freshly reset manager) or the type is
        // SCREEN_MATCH_FULL, the view keeps the full spec size.
        if (videoWidth > 0 && videoHeight > 0 && WQVideoType.getShowType() != WQVideoType.SCREEN_MATCH_FULL) {
            boolean crop = WQVideoType.getShowType() == WQVideoType.SCREEN_TYPE_FULL;
            // The cross-multiplied test avoids division. For example, a 1920x1080 video in a
            // 1080x1080 box: 1920*1080 > 1080*1080, so fitting gives height 1080*1080/1920 = 607.
            // With crop (SCREEN_TYPE_FULL) the comparison flips, giving width 1080*1920/1080 =
            // 1920, which overflows the box.
            if ((videoWidth * height > width * videoHeight) != crop) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        if (rotation == 90 || rotation == 270) {
            int t = width;
            width = height;
            height = t;
        }
        setMeasuredDimension(width, height);
    }
}
