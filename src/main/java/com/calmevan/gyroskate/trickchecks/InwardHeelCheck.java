/*
 * Detects a trick from streamed orientation samples with two state machines run on each call. One
 * machine sums yaw steps turned in the direction correctedAngleIsBiggerThan(correctedYaw, oldYaw)
 * accepts. The other follows roll up through positive bands and over to negative ones before
 * levelling. Each ends with a 0.1 s final timer deciding success, and a reset idles it in a state
 * with no case until a 0.5 s pause timer restores 0. True is returned only when both machines
 * reach success in the same call.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class InwardHeelCheck extends TrickCheck {
	
	protected double oldRoll = 0.0;
	protected double oldYaw = 0.0;
	protected double initialYaw = 0.0;
	/**
	 * Yaw sum of the first machine; it must pass 140 before stage 3 and stay under 200 when the
	 * final timer fires.
	 */
	protected double degrees = 0.0;
	protected boolean trickHasStarted = false;
	
	public InwardHeelCheck() {
		super();
		trickId = 6;
		trickSuccessful2 = false;
		trickInProgress2 = false;
		finalTimerStarted2 = false;
	}
	
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			// Degrees keeps growing for the 0.1 s after stage 3 starts, so overshooting to 200
			// fails.
			if (degrees < 200 && trickInProgress) {
				state = 4;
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
			// The pause is over: accumulators are cleared so the next call only primes oldYaw.
			state = 0;
			initialYaw = 0.0;
			oldYaw = 0.0;
			degrees = 0.0;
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
			if (degRoll > -30 && degRoll < 30 && trickInProgress2) {
				state2 = 5;
			} else {
				resetTrick2();
			}
		}
	};
	
	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state2 = 0;
		}
	};	
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(
			double aRoll, double aPitch, double aYaw) {
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		trickSuccessful2 = false;
		boolean abortTrick = false;
		// Only a positive pitch above 45 aborts, and it does so for both machines.
		if (degPitch > 45) {
			abortTrick = true;
		}
		
		switch (state) {
		case 0:
			if (!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else {
				// A start needs a step over 7 degrees that
				// correctedAngleIsBiggerThan(correctedYaw, oldYaw) accepts; any other sample only
				// moves the reference.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7.0
						&& correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
					initialYaw = correctedYaw;
					state = 1;
					degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback));
				} else {
					oldYaw = correctedYaw;
				}
			}
			break;
		case 1:
			// Backward samples are ignored while fewer than three steps are counted, leaving
			// oldYaw unchanged. Example: steps 9, 12, 12, 12 make degrees 45 and repeatCounter 3,
			// so the next sample enters stage 2.
			if (repeatCounter < 3 && correctedAngleIsBiggerThan(correctedYaw, oldYaw) && trickInProgress && !abortTrick) {
				repeatCounter++;
				degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if (trickInProgress && !abortTrick) {
				if (repeatCounter >= 3) {
					state = 2;
					degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				}
			} else {
				this.resetTrick();
			}
			break;
		case 2:
			// The 140 test comes before this sample's step is added; below 140, only steps in the
			// accepted direction are summed.
			if (degrees > 140.0 && trickInProgress && !abortTrick) {
				state = 3;
				degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if (trickInProgress && !abortTrick) {
				if (correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
					degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				}
			} else {
				this.resetTrick();
			}
			break;
			
		case 3:
			if (!finalTimerStarted && trickInProgress && !abortTrick) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			// No direction test applies here until the final timer fires.
			degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;
			if (!trickInProgress || abortTrick) {
				this.resetTrick();
			}
			break;
		case 4:
			// Success is held on each call until the roll machine also succeeds;
			// successTimerStarted keeps the 0.2 s timer to one per attempt.
			trickSuccessful = true;
			if (!successTimerStarted) {
				successTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback));
			}
			break;
		}
		
		switch (state2) {
		case 0:
			// Roll must enter 20..60, then reach 100, then show a value in [-100, 0), then come
			// within 30 of level; empty branches wait for another sample.
			if (degRoll >= 20 && degRoll <= 60 && !trickInProgress2 && !abortTrick) {
				state2 = 1;
				trickInProgress2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback2));
			}
			break;
		case 1:
			if (degRoll >= 100 && trickInProgress2 && !abortTrick) {
				state2 = 2;
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
		case 2:
			if (degRoll >= -100 && degRoll < 0 && trickInProgress2 && !abortTrick) {
				state2 = 3;
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
		case 3:
			if (degRoll > -30 && degRoll < 30 && trickInProgress2 && !abortTrick) {
				state2 = 4;
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
			
		case 4:
			// The final timer is started once, and its callback requires roll to still be within
			// 30 of level.
			if (!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
				finalTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback2));
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
		case 5:
			trickSuccessful2 = true;
			if (!successTimerStarted2) {
				successTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback2));
			}
			break;
		}
		
		boolean returnValue = false;
	    // Both flags are set only in the same call, so a true result resets both machines into
	    // their pause and flags the inherited success timers as aborted.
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
		// State 5 has no case in the first switch, so the yaw machine idles for 0.5 s.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, pauseTimerCallback));
	};
	
	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		state2 = 6;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, pauseTimerCallback2));
	};
	
}
