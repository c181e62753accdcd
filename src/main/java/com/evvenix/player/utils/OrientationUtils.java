/*
 * Keeps the activity's requested orientation in step with both the fullscreen button and the
 * physical tilt of the device. A sensor listener, built by init from the constructor and switched
 * on or off by setEnable, maps rotation degrees to portrait (screenType 0), landscape (1) or
 * reverse landscape (2), requests that orientation and updates the fullscreen button's selected
 * state. resolveByClick and backToProtVideo change orientation on demand and set mClick, so the
 * next sensor readings do not undo that choice until the device is physically turned to match it.
 * releaseListener stops the sensor.
 */
package com.evvenix.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.evvenix.player.video.WQBaseVideoPlayer;

/**
 * 播放器横竖屏：点击全屏按钮切换横竖屏（resolveByClick），启用后跟随手机转动切换。
 */
public class OrientationUtils {
    protected Activity activity;
    protected WQBaseVideoPlayer videoPlayer;
    protected OrientationEventListener orientationEventListener;
    // 1 portrait, 2 landscape, 3 reverse landscape
    protected int screenType = 0;
    /**
     * Set by a button press or by backToProtVideo; while it is set, sensor readings that disagree
     * with the chosen orientation are ignored.
     */
    protected boolean mClick = false;
    /**
     * Becomes true once the sensor sees a landscape tilt while mClick is set; until then, upright
     * readings after a click to landscape are ignored.
     */
    protected boolean mClickLand = false;
    /**
     * Becomes true once the sensor sees an upright tilt while mClick is set; until then, landscape
     * readings after a click back to portrait are ignored.
     */
    protected boolean mClickPort = false;
    protected boolean mEnable = true;

    public OrientationUtils(Activity activity, WQBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
        init();
    }

    protected void init() {
        orientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Near-flat devices report ORIENTATION_UNKNOWN; skipping it keeps whatever
                // orientation is current.
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Degree bands: 0–30 or 330 and above is portrait, 230–310 is landscape, 31–94 is
                // reverse landscape; anything else, e.g. 180 upside down or 320, changes nothing.
                // So a reading of 270 requests landscape and 60 requests reverse landscape.
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    // 竖屏
                    if (mClick) {
                        // After a click to landscape (screenType 1, mClickLand false), the phone
                        // still held upright is ignored; once it has been turned to landscape,
                        // mClick clears and upright readings can return to portrait.
                        if (screenType > 0 && !mClickLand) {
                            return;
                        } else {
                            mClickPort = true;
                            mClick = false;
                            screenType = 0;
                        }
                    } else if (screenType > 0) {
                        // Only reached when mClick is clear and the screen is not already
                        // portrait, so the same request is not repeated on every reading.
                        setRequested(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
                            videoPlayer.getFullscreenButton().setSelected(false);
                        }
                        screenType = 0;
                        mClick = false;
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    // 横屏
                    if (mClick) {
                        // After a click back to portrait, mClickPort is false, so a device still
                        // held in landscape is ignored until an upright reading sets mClickPort
                        // and clears mClick.
                        if (screenType != 1 && !mClickPort) {
                            return;
                        } else {
                            mClickLand = true;
                            mClick = false;
                            screenType = 1;
                        }
                    } else if (screenType != 1) {
                        setRequested(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
                            videoPlayer.getFullscreenButton().setSelected(true);
                        }
                        screenType = 1;
                        mClick = false;
                    }
                } else if (rotation > 30 && rotation < 95) {
                    // 反向横屏
                    if (mClick) {
                        if (screenType != 2 && !mClickPort) {
                            return;
                        } else {
                            mClickLand = true;
                            mClick = false;
                            screenType = 2;
                        }
                    } else if (screenType != 2) {
                        setRequested(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
                            videoPlayer.getFullscreenButton().setSelected(true);
                        }
                        screenType = 2;
                        mClick = false;
                    }
                }
            }
        };
        // Applies the stored flag now that the listener exists; setEnable returns early while the
        // listener is still null.
        setEnable(mEnable);
    }

    protected void setRequested(int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * 点击切换横竖屏
     */
    public void resolveByClick() {
        // mClick makes the sensor ignore the old physical tilt. From portrait this always goes to
        // plain landscape, never reverse; from either landscape it goes back to portrait. It also
        // clears the matching mClickLand or mClickPort so that the opposite tilt is not taken as a
        // match.
        mClick = true;
        if (screenType == 0) {
            screenType = 1;
            setRequested(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mClickLand = false;
        } else {
            screenType = 0;
            setRequested(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mClickPort = false;
        }
        if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setSelected(screenType != 0);
        }
    }

    /**
     * 列表返回的时候，回到竖屏；返回切换所需的等待时间（毫秒）
     */
    public int backToProtVideo() {
        // Returns 500 only when a landscape orientation is in force and portrait is being
        // requested; in portrait nothing is requested and 0 is returned.
        if (screenType > 0) {
            mClick = true;
            setRequested(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
                videoPlayer.getFullscreenButton().setSelected(false);
            }
            screenType = 0;
            mClickPort = false;
            return 500;
        }
        return 0;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Stores the flag even when the listener is not built yet, so that init can apply it later.
     */
    public void setEnable(boolean enable) {
        this.mEnable = enable;
        if (orientationEventListener == null) {
            return;
        }
        if (mEnable) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    /**
     * Only disables the sensor; mEnable is left unchanged, so isEnable can still report true
     * afterwards.
     */
    public void releaseListener() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    public int getScreenType() {
        return screenType;
    }
}
