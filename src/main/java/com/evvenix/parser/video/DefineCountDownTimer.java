/*
 * Abstract countdown driven by a Handler on the main looper. start() fixes a deadline on the
 * elapsedRealtime clock and posts one message. Each message calls onTick with the milliseconds
 * left and reposts itself aligned to the interval. When less than one interval remains it makes
 * one shorter wait and then calls onFinish. cancel, start and message handling share the instance
 * lock.
 */
package com.evvenix.parser.video;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.evvenix.base.GameApplicationContext;

public abstract class DefineCountDownTimer {

    private final long mMillisInFuture;

    private final long mCountdownInterval;

    /**
     * Deadline on the elapsedRealtime clock, which keeps counting through sleep and ignores
     * wall-clock changes.
     */
    private long mStopTimeInFuture;

    private static final int MSG = 1;

    /**
     * Checked first in every message, so once cancel runs no further onTick or onFinish fires.
     */
    private boolean mCancelled = false;

    public DefineCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized DefineCountDownTimer start() {
        mCancelled = false;
        // A non-positive duration finishes synchronously inside start() with no ticks.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private Handler mHandler = new Handler(GameApplicationContext.mContext.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            synchronized (DefineCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // skip intervals already overrun by a slow onTick
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    // Example: interval 1000 with onTick taking 2500 ms gives -1500, then -500,
                    // then 500, so the next tick lands on the interval grid.
                    while (delay < 0)
                        delay += mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
