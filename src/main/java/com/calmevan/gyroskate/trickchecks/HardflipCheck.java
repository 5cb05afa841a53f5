/*
 * Detects a trick from streamed orientation samples by running two state machines on each call.
 * One machine sums yaw steps turned in one direction into degrees, and the other follows roll
 * through a series of angle bands. Each machine ends with a 0.1 s final timer that decides
 * success. A reset parks a machine in a state with no case until a 0.5 s pause timer restores
 * state 0. True is returned only when both machines sit in their success state in the same call.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class HardflipCheck extends TrickCheck {
	
	protected double oldRoll = 0.0;
	protected double oldYaw = 0.0;
	protected double initialYaw = 0.0;
	/**
	 * Sum of yaw steps for the first machine; stage 2 needs it above 140 and the final timer needs
	 * it below 200.
	 */
	protected double degrees = 0.0;
	protected boolean trickHasStarted = false;
	
	public HardflipCheck() {
		super();
		trickId = 5;
		trickSuccessful2 = false;
		trickInProgress2 = false;
		finalTimerStarted2 = false;
	}
	
	/**
	 * Fires 0.1 s after stage 3 begins; degrees keeps growing meanwhile, so a turn reaching 200 or
	 * a lost trickInProgress resets instead of reaching success state 4.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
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
			// Ends the pause begun by resetTrick, clearing the accumulators so the next call only
			// re-primes oldYaw.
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
		// Only the superclass call's side effects are used; its result is overwritten at once.
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;
		trickSuccessful2 = false;
		boolean abortTrick = false;
		// Only a positive pitch above 45 aborts, and the flag applies to both machines for this
		// call.
		if (degPitch > 45) {
			abortTrick = true;
		}
		
		switch (state) {
		case 0:
			if (!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else {
				// A start needs a step over 7 degrees in the direction
				// correctedAngleIsBiggerThan(oldYaw, correctedYaw) accepts; any other sample just
				// moves the reference. That step seeds degrees.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7.0
						&& correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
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
			// Three more forward steps are counted; a backward sample while fewer than three are
			// counted is ignored and does not move oldYaw. Example: steps 8, 10, 10, 10 give
			// degrees 38 and repeatCounter 3, and the next step is added on entering stage 2
			// whatever its direction.
			if (repeatCounter < 3 && correctedAngleIsBiggerThan(oldYaw, correctedYaw) && trickInProgress && !abortTrick) {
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
			// The 140 test runs before this sample's step is added; below 140, only forward steps
			// count.
			if (degrees > 140.0 && trickInProgress && !abortTrick) {
				state = 3;
				degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if (trickInProgress && !abortTrick) {
				if (correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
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
			// Steps add here with no direction test until the final timer fires.
			degrees = degrees+getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;
			if (!trickInProgress || abortTrick) {
				this.resetTrick();
			}
			break;
		case 4:
			trickSuccessful = true;
			if (!successTimerStarted) {
				successTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback));
			}
			break;
		}
		
		switch (state2) {
		case 0:
			// The roll machine needs roll in -20..-60, then -100 or below, then a value in (0,
			// 100], then within 30 of level. Empty branches wait for another sample, and a pitch
			// abort or a lost trickInProgress2 resets the machine.
			if (degRoll <= -20 && degRoll >= -60 && !trickInProgress2 && !abortTrick) {
				state2 = 1;
				trickInProgress2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback2));
			}
			break;
		case 1:
			if (degRoll <= -100 && trickInProgress2 && !abortTrick) {
				state2 = 2;
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
		case 2:
			if (degRoll <= 100 && degRoll > 0 && trickInProgress2 && !abortTrick) {
				state2 = 3;
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
		case 3:
			if (degRoll < 30 && degRoll > -30 && trickInProgress2 && !abortTrick) {
				state2 = 4;
			} else if (trickInProgress2 && !abortTrick) {
			} else {
				this.resetTrick2();
			}
			break;
			
		case 4:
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
	    // Both flags hold only when each machine is in its success state in this call. Both
	    // machines then go to their pause, and the inherited success-timer flags are cleared and
	    // marked aborted.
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
		// State 5 has no case above, so samples are ignored until pauseTimerCallback restores 0
		// after 0.5 s.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, pauseTimerCallback));
	};
	
	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		// State 6 likewise idles the roll machine for 0.5 s.
		state2 = 6;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, pauseTimerCallback2));
	};
	
}
