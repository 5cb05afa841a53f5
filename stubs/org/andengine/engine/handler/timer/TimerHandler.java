// Stand-in for the AndEngine engine (see README): fires its callback once its seconds have
// passed; with autoReset every period, else once until reset().
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * With autoReset, one long frame can fire the callback several times and keeps the leftover
 * seconds; without it, only reset() lets it fire again.
 */
public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mCallback;
	private float mSecondsPassed;
	private boolean mFired;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pCallback) {
		this(pTimerSeconds, false, pCallback);
	}

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mCallback = pCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mAutoReset) {
			mSecondsPassed += pSecondsElapsed;
			while (mSecondsPassed >= mTimerSeconds) {
				mSecondsPassed -= mTimerSeconds;
				mCallback.onTimePassed(this);
			}
		} else if (!mFired) {
			mSecondsPassed += pSecondsElapsed;
			if (mSecondsPassed >= mTimerSeconds) {
				mFired = true;
				mCallback.onTimePassed(this);
			}
		}
	}

	@Override
	public void reset() {
		mFired = false;
		mSecondsPassed = 0;
	}
}
