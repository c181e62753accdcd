/*
 * Implements every StandardVideoAllCallBack method with an empty body, so a screen subclasses it
 * and overrides only the events it cares about instead of implementing the whole interface. None
 * of the bodies has any side effect, so any event a subclass does not override is silently
 * ignored. The url-style callbacks receive the playing url plus an open-ended array of extra
 * objects whose contents depend on the caller.
 */
package com.evvenix.player.listener;

/**
 * StandardVideoAllCallBack with empty bodies; screens override the events they need.
 */
public class SampleListener implements StandardVideoAllCallBack {

    @Override
    public void prepareParseVideo() {

    }

    @Override
    public void onVideoParseError() {

    }

    /**
     * Every url-style no-op here ignores both the url and the varargs; an override sees whatever
     * the caller passes, possibly an empty array.
     */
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

    /**
     * This group takes no arguments, so an override gets no url and must read any state it needs
     * from elsewhere.
     */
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

    /**
     * 音频焦点被其他应用拿走
     */
    public void onAudiofocusLoss(String url, Object... objects) {

    }

}
