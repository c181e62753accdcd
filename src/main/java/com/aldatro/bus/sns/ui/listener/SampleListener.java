package com.aldatro.bus.sns.ui.listener;

/**
 * Describe:视频播放回调的空实现，按需重写其中的方法。The player's empty callbacks, plus the feed's web and
 * share buttons, for the views that want a DynamicVideoAllCallBack.
 */
public class SampleListener extends com.evvenix.player.listener.SampleListener implements DynamicVideoAllCallBack {

    @Override
    public void onClickWebButton(String url, Object... objects) {
    }

    @Override
    public void onClickShareButton(String url, Object... objects) {
    }
}
