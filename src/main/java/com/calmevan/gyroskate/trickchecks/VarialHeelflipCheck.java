/*
 * Recognises a varial heelflip by running two state machines side by side on each sample: state
 * follows a yaw spin, and state2 follows a positive roll flip. The spin must start with a yaw step
 * of more than 7°, gain more than 140° in total and come to rest below 200°, all within the window
 * set by trickInProgress. The flip must rise from 20–60° past 100°, wrap below 0 and return within
 * ±30°, confirmed by a 0.1 s timer. Each machine parks in a success state and sets its own flag on
 * every call. The method returns true only when both flags hold at once. Failures send each
 * machine to an idle state for 0.5 s before it can start again.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class VarialHeelflipCheck extends TrickCheck {

	protected double oldRoll;
	protected double oldYaw;
	protected double initialYaw;
	/**
	 * Total yaw turned since the spin began; the spin is judged by this sum.
	 */
	protected double degrees;
	/**
	 * False means the next state-0 sample only records a reference yaw instead of measuring a
	 * step.
	 */
	protected boolean trickHasStarted;
	
	/**
	 * Accepts the spin if degrees is under 200 after the 0.1 s delay; spins of 200° or more reset.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			if (degrees < 200 && trickInProgress)
				state = 4;
			else
				resetTrick();
		}
	};
	
	/**
	 * Fires 0.5 s after resetTrick parks state in 5. It restores state 0 and clears the spin
	 * totals and repeatCounter, so degrees is not cleared until then.
	 */
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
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
	
	ITimerCallback finalTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted2 = false;
			if ((degRoll > -30 && degRoll < 30) && trickInProgress2)
				state2 = 5;
			else {
				resetTrick2();
			}
		}
	};
	
	/**
	 * Releases the flip machine from idle state 6, 0.5 s after resetTrick2.
	 */
	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state2 = 0;
		}
	};
	
	public VarialHeelflipCheck() {
		super();
		trickId = 7;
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
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll,
			double aPitch, double aYaw) {
		
		// The base call's result is discarded; the method reads only degRoll, degPitch and
		// correctedYaw afterwards.
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		
		trickSuccessful = false;
		trickSuccessful2 = false;
		
		boolean abortTrick = false;
		// Only pitch below −45° aborts, and the same abort applies to both machines.
		if (degPitch < -45)
			abortTrick = true;
		
		switch (state) {
		case 0:
			if (!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7 && correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
				initialYaw = correctedYaw;
				state = 1;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
				trickInProgress = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.66f, trickInProgressTimerCallback));
			} else
				oldYaw = correctedYaw;
			break;
		case 1:
			// The first three samples must each turn in the accepted direction. After that, only
			// the final else resets, and that happens when trickInProgress is cleared or the abort
			// fires.
			if (repeatCounter < 3 && correctedAngleIsBiggerThan(oldYaw, correctedYaw) && trickInProgress && !abortTrick) {
				repeatCounter++;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if ((trickInProgress && !abortTrick)) {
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
			// Steps in the other direction are ignored and not subtracted, so degrees only grows
			// in this state.
			if (degrees > 140 && trickInProgress && !abortTrick) {
				state = 3;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if (trickInProgress && !abortTrick) {
				// correct direction
				if (correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				}
			} else {
				resetTrick();
			}
			break;
		case 3:
			if (!finalTimerStarted && trickInProgress && !abortTrick) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.1f, finalTimerCallback));
			}
			
			// Steps are still added while the final timer waits, so an overspin past 200° fails
			// the callback's check.
			degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;
			
			if (!trickInProgress || abortTrick)
				resetTrick();
			break;
		case 4:
			// Trick was successful
			trickSuccessful = true;
			// state stays 4, so trickSuccessful is set again on each call and can coincide with
			// the flip finishing on a later call.
			if (!successTimerStarted) {
				successTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.2f, successTimerCallback));
			}
			break;
		default:
			break;
		}
		
		switch (state2) {
		case 0:
			// Unlike the spin, the flip needs its opening roll inside a 20–60° band.
			if (degRoll >= 20 && degRoll <= 60 && !trickInProgress2 && !abortTrick) {
				state2++;
				trickInProgress2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.66f, trickInProgressTimerCallback2));
			}
			break;
		case 1:
			if (degRoll >= 100 && trickInProgress2 && !abortTrick) {
				state2++;
			} else if (trickInProgress2 && !abortTrick) {
				// keep waiting in this phase
			} else {
				resetTrick2();
			}
			break;
		case 2:
			if (degRoll >= -100 && degRoll < 0 && trickInProgress2 && !abortTrick) {
				state2++;
			} else if (trickInProgress2 && !abortTrick) {
				// keep waiting in this phase
			} else {
				resetTrick2();
			}
			break;
		case 3:
			if (degRoll > -30 && degRoll < 30 && trickInProgress2 && !abortTrick) {
				state2++;
			} else if (trickInProgress2 && !abortTrick) {
				// keep waiting in this phase
			} else {
				resetTrick2();
			}
			break;
		case 4:
			// The else branch can only be reached once the timer has been armed, and it resets if
			// the trick lapses or aborts before the callback fires.
			if (!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
				finalTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.1f, finalTimerCallback2));
			} else if (trickInProgress2 && !abortTrick) {
				// keep waiting in this phase
			} else {
				resetTrick2();
			}
			break;
		case 5:
			// Trick was successful
			trickSuccessful2 = true;
			if (!successTimerStarted2) {
				successTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.2f, successTimerCallback2));
			}
			break;
		default:
			break;
		}
		
		boolean returnValue = false;
		
		// Both success states are cleared together, and successTimerAbort flags are raised after
		// the success timers have been registered.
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
		
		// State 5 falls through to the default case, which ignores samples until
		// pauseTimerCallback restores state 0.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(
				new TimerHandler(0.5f, pauseTimerCallback));
	}
	
	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		
		// State 6 is likewise idle until pauseTimerCallback2 runs.
		state2 = 6;
		ResourceManager.getInstance().engine.registerUpdateHandler(
				new TimerHandler(0.5f, pauseTimerCallback2));
	}
	
}
