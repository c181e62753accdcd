/*
 * Reports the video size to WQTextureView from the BusVideoManager singleton, read afresh on each
 * call, so it follows whichever list video that core currently holds.
 */
package com.evvenix.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 动态列表视频画面：按 BusVideoManager 当前视频的宽高比测量
 */
public class BusTextureView extends WQTextureView {

    public BusTextureView(Context context) {
        super(context);
    }

    public BusTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getVideoWidth() {
        return BusVideoManager.instance().getCurrentVideoWidth();
    }

    @Override
    protected int getVideoHeight() {
        return BusVideoManager.instance().getCurrentVideoHeight();
    }
}
