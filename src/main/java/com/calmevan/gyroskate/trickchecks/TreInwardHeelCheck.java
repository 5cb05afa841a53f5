/*
 * Recognises a combined trick from orientation samples using a yaw state machine and a roll state
 * machine, both advanced on every call. The yaw machine counts rotation in the direction that
 * correctedAngleIsBiggerThan(correctedYaw, oldYaw) accepts. The roll machine expects positive roll
 * first, then a wrap to negative, then a level landing. Success states are entered only through
 * 0.1 s confirmation timers, and resets park each machine in a pause state until a 0.25 s timer
 * clears it. The method reports true only when both machines have succeeded, and then it resets
 * both.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class TreInwardHeelCheck extends TrickCheck {

	protected double oldRoll;
	protected double oldYaw;
	protected double initialYaw;
	/**
	 * Accumulated yaw in degrees since the start step; more than 320 ends counting, and less than
	 * 390 at confirmation accepts the spin.
	 */
	protected double degrees;
	protected boolean trickHasStarted;

	/**
	 * Fires 0.1 s after state 3 begins. For example, a total of 370 sets success state 4, and 395
	 * counts as over-rotation and resets.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			if (degrees < 390 && trickInProgress) {
				state = 4;
				return;
			} else {
				resetTrick();
				return;
			}
		}
	};

	/**
	 * Clears the yaw counters 0.25 s after a reset. Until then the machine sits in state 5, which
	 * no case handles.
	 */
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state = 0;
			initialYaw = 0;
			oldYaw = 0;
			degrees = 0;
			trickHasStarted = false;
			repeatCounter = 0;
		}
	};

	public TreInwardHeelCheck() {
		trickId = 14;
		oldRoll = 0;
		oldYaw = 0;
		initialYaw = 0;
		degrees = 0;
		trickHasStarted = false;
		trickSuccessful2 = false;
		trickInProgress2 = false;
		finalTimerStarted2 = false;

	}

	/**
	 * Invoked per sample; both machines read the pitch abort computed here, and the return is true
	 * only on a completing call.
	 */
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		// Both success flags start false on every call and are set again only while a machine sits
		// in its success state.
		trickSuccessful = false;
		trickSuccessful2 = false;

		boolean abortTrick = false;

		if (degPitch < -45) {
			abortTrick = true;
		}

		// yaw rotation
		switch (state) {
		case 0:
			if (!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else {
				// A start needs a jump of more than 7 degrees in the counted direction. Smaller or
				// reverse moves just re-seed oldYaw, so drift can never start the trick.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7 && correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
					initialYaw = correctedYaw;
					state = 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1f, trickInProgressTimerCallback));
				} else {
					oldYaw = correctedYaw;
				}
			}
			break;
		case 1:
			// This takes three consecutive steps under 90 degrees in the counted direction. A
			// failing sample is skipped without moving oldYaw, unless the in-progress flag is gone
			// or pitch aborts.
			if (repeatCounter < 3 && correctedAngleIsBiggerThan(correctedYaw, oldYaw) && trickInProgress && getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) < 90 && !abortTrick) {
				repeatCounter++;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else {
				if (trickInProgress && !abortTrick) {
					// Once three steps are counted, the next sample advances whatever its
					// direction.
					if (repeatCounter >= 3) {
						state = 2;
						degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						oldYaw = correctedYaw;
					}
				} else {
					resetTrick();
				}
			}
			break;
		case 2:
			// The total is checked before this sample's step is added. For example, 318 plus 10
			// enters state 3 on the following sample.
			if (degrees > 320 && trickInProgress && !abortTrick) {
				state = 3;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else {
				if (trickInProgress && !abortTrick) {
					if (correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
						degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						oldYaw = correctedYaw;
					}
				} else {
					resetTrick();
				}
			}
			break;
		case 3:
			if (!finalTimerStarted && trickInProgress && !abortTrick) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}

			// Both directions are summed here, so any wobble or extra spin during the 0.1 s wait
			// counts toward the 390 limit.
			degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;

			if (trickInProgress && !abortTrick) {
			} else {
				resetTrick();
			}
			break;
		case 4:
			trickSuccessful = true;
			if (!successTimerStarted) {
				successTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback));
			}
			break;
		default:
			break;
		}

		// roll rotation
		switch (state2) {
		case 0:
			// The roll windows run 20..60, then at least 90, then [-180, -30) after the wrap, then
			// within ±30. For example: 40, 95, -150, 5. Samples between windows are ignored while
			// the trick is still in progress.
			if (degRoll >= 20 && degRoll <= 60 && !trickInProgress2 && !abortTrick) {
				state2 = 1;
				trickInProgress2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1f, trickInProgressTimerCallback2));
			}
			break;
		case 1:
			if (degRoll >= 90 && trickInProgress2 && !abortTrick) {
				state2 = 2;
			} else {
				if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
			}
			break;
		case 2:
			if (degRoll >= -180 && degRoll < -30 && trickInProgress2 && !abortTrick) {
				state2 = 3;
			} else {
				if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
			}
			break;
		case 3:
			if (degRoll > -30 && degRoll < 30 && trickInProgress2 && !abortTrick) {
				state2 = 4;
			} else {
				if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
			}
			break;
		case 4:
			// This registers the confirmation timer once; afterwards it only resets if the
			// in-progress flag drops or pitch aborts.
			if (!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
				finalTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback2));
			} else {
				if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
			}
			break;
		case 5:
			trickSuccessful2 = true;
			if (!successTimerStarted2) {
				successTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback2));
			}
			break;
		default:
			break;
		}

		boolean returnValue = false;

		// The yaw and roll machines may finish on different samples, because each keeps asserting
		// its flag while it stays in its success state.
		if (trickSuccessful && trickSuccessful2) {
			returnValue = true;
			// Resetting both machines here stops the same trick from being reported again before
			// the pause timers clear them.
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
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25f, pauseTimerCallback));
	}

	/**
	 * Success requires the roll to still be level within ±30 degrees when the 0.1 s wait ends.
	 */
	ITimerCallback finalTimerCallback2 = new ITimerCallback() {
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted2 = false;
			if (degRoll > -30 && degRoll < 30 && trickInProgress2) {
				state2 = 5;
				return;
			} else {
				resetTrick2();
				return;
			}
		}
	};

	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state2 = 0;
		}
	};

	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		state2 = 6;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25f, pauseTimerCallback2));
	}

}
