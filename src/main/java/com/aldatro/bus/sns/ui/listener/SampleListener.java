package com.aldatro.bus.sns.ui.listener;

import com.evvenix.player.listener.StandardVideoAllCallBack;

/**
 * Describe:视频播放回调的空实现，按需重写其中的方法
 */
public class SampleListener implements StandardVideoAllCallBack, DynamicVideoAllCallBack {

    @Override
    public void prepareParseVideo() {
    }

    @Override
    public void onVideoParseError() {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
    }

    @Override
    public void onProgressChanged(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickMobilePlayContinue() {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void showNetworkChange() {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickPlayNext() {
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
    }

    @Override
    public void showControlView() {
    }

    @Override
    public void dismissControlView() {
    }

    @Override
    public void onClickWebButton(String url, Object... objects) {
    }

    @Override
    public void onClickShareButton(String url, Object... objects) {
    }
}
