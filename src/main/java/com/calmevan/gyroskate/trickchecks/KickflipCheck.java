/*
 * Detects a kickflip from successive roll, pitch and yaw samples using the inherited state field
 * as a state machine. To pass, the roll must sink to -100 or below, jump to 100 or above, fall
 * back into (0, 100] and then settle near level. A 0.1 s timer then confirms the landing, and the
 * next call reports success once. Every failure goes through resetTrick, which parks the check in
 * state 7 until a 0.5 s pause timer restores state 0 and clears the stored angles.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class KickflipCheck extends TrickCheck {
	private double oldRoll;
	private double initialYaw;
	
	public KickflipCheck() {
		trickId = 0;
		oldRoll = 0;
		initialYaw = 0;
	}
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll,
			double aPitch, double aYaw) {
		trickSuccessful= super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		// The superclass result is discarded, so this method returns true only from state 6.
		trickSuccessful =false;
		boolean abortTrick = false;
		// Pitch beyond 30 degrees either way aborts in every state. Once the roll has passed -100,
		// yaw drifting more than 30 degrees from the yaw captured at the start also aborts.
		if(Math.abs(degPitch) > 30) {
			abortTrick = true;
		} else if(state > 1) {
			if(getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 30) {
				abortTrick = true;
			}
		}

		switch(state) {
		case 0:
			
			// Example: roll -25 starts here, -60 stays in state 1, -110 moves to 2, 150 to 3, 80
			// to 4 and 10 to 5.
			if(degRoll <= -20 && !trickInProgress) {
				state = 1;
				oldRoll = degRoll;
				initialYaw = correctedYaw;
				trickInProgress = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, trickInProgressTimerCallback));
			}
			break;
		case 1:

			if(degRoll <= -100 && !abortTrick && trickInProgress) {
				state = 2;
				oldRoll = degRoll;
			} else if(degRoll > oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 2:
			if(degRoll >= 100 && !abortTrick && trickInProgress) {
				state = 3;
				oldRoll = degRoll;
			} else if((degRoll > -100 && degRoll < 0) || abortTrick || !trickInProgress) {
				resetTrick();
			}
			break;
		case 3:
			if(degRoll <= 100 && degRoll > 0 && !abortTrick && trickInProgress) {
				state = 4;
				oldRoll = degRoll;
			} else if(degRoll > oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 4:
			if(degRoll <= 30 && degRoll > -30 && !abortTrick && trickInProgress) {
				state = 5;
				oldRoll = degRoll;
			} else if((degRoll > oldRoll  && Math.abs(degRoll-oldRoll) > 5) || abortTrick || !trickInProgress) {
				resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 5:
			if(!finalTimerStarted) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			if(!trickInProgress) {
				resetTrick();
			}
			break;
		case 6:
			trickSuccessful = true;
			resetTrick();
			break;
		case 7:
			break;
		}
		
		return trickSuccessful;
	}

	@Override
	protected void resetTrick() {
		super.resetTrick();
		// pause state until the pause timer sets the check back to state 0
		state = 7;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, pauseTimerCallback));
		
	}
	
    ITimerCallback finalTimerCallback = new ITimerCallback() {
        public void onTimePassed(final TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            finalTimerStarted = false;
            
            // The roll must still be within 30 degrees of level when the timer fires. Success is
            // only returned on the following sample, through state 6.
            if(degRoll > -30 && degRoll < 30 && trickInProgress) {
                        state = 6;
            } else {
                        resetTrick();
            }
        }
	};
	
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
        public void onTimePassed(final TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            state = 0;
            oldRoll = 0;
            initialYaw = 0;
        }
	};

}
