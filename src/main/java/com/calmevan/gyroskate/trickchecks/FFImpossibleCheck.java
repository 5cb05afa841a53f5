/*
 * Detects a move that combines a pitch swing, a yaw excursion of 150 to 210 degrees from the start
 * and back under 30, and roll beyond ±150, using one state-machine step per orientation sample.
 * Pitch must rise from 20 or more and then fall through ±40 while roll passes ±150. It then falls
 * further negative and rises back above -30 once yaw has returned. A 0.1 s timer checks that
 * pitch, roll and yaw offset are all under 30 and sets state 8, and the next call returns true. No
 * separate abort flag exists; only trickInProgress and per-state sign checks reset.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class FFImpossibleCheck extends TrickCheck {
	
	// protected vars
	protected double oldPitch;
	/**
	 * Yaw captured at the start; the yaw offsets below compare against it.
	 */
	protected double initialYaw;
	
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			// All three angles must be back near the start at expiry, e.g. pitch 10, roll -5 and a
			// yaw offset of 12 pass, while roll 40 resets.
			if (Math.abs(degPitch) < 30 && trickInProgress && Math.abs(degRoll) < 30 && getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 30) {
				state = 8;
			} else {
				resetTrick();
			}
		}
	};
	
	public FFImpossibleCheck(){
		super();
		trickId = 19;
		oldPitch = 0;
		initialYaw = 0;
	}
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		
		// check for trick
		switch (state) {
		case 0: // check for pitch of at least 20 with roll below 30
			// Roll under 30 keeps a board that is already rolled from starting the sequence.
			if (degPitch >= 20 && Math.abs(degRoll) < 30 && !trickInProgress) {
				state = 1;
				oldPitch = degPitch;
				initialYaw = correctedYaw;
				trickInProgress = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback));
			}
			break;
		case 1: // check for pitch larger than before
			// A single higher pitch sample is enough; a pitch below 0 aborts, and an unchanged
			// pitch just waits.
			if (degPitch > oldPitch && trickInProgress) {
				state = 2;
				oldPitch = degPitch;
			} else if (degPitch < 0 || !trickInProgress) {
				resetTrick();
			}
			break;
		case 2: // check for pitch smaller than before with yaw turned between 150 and 210 degrees
			// The yaw offset must lie strictly between 150 and 210 at the moment pitch starts
			// falling; otherwise oldPitch tracks the sample and the check repeats.
			if (degPitch < oldPitch && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 150) && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 210)) {
				state = 3;
				oldPitch = degPitch;
			} else if (degPitch < 0 || !trickInProgress) {
				resetTrick();
			} else {
				oldPitch = degPitch;
			}
			break;
		case 3: // check for pitch between -40/40 degrees and roll beyond 150 degrees
			// Example: with oldPitch 35, a sample of pitch 20 and roll 170 moves to state 4, while
			// roll 90 only updates oldPitch.
			if (degPitch < 40 && degPitch > -40 && degPitch < oldPitch && trickInProgress && ((degRoll < -150) || (degRoll > 150))) {
				state = 4;
				oldPitch = degPitch;
			} else if (!trickInProgress) {
				resetTrick();
			} else {
				oldPitch = degPitch;
			}
			break;
		case 4: // check for falling negative pitch with yaw still turned
			if (degPitch < 0 && degPitch < oldPitch && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 150) && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 210)) {
				state = 5;
				oldPitch = degPitch;
			} else if (!trickInProgress) {
				resetTrick();
			} else {
				oldPitch = degPitch;
			}
			break;
		case 5: // check for rising negative pitch with yaw turned back
			// Yaw must have returned within 30 degrees of the start; a positive pitch here resets.
			if (degPitch < 0 && degPitch > oldPitch && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 30)) {
				state = 6;
				oldPitch = degPitch;
			} else if (degPitch > 0 || !trickInProgress) {
				resetTrick();
			} else {
				oldPitch = degPitch;
			}
			break;
		case 6: // check for pitch above -30 degrees
			if (degPitch > -30 && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 30)) {
				state = 7;
				oldPitch = degPitch;
			} else if (degPitch < oldPitch || !trickInProgress) {
				resetTrick();
			} else {
				oldPitch = degPitch;
			}
			break;
		case 7: // start timeout
			if (!finalTimerStarted) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			else if (!trickInProgress) {
				resetTrick();
			}
			break;
		case 8: // trick is good
			// Success is reported one call after the timer set state 8, and the machine then
			// resets.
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
		state = 0;
		oldPitch = 0;
		initialYaw = 0;
	}
}
