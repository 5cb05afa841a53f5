/*
 * Detects a yaw rotation from successive orientation samples, one state-machine step per call to
 * checkForTrickWithDegRollDegPitchAndDegYaw. A first yaw step of 7 to 90 degrees in the direction
 * correctedAngleIsBiggerThan accepts starts tracking. Three more such steps follow, and yaw then
 * keeps adding into degrees until the total passes 150. A 0.1 s timer then decides: a total under
 * 210 with the trick still in progress sets state 4, and the next call returns true. Every reset
 * parks the machine in state 5 until a 0.1 s pause timer clears the tracked yaw.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class BSShuvitCheck extends TrickCheck {
	
	// protected vars
	protected double initialYaw;
	protected double oldYaw;
	/**
	 * Running sum of yaw step sizes since tracking began; it must pass 150 to reach state 3 and
	 * stay under 210 when the final timer fires.
	 */
	protected double degrees;
	/**
	 * Stays false until one sample has seeded oldYaw, so the first call in state 0 never counts as
	 * a turn.
	 */
	protected boolean trickHasStarted;
	
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			// Resetting and unregistering makes the timer fire once per registration; case 3
			// registers a new one only while finalTimerStarted is false.
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			// Example: steps summing to 180 degrees give state 4, while over-rotating to 230
			// resets instead.
			if (degrees < 210 && trickInProgress) {
				state = 4;
			} else {
				resetTrick();
			}
		}
	};
	
	// clears the rotation tracking once the pause after a reset is over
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
	
	public BSShuvitCheck(){
		super();
		trickId = 1;
		initialYaw = 0;
		oldYaw = 0;
		degrees = 0;
		trickHasStarted = false;
	}
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		boolean abortTrick = false;
		
		// check different safety parameters
		if(Math.abs(degRoll) > 45){
			abortTrick = true;
		} else if (Math.abs(degPitch) > 45){
			abortTrick = true;
		}
		
		// check for trick
		switch (state) {
		case 0: // check for first turn, run once
			if (trickHasStarted == false) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7
					&& getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) < 90
					&& correctedAngleIsBiggerThan(correctedYaw, oldYaw)){
				// Example: a 20 degree step in the accepted direction enters state 1 and adds 20
				// to degrees; a step of 7 or less, or of 90 or more, just reseeds oldYaw.
				state = 1;
				initialYaw = correctedYaw;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
				trickInProgress = true;
				// From here on each state resets as soon as trickInProgress is false.
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, trickInProgressTimerCallback));
			} else {
				oldYaw = correctedYaw;
			}
			break;
		case 1: // check for 3 more rotation steps
			// If yaw does not increase and nothing aborts, no branch matches and the sample is
			// skipped without updating oldYaw.
			if (repeatCounter < 3 && correctedAngleIsBiggerThan(correctedYaw, oldYaw) && trickInProgress && !abortTrick){
				repeatCounter++;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if (!trickInProgress || abortTrick){
				resetTrick();
			} else if (repeatCounter >= 3) {
				// On the call after the third extra step, that step is added whatever its
				// direction, and state 2 begins.
				state = 2;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			}
			break;
		case 2: // check for more than 150 degrees rotated
			if (degrees > 150 && trickInProgress && !abortTrick){
				state = 3;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if (!trickInProgress || abortTrick){
				resetTrick();
			} else if (correctedAngleIsBiggerThan(correctedYaw, oldYaw)){
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			}
			break;
		case 3: // start timeout
			if (finalTimerStarted == false && trickInProgress && !abortTrick) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			// Yaw keeps accumulating while the final timer runs, so the callback sees the total at
			// expiry.
			degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;
			if (!trickInProgress) {
				resetTrick();
			}
			break;
		case 4: // trick is good
			trickSuccessful = true;
			resetTrick();
			break;
		default:
			break;
		}
		return trickSuccessful;
	}
	
	@Override
	protected void resetTrick(){
		super.resetTrick();
		// State 5 matches no case, so samples are ignored until pauseTimerCallback puts the
		// machine back in state 0.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, pauseTimerCallback));
	}
}
