/*
 * Detects a trick from roll samples with one state machine. Roll reaches 100, shows -100 or below,
 * rises back into [-100, 0), then settles near level, and a 0.1 s final timer confirms the
 * landing. Pitch beyond 30 either way, or yaw drifting more than 30 from its start after stage 1,
 * aborts the trick. A reset idles the machine in state 7 until a 0.5 s pause timer restores 0.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class HeelflipCheck extends TrickCheck {
	
	private double oldRoll = 0.0;
	private double initialYaw = 0.0;
	
	public HeelflipCheck() {
		super();
		trickId = 3;
	}
	
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			// Landing check: roll must still be within 30 of level 0.1 s after stage 5 began.
			if (degRoll > -30 && degRoll < 30 && trickInProgress) {
				state = 6;
			} else {
				resetTrick();
			}
		}
	};
	
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state = 0;
			oldRoll = 0.0;
			initialYaw = 0.0;
		}
	};
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(
			double aRoll, double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		boolean abortTrick = false;
		if (Math.abs(degPitch) > 30.0) {
			abortTrick = true;
		} else if (state > 1 && getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 30) {
			abortTrick = true;
		}
		
		switch (state) {
		case 0:
			if (degRoll >= 20) {
				if (!trickInProgress) {
					state = 1;
					oldRoll = degRoll;
					initialYaw = correctedYaw;
					trickInProgress = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, trickInProgressTimerCallback));
				}
			}
			break;
		case 1:
			if (degRoll >= 100 && !abortTrick && trickInProgress) {
				state = 2;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				this.resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 2:
			if (degRoll <= -100 && !abortTrick && trickInProgress) {
				state = 3;
				oldRoll = degRoll;
			} else if ((degRoll < 100 && degRoll > 0) || abortTrick || !trickInProgress) {
				this.resetTrick();
			}
			break;
		case 3:
			if (degRoll >= -100 && degRoll < 0 && !abortTrick && trickInProgress) {
				state = 4;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				this.resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 4:
			if (degRoll >= -30 && degRoll < 30 && !abortTrick && trickInProgress) {
				state = 5;
				oldRoll = degRoll;
			} else if ((degRoll < oldRoll && Math.abs(degRoll-oldRoll) > 5) || abortTrick || !trickInProgress) {
				this.resetTrick();
			} else {
				oldRoll = degRoll;
			}
			break;
		case 5:
			if (!finalTimerStarted) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			} 
			if (!trickInProgress) {
				this.resetTrick();
			}
			break;
		case 6:
			trickSuccessful = true;
			// Success is returned for this one call, and the machine goes straight to its pause.
			this.resetTrick();
			break;
		}
		return trickSuccessful;
	}
	
	@Override
	protected void resetTrick() {
		super.resetTrick();
		state = 7;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, pauseTimerCallback));
	};
	
}
