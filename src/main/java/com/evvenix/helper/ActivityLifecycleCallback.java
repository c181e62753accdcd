/*
 * Registers itself with the given Application and follows activity lifecycle events. Creations and
 * destructions keep a running count, and resume and pause set a foreground flag. When a
 * destruction brings the count to zero or below, it calls the optional finish listener and then
 * unregisters. After that, the count and the flag stop changing. The listener must be set before
 * that last destruction, or the event passes with no notification.
 */
package com.evvenix.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * 跟踪应用的前后台状态，并在所有 Activity 销毁时通知。
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private Application     mApp;
    /**
     * Counts activities created since registration and not yet destroyed. Stopped activities that
     * are still alive are included.
     */
    private int             appCount     = 0;
    /**
     * Holds the state of the most recent resume or pause. During a switch, between one activity's
     * pause and the next one's resume, it reads false.
     */
    private boolean         isForeground = false;
    private AppFinishListenner appFinishListenner;

    public ActivityLifecycleCallback(Application application) {
        this.mApp = application;
        // Tracking starts here, so activities created before construction never add to appCount.
        mApp.registerActivityLifecycleCallbacks(this);
    }

    public void setAppFinishListenner(AppFinishListenner appFinishListenner) {
        this.appFinishListenner = appFinishListenner;
    }

    public interface AppFinishListenner {
        void onAppFinish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        appCount++;

        Log.d("aaaaa", "" + appCount);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isForeground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        appCount--;
        // With "<= 0", the branch also runs when destructions outnumber counted creations. For
        // example, one activity created before registration and then destroyed takes the count
        // from 0 to -1.
        if (appCount <= 0) {
            if (appFinishListenner != null) {
                Log.d("aaaa", "关！");
                appFinishListenner.onAppFinish();
            }
            // Unregisters after the first time the count reaches zero or below, so a later
            // activity fires no callbacks on this instance.
            mApp.unregisterActivityLifecycleCallbacks(ActivityLifecycleCallback.this);
        }
    }


    public boolean isForeground() {
        return isForeground;
    }

    public boolean isBackground() {
        return !isForeground();
    }
}
