/*
 * Static helpers that hide right-side slide-in panels. closeDlnaList plays a slide-out animation
 * and hides the view once it ends. Two independent Timer and task pairs schedule a delayed close
 * of the settings panel and of the quality panel. All state lives in static fields shared by every
 * caller, so starting a timer first cancels the previous one of the same kind. Each task hops to
 * the UI thread through the Context, which must be an Activity.
 */
package com.evvenix.player.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvenix.anzoplayer.R;
import com.evvenix.base.GameApplicationContext;

import java.util.Timer;
import java.util.TimerTask;

public class RightSlidUtils {
    /**
     * Delay in milliseconds before a scheduled close runs: a panel whose timer starts at time t
     * closes at t plus 5000 unless the timer is restarted or cancelled first.
     */
    public static final int TIME_DISMISS_RIGHT_SLID = 5000;
    protected static Timer DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER;
    protected static Timer DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER;
    protected static DismissRightSlidTimerTask mDismissRightSlidTimerTask;
    protected static DismissRightQualitySlidTimerTask mDismissRightQualitySlidTimerTask;
    protected static Animation outAnimation;
    /**
     * Set to true while a slide-out animation runs and cleared when it ends; it is static, so it
     * reflects the last animation started by any caller.
     */
    protected static boolean mIsAnimation = false;

    // 目前不执行任何操作
    public static synchronized void closeSlidSetting(final View mSettingLayout) {
    }

    public static synchronized void closeDlnaList(final View mLayout) {
        // A new Animation is loaded on every call and replaces the shared field, so the listener
        // below belongs only to this call's animation.
        outAnimation = AnimationUtils.loadAnimation(GameApplicationContext.mContext, R.anim.slide_out_right);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is hidden only after the slide-out finishes, so it stays visible
                // while it animates; any pending settings-panel timer is also cancelled.
                mLayout.setVisibility(View.GONE);
                cancelDismissRightSlidTimer();
                mIsAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (!outAnimation.hasStarted() && !outAnimation.isInitialized()) {
            mLayout.startAnimation(outAnimation);
        }
    }

    // 目前不执行任何操作
    public static void closeSlidQuality(View mQualityLayout) {
    }

    // 定时隐藏slid menu
    public static void startDismissRightSlidTimer(Context context, View mSettingLayout) {
        // Cancelling first keeps a single pending settings close, so a repeated call restarts the
        // full five-second wait instead of adding a second task.
        cancelDismissRightSlidTimer();
        DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER = new Timer();
        mDismissRightSlidTimerTask = new DismissRightSlidTimerTask(context, mSettingLayout);
        DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER.schedule(mDismissRightSlidTimerTask, TIME_DISMISS_RIGHT_SLID);
    }

    // 定时隐藏slid quality menu
    public static void startDismissRightQualitySlidTimer(Context context, View mQualityLayout) {
        cancelDismissRightQualitySlidTimer();
        DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER = new Timer();
        mDismissRightQualitySlidTimerTask = new DismissRightQualitySlidTimerTask(context, mQualityLayout);
        DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER.schedule(mDismissRightQualitySlidTimerTask, TIME_DISMISS_RIGHT_SLID);
    }

    public static void cancelDismissRightQualitySlidTimer() {
        if (DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER != null) {
            DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER.cancel();
            // A cancelled Timer cannot schedule again, so the field is nulled and the next start
            // builds a new one.
            DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER.purge();
            DISSMISS_CONTROL_RIGHT_QUALITY_SLID_VIEW_TIMER = null;
        }
        if (mDismissRightQualitySlidTimerTask != null) {
            mDismissRightQualitySlidTimerTask.cancel();
            mDismissRightQualitySlidTimerTask = null;
        }
    }

    public static void cancelDismissRightSlidTimer() {
        if (DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER != null) {
            DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER.cancel();
            DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER.purge();
            DISSMISS_CONTROL_RIGHT_SLID_VIEW_TIMER = null;
        }
        if (mDismissRightSlidTimerTask != null) {
            mDismissRightSlidTimerTask.cancel();
            mDismissRightSlidTimerTask = null;
        }
    }

    protected static class DismissRightQualitySlidTimerTask extends TimerTask {
        private View mQualityLayout;
        private Context mContext;

        public DismissRightQualitySlidTimerTask(Context context, View qualityLayout) {
            this.mQualityLayout = qualityLayout;
            this.mContext = context;
        }

        /**
         * This runs on the Timer's background thread; the cast throws ClassCastException when the
         * stored Context is not an Activity.
         */
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeSlidQuality(mQualityLayout);
                }
            });
        }
    }

    protected static class DismissRightSlidTimerTask extends TimerTask {
        private View mSettingLayout;
        private Context mContext;

        public DismissRightSlidTimerTask(Context context, View settingLayout) {
            this.mSettingLayout = settingLayout;
            this.mContext = context;
        }

        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeSlidSetting(mSettingLayout);
                }
            });
        }
    }
}
