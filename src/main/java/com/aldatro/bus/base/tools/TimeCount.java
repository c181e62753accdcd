/*
 * A CountDownTimer that passes each tick and the finish to one optional TimeCountListener, with
 * getmTimeCount handing out a single shared instance.
 */
package com.aldatro.bus.base.tools;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer {

	private static TimeCount mTimeCount = null;
	private TimeCountListener mTimeCountListener;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Only the first call creates the timer; later calls return that same instance and ignore
	 * their arguments.
	 */
	public static TimeCount getmTimeCount(int TimeLong, int step) {

		if (mTimeCount == null) {
			mTimeCount = new TimeCount(TimeLong, step);
		}

		return mTimeCount;
	}

	@Override
	public void onFinish() {
		// With no listener set, ticks and the finish are silently dropped.
		if (mTimeCountListener != null) {
			mTimeCountListener.CountOnFinish();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mTimeCountListener != null) {
			mTimeCountListener.CountOnTick(millisUntilFinished);
		}
	}

	public void setTimeCountListener(TimeCountListener mTimeCountListener) {
		this.mTimeCountListener = mTimeCountListener;
	}

	public interface TimeCountListener {
		public void CountOnFinish();

		public void CountOnTick(long millisUntilFinished);
	}

}
