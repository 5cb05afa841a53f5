/*
 * Detects a heelflip by pairing a yaw machine, which adds up corrected yaw steps into degrees,
 * with a roll machine that mirrors the hardflip pattern: positive entry, past +90, over to the
 * negative side, then back near flat. Each call advances both machines and returns true only when
 * yaw state 4 and roll state 5 coincide; both are then reset. Timers registered with the engine
 * decide the final landing and end the 0.25 s pause states (5 for yaw, 6 for roll). Pitch above 45
 * aborts both machines.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class FiveHeelflipCheck extends TrickCheck {

	protected double oldRoll;
	/**
	 * Yaw sample from which the next counted step is measured; it moves forward only when a step
	 * is added.
	 */
	protected double oldYaw;
	protected double initialYaw;
	/**
	 * Running yaw total, zeroed by pauseTimerCallback; 500 and 570 are the thresholds it is
	 * compared against.
	 */
	protected double degrees;
	/**
	 * Set on the first state-0 call, which only stores the baseline yaw.
	 */
	protected boolean trickHasStarted;

	public FiveHeelflipCheck() {
		trickId = 23;
		oldRoll = 0.0;
		oldYaw = 0.0;
		initialYaw = 0.0;
		degrees = 0.0;
		trickHasStarted = false;
		trickSuccessful2 = false;
		trickInProgress2 = false;
		finalTimerStarted2 = false;
	}

	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll,
			double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll,
				aPitch, aYaw);
		trickSuccessful = false;
		trickSuccessful2 = false;

		// Shared by both switches for this call only; a pitch of 50 sends either in-progress
		// machine to its reset path.
		boolean abortTrick = false;

		if (degPitch > 45) {
			abortTrick = true;
		}

		switch (state) {
			case 0:
			if (!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else {
				// The first step must exceed 7 degrees in the accepted direction; otherwise the
				// baseline just follows the sample.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7
						&& correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
					initialYaw = correctedYaw;
					state = 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;
					// Later yaw states require trickInProgress, and this one-second timer is tied
					// to the inherited trickInProgressTimerCallback.
					ResourceManager
							.getInstance()
							.engine
							.registerUpdateHandler(
									new TimerHandler(1f, trickInProgressTimerCallback));
				} else {
					oldYaw = correctedYaw;
				}
			}
			break;
			case 1:
				// TRICK IN PROGRESS
				if (repeatCounter < 3
						&& correctedAngleIsBiggerThan(oldYaw, correctedYaw)
						&& trickInProgress
						&& getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) < 90 && !abortTrick) {
					// Three forward steps under 90 degrees each are needed. Until then, a failing
					// but unaborted sample is ignored without moving oldYaw.
					repeatCounter++;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				} else {
					if (trickInProgress && !abortTrick) {
						if (repeatCounter >= 3) {
							// Enough rotation steps seen, keep accumulating until the full turn
							state = 2;
							degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
							oldYaw = correctedYaw;
						}
					} else {
						// Trick aborted, restart completely from 0
						resetTrick();
					}
				}
			break;
			case 2:
				// Above 500 degrees one more sample is added unconditionally before moving to
				// state 3; below it, only forward steps count.
				if (degrees > 500 && trickInProgress && !abortTrick) {
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					state = 3;
				} else {
					if (trickInProgress && !abortTrick) {
						if (correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
							degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
							oldYaw = correctedYaw;
						}
					} else {
						// Trick aborted, restart completely from 0
						resetTrick();
					}
				}
			break;
			case 3:
				// Rotation nearly complete, waiting for the final check
				if (!finalTimerStarted && trickInProgress && !abortTrick) {
					finalTimerStarted = true;
					ResourceManager.getInstance().engine
							.registerUpdateHandler(new TimerHandler(0.1f,
									finalTimerCallback));
				}
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;

				if (!(trickInProgress && !abortTrick)) {
					// Trick aborted, restart completely from 0
					resetTrick();
				}
			break;
			case 4:
				// Trick has triggered reset monitoring
				trickSuccessful = true;

				if (!successTimerStarted) {
					successTimerStarted = true;
					ResourceManager
							.getInstance().engine
							.registerUpdateHandler(new TimerHandler(0.2f,
									successTimerCallback));
				}
			break;
			default:
			break;
		}

		switch (state2) {
			case 0:
				// Waiting for pre entry
				if (degRoll >= 20 && degRoll <= 60 && !trickInProgress2 && !abortTrick) {
					state2 = 1;
					trickInProgress2 = true;
					ResourceManager.getInstance().engine
							.registerUpdateHandler(new TimerHandler(
									1f, trickInProgressTimerCallback2));
				}
			break;
			case 1:
				// Waiting for entering state
				if (degRoll >= (90 - 0) && trickInProgress2 && !abortTrick) {
					state2 = 2;
				} else {
					// A sample outside the band, while the trick is still in progress and not
					// aborted, keeps the current state.
					if (trickInProgress2 && !abortTrick) {} else {
						// Trick aborted, restart completely from 0
						resetTrick2();
					}
				}
			break;
			case 2:
				// Waiting for exit
				if (degRoll >= (- 180) && degRoll < (-30) && trickInProgress2 && !abortTrick) {
					state2 = 3;
				} else {
					if (trickInProgress2 && !abortTrick) {} else {
						// Trick aborted, restart completely from 0
						resetTrick2();
					}
				}
			break;
			case 3:
				// Waiting for landing, ended entering state
				if (degRoll > (-30) && degRoll < (30) && trickInProgress2 && !abortTrick) {
					state2 = 4;
				} else {
					if (trickInProgress2 && !abortTrick) {} else {
						// Trick aborted, restart completely from 0
						resetTrick2();
					}
				}
			break;
			case 4:
				// Near landing state
				if (!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
					finalTimerStarted2 = true;
					ResourceManager.getInstance().engine
					.registerUpdateHandler(new TimerHandler(0.1f,
							finalTimerCallback2));
				} else {
					if (trickInProgress2 && !abortTrick) {} else {
						// Trick aborted, restart completely from 0
						resetTrick2();
					}
				}
			break;
			case 5:
				// Trick has triggered reset monitoring
				trickSuccessful2 = true;

				if (!successTimerStarted2) {
					successTimerStarted2 = true;
					ResourceManager.getInstance().engine
							.registerUpdateHandler(new TimerHandler(
									0.2f, successTimerCallback2));
				}
			break;
			default:
			break;
		}

		boolean returnValue = false;

		// Only yaw case 4 and roll case 5 set these flags after they are cleared at the top, so
		// both must succeed on the same call.
		if (trickSuccessful && trickSuccessful2) {
			returnValue = true;
			resetTrick();
			successTimerStarted = false;
			successTimerAbort = true;
			resetTrick2();
			successTimerStarted2 = false;
			successTimerAbort2 = true;
		}

		return returnValue;
	}

	@Override
	protected void resetTrick() {
		super.resetTrick();
		// State 5 is not handled by the yaw switch, so the machine idles for 0.25 s until
		// pauseTimerCallback sets it back to 0.
		state = 5;
		ResourceManager.getInstance().engine
			.registerUpdateHandler(new TimerHandler(
				0.25f,
				pauseTimerCallback));
	}

	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		state2 = 6;
		ResourceManager.getInstance().engine
			.registerUpdateHandler(new TimerHandler(
				0.25f,
				pauseTimerCallback2));
	}

	ITimerCallback finalTimerCallback = new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			// The timer is reset and unregistered, so it fires only once.
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;

			// Totals reaching here are above 500; for example, 520 moves to state 4, while 600
			// over-rotates and resets.
			if (degrees < 570 && trickInProgress) {
				// Rotation ended within range, trick landed
				state = 4;
			} else {
				// Over-rotated or aborted
				resetTrick();
			}
		}
	};

	ITimerCallback pauseTimerCallback = new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

			// Zeroing everything and clearing trickHasStarted forces a fresh baseline on the next
			// call.
			state = 0;
			initialYaw = 0;
			oldYaw = 0;
			degrees = 0;
			trickHasStarted = false;
			repeatCounter = 0;
		}
	};

	ITimerCallback finalTimerCallback2 = new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

			finalTimerStarted2 = false;

			// This is a second check, 0.1 s later, that roll has settled within ±30.
			if (degRoll > -30 && degRoll < 30 && trickInProgress2) {
				// Successful landing
				state2 = 5;
			} else {
				// Fail
				resetTrick2();
			}
		}
	};

	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

			// The entry test in state 0 also needs trickInProgress2 to be false before the roll
			// machine starts again.
			state2 = 0;
		}
	};
}
