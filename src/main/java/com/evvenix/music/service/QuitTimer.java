/*
 * Singleton countdown that pauses the music player when a chosen time runs out. start() cancels
 * any pending tick and records the type. Every type except NONE and COMPLETE then schedules a
 * runnable on a Handler. That runnable takes 1000 ms off the remaining time once a second and
 * reports the value to every registered callback. At 2000 ms or less it pauses the player, sends
 * -1 and resets. Callbacks join through init() and leave through removeCallBack() or
 * releaseHandler(). The reset methods clear the remaining time and the separate selection field
 * mCurrentSel.
 */
package com.evvenix.music.service;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.evvenix.music.MusicContanst;
import com.evvenix.music.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class QuitTimer {
    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance(), and
     * the ticks run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Listeners fed by sendCallBack; init() skips one that is already registered, so each is
     * notified once per event.
     */
    private List<EventCallback> eventCallbacks = new ArrayList<>();



    /**
     * Milliseconds left; startTimer pads it by 1000 because the first tick subtracts 1000 before
     * reporting.
     */
    private long mTimerRemain;
    /**
     * The selection is kept apart from mTimeType and start() never changes it; only a COMPLETE
     * selection lets pauseTimeComplete, resetComplete and resetCompleteTimer act.
     */
    private int mCurrentSel = MusicContanst.TIME_TYPE_NONE;
    public long getTimerRemain() {
        return mTimerRemain;
    }

    public void setTimerRemain(long mTimerRemain) {
        this.mTimerRemain = mTimerRemain;
    }

    public int getCurrentSel() {
        return mCurrentSel;
    }

    public void setCurrentSel(int mCurrentSel) {
        this.mCurrentSel = mCurrentSel;
    }

    private QuitTimer() {
    }

    private int mTimeType;

    public int getTimeType() {
        return mTimeType;
    }

    public void setTimeType(int mTimeType) {
        this.mTimeType = mTimeType;
    }

    public static QuitTimer getInstance(){
        return SingletonHolder.sInstance;
    }

    public void init(@NonNull EventCallback<Long> timerCallback){
        if(!eventCallbacks.contains(timerCallback)){
            eventCallbacks.add(timerCallback);
        }
    }

    /**
     * Calling stop() first ensures only one chain of mQuitRunnable posts is live; NONE and
     * COMPLETE record the type but schedule nothing.
     */
    public void start(int type, long milli){
        stop();
        setTimeType(type);
        if(type == MusicContanst.TIME_TYPE_NONE || type == MusicContanst.TIME_TYPE_COMPLETE){

        }else{
            startTimer(milli);
        }
    }

    private void startTimer(long milli){
        if (milli > 0) {
            // Example: milli 60000 gives 61000; the immediate first tick reports 60000, and the
            // pause fires on the tick where the value reaches 2000, about 58 seconds after start.
            mTimerRemain = milli + 1000;
            if(mHandler != null){
                mHandler.post(mQuitRunnable);
            }
        } else {
            // A zero or negative duration reports 0 at once and schedules no tick.
            mTimerRemain = 0;
            sendCallBack(mTimerRemain);
        }
    }

    public void stop(){
        if(null != mHandler) {
            mHandler.removeCallbacks(mQuitRunnable);
        }
    }

    /**
     * Stops ticking only for a COMPLETE selection and leaves mTimerRemain untouched.
     */
    public void pauseTimeComplete() {
        if (mCurrentSel == MusicContanst.TIME_TYPE_COMPLETE) {
            if(null != mHandler){
                mHandler.removeCallbacks(mQuitRunnable);
            }
        }
    }

    /**
     * Only empties the listener list; a posted tick stays scheduled and simply reports to no one.
     */
    public void releaseHandler(){
        if (eventCallbacks != null) {
            eventCallbacks.clear();
        }
    }

    /**
     * Unlike resetCompleteTimer, this sends no -1 callback and also clears the player's
     * complete-stop flag.
     */
    public void resetComplete() {
        if (mCurrentSel == MusicContanst.TIME_TYPE_COMPLETE) {
            mTimerRemain = 0;
            mCurrentSel = MusicContanst.TIME_TYPE_NONE;
            MusicPlayer.setCompleteStop(false);
            if(null != mHandler){
                mHandler.removeCallbacks(mQuitRunnable);
            }
        }
    }

    /**
     * Same effects as resetOther, except listeners get -1 before the pending tick is removed.
     */
    public void resetAll() {
        mTimerRemain = 0;
        mCurrentSel = MusicContanst.TIME_TYPE_NONE;
        sendCallBack(-1);
        if(null != mHandler){
            mHandler.removeCallbacks(mQuitRunnable);
        }
    }

    public void resetOther(){
        mTimerRemain = 0;
        mCurrentSel = MusicContanst.TIME_TYPE_NONE;
        if(null != mHandler){
            mHandler.removeCallbacks(mQuitRunnable);
        }
        sendCallBack(-1);
    }

    public void resetCompleteTimer() {
        if (mCurrentSel == MusicContanst.TIME_TYPE_COMPLETE) {
            mTimerRemain = 0;
            mCurrentSel = MusicContanst.TIME_TYPE_NONE;
            sendCallBack(-1);
            if(null != mHandler){
                mHandler.removeCallbacks(mQuitRunnable);
            }
        }
    }

    /**
     * Each run reschedules itself 1000 ms later, so ticks continue until stop, a reset, or the
     * threshold ends the chain.
     */
    private Runnable mQuitRunnable = new Runnable() {
        @Override
        public void run() {
            mTimerRemain -= 1000;
            if (mTimerRemain > 2000) {
                sendCallBack(mTimerRemain);
                mHandler.postDelayed(this, 1000);
            } else {
                MusicPlayer.pause();
                // resetOther also sends -1, so listeners receive -1 twice when the countdown ends.
                sendCallBack(-1);
                resetOther();
            }
        }
    };

    /**
     * Holder idiom: the instance is built on first access to this nested class, and class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final QuitTimer sInstance = new QuitTimer();
    }

    /**
     * Iterates by index over the live list; with no listeners nothing happens.
     */
    private void sendCallBack(long time){
        if(eventCallbacks.size()>0){
            for(int i = 0;i<eventCallbacks.size();i++){
                eventCallbacks.get(i).onEvent(time);
            }
        }
    }

    public void removeCallBack(EventCallback eventCallback){
        if(null!=eventCallbacks && eventCallbacks.contains(eventCallback)){
            eventCallbacks.remove(eventCallback);
        }
    }

    public boolean isCompleteTime(){
        return mCurrentSel == MusicContanst.TIME_TYPE_COMPLETE;
    }

    /**
     * Returns the same field as getTimerRemain().
     */
    public long getRemainTime() {
        return mTimerRemain;
    }
}
