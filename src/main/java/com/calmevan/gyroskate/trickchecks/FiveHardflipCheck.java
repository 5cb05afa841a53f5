/*
 * Detects a hardflip from orientation samples by running two state machines on every call: one
 * adds up the yaw turned (correctedYaw) in degrees, the other follows roll through a negative
 * entry band, past -90, out to the positive side and back near flat. The method returns true only
 * on a call where both machines sit in their success states, yaw state 4 and roll state 5, and
 * then resets both. Engine timers drive the late transitions. A reset parks a machine in a state
 * no case handles (5 or 6) until its pause callback restores state 0 after 0.25 s. Pitch below -45
 * aborts both machines.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class FiveHardflipCheck extends TrickCheck {

	protected double oldRoll;
	/**
	 * Last accepted yaw sample; each counted step adds the change from here to degrees and then
	 * moves this forward.
	 */
	protected double oldYaw;
	protected double initialYaw;
	/**
	 * Total yaw turned since leaving state 0; states 2 and 3 compare it with 500 and 570, and
	 * pauseTimerCallback zeroes it.
	 */
	protected double degrees;
	/**
	 * Whether state 0 has recorded its first yaw baseline; the first call in state 0 only stores
	 * the sample.
	 */
	protected boolean trickHasStarted;

	public FiveHardflipCheck() {
		trickId = 21;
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

		// Computed once per call and shared by both switches; a pitch of -50 sends either machine,
		// if it is mid-trick, to its reset path.
		boolean abortTrick = false;

		if (degPitch < -45) {
			abortTrick = true;
		}

		switch (state) {
			case 0:
			if (!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else {
				// Starting needs a single step of more than 7 degrees in the direction
				// correctedAngleIsBiggerThan accepts; smaller steps only move the baseline, so
				// slow drift never starts the trick.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7
						&& correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
					initialYaw = correctedYaw;
					state = 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;
					// Every later yaw state requires trickInProgress to still be true, and this
					// one-second timer uses the inherited trickInProgressTimerCallback.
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
					// Up to three forward steps, each under 90 degrees, are counted here. A
					// failing sample while the trick is in progress and unaborted, with fewer than
					// three steps, changes nothing, and oldYaw stays put so the next sample is
					// measured from the last accepted one.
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
				// Past 500 degrees the next sample is added without a direction check and the
				// machine moves on. Below that, only forward steps are added and backward samples
				// are ignored.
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
				if (degRoll <= -20 && degRoll >= -60 && !trickInProgress2 && !abortTrick) {
					state2 = 1;
					trickInProgress2 = true;
					ResourceManager.getInstance().engine
							.registerUpdateHandler(new TimerHandler(
									1f, trickInProgressTimerCallback2));
				}
			break;
			case 1:
				// Waiting for entering state
				if (degRoll <= (-90 - 0) && trickInProgress2 && !abortTrick) {
					state2 = 2;
				} else {
					// While the trick is still in progress and not aborted, a sample that misses
					// the band leaves the state unchanged.
					if (trickInProgress2 && !abortTrick) {} else {
						// Trick aborted, restart completely from 0
						resetTrick2();
					}
				}
			break;
			case 2:
				// Waiting for exit
				if (degRoll <= (180 - 0) && degRoll > 30 && trickInProgress2 && !abortTrick) {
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
				if (degRoll < (30) && degRoll > (-30) && trickInProgress2 && !abortTrick) {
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

		// Both flags are cleared at the top of each call and set only by yaw case 4 and roll case
		// 5, so true needs both machines in success together.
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
		// State 5 matches no yaw case, so yaw samples are ignored for 0.25 s until
		// pauseTimerCallback returns the machine to 0.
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
			// Resetting and unregistering makes this a one-shot timer.
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;

			// A turn must have passed 500 degrees to get here. For example, 540 lands and moves to
			// state 4, while 575 counts as over-rotated and resets.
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

			// Clearing the counters and trickHasStarted makes the next state-0 call record a fresh
			// baseline.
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

			// Roll is checked once more, 0.1 s after reaching state 4, so a board that passed
			// through flat but did not settle fails.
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

			// State 0 re-arms only once trickInProgress2 is false, because its entry test requires
			// that.
			state2 = 0;
		}
	};
}
