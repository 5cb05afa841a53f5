/*
 * Detects a combined trick from per-frame orientation with two parallel state machines. A yaw
 * machine must add up more than 500 and under 570 degrees of increasing rotation. A roll machine
 * must tip negative past -90 degrees, wrap to the positive side and return level. AndEngine timers
 * confirm each machine after a short delay or end an idle pause after a reset. True is returned
 * only on a frame where both machines are in their success state, after which both are reset;
 * pitch above 45 degrees aborts either machine.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class FiveKickflipCheck extends TrickCheck {

	/**
	 * One-shot check 0.1 s after the yaw total passes 500: at 530 degrees the machine enters
	 * success state 4, but if rotation has continued to 580 the attempt resets.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			if (degrees < 570.0 && trickInProgress) {
				state = 4;
			} else {
				resetTrick();
			}
		}
	};

	/**
	 * Ends the 0.25 s idle pause that resetTrick starts: the yaw machine returns to state 0 with
	 * totals, counters and the first-frame flag cleared.
	 */
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
		@Override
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

	/**
	 * Confirms the roll machine only if degRoll is still strictly between -30 and 30 0.1 s after
	 * it first came level; otherwise it resets.
	 */
	ITimerCallback finalTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted2 = false;
			if (degRoll > -30.0 && degRoll < 30.0 && trickInProgress2) {
				state2 = 5;
			} else {
				resetTrick2();
			}
		}
	};

	/**
	 * Returns the roll machine to state 0 once resetTrick2's 0.25 s pause ends.
	 */
	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state2 = 0;
		}
	};

	protected double oldRoll;
	/**
	 * Previous frame's yaw, used as the base for each step added to degrees.
	 */
	protected double oldYaw;
	protected double initialYaw;
	/**
	 * Rotation in the increasing yaw direction since the start, tested against 500 and 570.
	 */
	protected double degrees;
	/**
	 * Cleared on reset so the first frame only records oldYaw before any change is measured.
	 */
	protected boolean trickHasStarted;

	public FiveKickflipCheck() {
		trickId = 20;

		oldRoll = 0;
		oldYaw = 0;
		initialYaw = 0;
		degrees = 0;
		trickHasStarted = false;

		trickSuccessful2 = false;
		trickInProgress2 = false;
		finalTimerStarted2 = false;
	}

	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
		// The superclass result is overwritten; this trick succeeds only through the two machines
		// below, whose flags restart false each frame.
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		trickSuccessful2 = false;
		boolean abortTrick = false;
		// Pitch above 45 resets any running stage of either machine and blocks the roll machine
		// from starting on this frame.
		if (degPitch > 45.0) {
			abortTrick = true;
		}

		// Yaw part: accumulates rotation until more than 500 degrees have been turned
		switch (state) {
			case 0:
				if (!trickHasStarted) {
					trickHasStarted = true;
					oldYaw = correctedYaw;
					break;
				}
				// The attempt begins with a step over 7 degrees in the increasing direction;
				// anything smaller just moves the reference.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7.0 && correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
					initialYaw = correctedYaw;
					state = 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1.0f, trickInProgressTimerCallback));
				} else {
					oldYaw = correctedYaw;
				}
				break;
			case 1:
				// Three more increasing steps under 90 degrees each are needed; other frames wait,
				// while abort or trickInProgress clearing resets.
				if (repeatCounter < 3 && correctedAngleIsBiggerThan(correctedYaw, oldYaw) && trickInProgress && getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) < 90.0 && !abortTrick) {
					repeatCounter += 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				} else if (trickInProgress && !abortTrick) {
					if (repeatCounter >= 3) {
						state = 2;
						degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						oldYaw = correctedYaw;
					}
				} else {
					resetTrick();
				}
				break;
			case 2:
				// Past 500 degrees the next frame moves to state 3, for example at 510; until then
				// only increasing steps are added.
				if (degrees > 500 && trickInProgress && !abortTrick) {
					state = 3;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				} else if (trickInProgress && !abortTrick) {
					if (correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
						degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						oldYaw = correctedYaw;
					}
				} else {
					resetTrick();
				}
				break;
			case 3:
				// Registers the 0.1 s confirmation once, while every frame keeps adding change
				// without a direction test so overshooting 570 fails.
				if (!finalTimerStarted && trickInProgress && !abortTrick) {
					finalTimerStarted = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
				}
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
				if (trickInProgress && !abortTrick) {
				} else {
					resetTrick();
				}
				break;
			case 4:
				trickSuccessful = true;
				// Yaw success holds on each frame in state 4; the flag keeps this to one success
				// timer.
				if (!successTimerStarted) {
					successTimerStarted = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback));
				}
				break;
			default:
				break;
		}

		// Roll part: one full flip back to level
		switch (state2) {
			case 0:
				// The roll machine starts at a negative tilt between -20 and -60, for example -40.
				if (degRoll <= -20.0 && degRoll >= -60.0 && !trickInProgress2 && !abortTrick) {
					state2 = 1;
					trickInProgress2 = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1.0f, trickInProgressTimerCallback2));
				}
				break;
			case 1:
				// Stages then need -90 or beyond, a wrap to the positive side, and level again;
				// frames between thresholds wait.
				if (degRoll <= -90.0 && trickInProgress2 && !abortTrick) {
					state2 = 2;
				} else if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
				break;
			case 2:
				// A roll continuing past -180 reads as positive, so the range above 30 up to 180
				// is the far side of the flip.
				if (degRoll <= 180.0 && degRoll > 30.0 && trickInProgress2 && !abortTrick) {
					state2 = 3;
				} else if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
				break;
			case 3:
				if (degRoll < 30.0 && degRoll > -30.0 && trickInProgress2 && !abortTrick) {
					state2 = 4;
				} else if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
				}
				break;
			case 4:
				// Only one level-confirmation timer is registered; following frames wait for it.
				if (!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
					finalTimerStarted2 = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback2));
				} else if (trickInProgress2 && !abortTrick) {
				} else {
					resetTrick2();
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
		// Success needs both parts on the same frame. Both machines then reset and both
		// successTimerStarted flags are cleared for the next success.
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
		// With no case for state 5, the yaw machine ignores frames until pauseTimerCallback.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25f, pauseTimerCallback));
	}

	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		// State 6 has no case either, so roll frames are ignored until pauseTimerCallback2.
		state2 = 6;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25f, pauseTimerCallback2));
	}
}
