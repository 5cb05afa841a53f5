/*
 * Detects two full rotations with roll rising, using one state-machine step per orientation
 * sample. Roll must pass 20 and then 100 degrees, jump to -100 or below, climb back below 0, and
 * repeat that once more with the start threshold at 30. It then has to settle within ±30 degrees.
 * Pitch beyond 30 degrees, yaw drifting more than 30 degrees from its start (checked from state
 * 2), falling roll or a cleared trickInProgress resets to state 0. A 0.1 s timer rechecks flatness
 * and sets state 10, and the next call returns true.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class DoubleHeelflipCheck extends TrickCheck {
	
	// private vars
	private double oldRoll;
	private double initialYaw;
	
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			// Requires the board to be flat again at expiry; otherwise the attempt is reset even
			// though state 9 was reached.
			if (degRoll > -30 && degRoll < 30 && trickInProgress) {
				state = 10;
			} else {
				resetTrick();
			}
		}
	};
	
	public DoubleHeelflipCheck(){
		super();
		trickId = 11;
		oldRoll = 0;
		initialYaw = 0;
	}
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		boolean abortTrick = false;
		
		// check different safety parameters
		if(Math.abs(degPitch) > 30){
			abortTrick = true;
		} else if (state > 1 && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 30)){
			abortTrick = true;
		}
		
		// check for trick
		switch (state) {
		case 0: // check for roll of at least 20 degrees
			// Requiring trickInProgress to be false keeps a new attempt from starting while the
			// previous flag is still set.
			if (degRoll >= 20 && !trickInProgress) {
				state = 1;
				oldRoll = degRoll;
				initialYaw = correctedYaw;
				trickInProgress = true;
				// Every later state resets once trickInProgress is false.
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback));
			}
			break;
		case 1: // check for roll of at least 100 degrees
			if (degRoll >= 100 && !abortTrick && trickInProgress) {
				state = 2;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 2: // check for roll wrapping over to -100 or less
			// oldRoll is not updated while waiting here, and only a roll dropping back into (0,
			// 100) ends the wait: 170 then 175 keeps waiting, 60 resets.
			if (degRoll <= -100 && !abortTrick && trickInProgress) {
				state = 3;
				oldRoll = degRoll;
			} else if ((degRoll < 100 && degRoll > 0) || abortTrick || !trickInProgress) {
				resetTrick();
			}
			break;
		case 3: // check for roll between -100 and 0 degrees
			// Example: after -170, samples of -150 and -120 only update oldRoll, -90 moves to
			// state 4, and -160 after -150 resets.
			if (degRoll >= -100 && degRoll < 0 && !abortTrick && trickInProgress) {
				state = 4;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 4: // second flip, roll of at least 30 degrees
			// The second flip repeats states 0 to 3, continuing upward from the negative side
			// through 0.
			if (degRoll >= 30 && !abortTrick && trickInProgress) {
				state = 5;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 5: // roll of at least 100 degrees
			if (degRoll >= 100 && !abortTrick && trickInProgress) {
				state = 6;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 6: // roll wrapping over to -100 or less
			if (degRoll <= -100 && !abortTrick && trickInProgress) {
				state = 7;
				oldRoll = degRoll;
			} else if ((degRoll < 100 && degRoll > 0 )|| abortTrick || !trickInProgress) {
				resetTrick();
			}
			break;
		case 7: // roll between -100 and 0 degrees
			if (degRoll >= -100 && degRoll < 0 && !abortTrick && trickInProgress) {
				state = 8;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 8: // back to flat, roll between -30 and 30 degrees
			if (degRoll > -30 && degRoll < 30 && !abortTrick && trickInProgress) {
				state = 9;
				oldRoll = degRoll;
			} else if ((degRoll < oldRoll) && (Math.abs(degRoll - oldRoll) > 5) || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 9: // start timeout
			// Pitch and yaw aborts are not checked in this state; the timer callback tests only
			// roll.
			if (!finalTimerStarted) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			if (!trickInProgress) {
				resetTrick();
			}
			break;
		case 10: // trick is good
			// Success is reported one call after the timer set state 10, and the machine then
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
		oldRoll = 0;
		initialYaw = 0;
	}
}
