package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class LaserFlipCheck extends TrickCheck {
	
	protected double oldRoll;
	protected double oldYaw;
	protected double initialYaw;
	protected double degrees;
	protected boolean trickHasStarted;
	
	public LaserFlipCheck() {
		trickId = 15;
		oldRoll = 0;
		oldYaw = 0;
		initialYaw = 0;
		degrees = 0;
		trickHasStarted = false;
		trickSuccessful2= false;
		trickInProgress2 = false;
		finalTimerStarted2 = false;
		
	}
	
	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll,
			double aPitch, double aYaw) {
		trickSuccessful= super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful =false;
		trickSuccessful2= false;
		boolean abortTrick = false;
		// Only a positive pitch above 45 aborts, and the same flag stops both machines.
		if(degPitch > 45) {
			abortTrick = true;
		}

		switch(state) {
		case 0:
			// The first sample after a reset only records a yaw baseline, so the first step is
			// never measured from the zeroed oldYaw.
			if(!trickHasStarted) {
				trickHasStarted = true;
				oldYaw = correctedYaw;
			} else {
				// A step of more than 7 degrees in the direction correctedAngleIsBiggerThan
				// accepts starts the rotation. Smaller or opposite steps just move the baseline.
				if(getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7.0 && correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
					initialYaw = correctedYaw;
					state = 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1.0f, trickInProgressTimerCallback));
				} else {
					oldYaw = correctedYaw;
				}
			}
			break;
		case 1:
			
			// Three more steps are counted, each in the same direction and under 90 degrees. A
			// failing step while the trick is live is ignored rather than reset. Example: a
			// 10-degree start followed by three 30-degree steps gives degrees 100 and
			// repeatCounter 3. The next step is then added as the machine enters state 2.
			if(repeatCounter < 3 && correctedAngleIsBiggerThan(oldYaw, correctedYaw) && trickInProgress && getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) < 90 && !abortTrick) {
				repeatCounter++;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			} else if(trickInProgress && !abortTrick) {
				if(repeatCounter >= 3) {
					state = 2;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				}
			} else {
				resetTrick();
			}
			break;
		case 2:
			// The 320 test uses the total before this sample's step. Below it, only same-direction
			// steps are added, and opposite steps are dropped.
			if(degrees > 320 && trickInProgress && !abortTrick) {
				state = 3;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			}  else if(trickInProgress && !abortTrick){
				if(correctedAngleIsBiggerThan(oldYaw, correctedYaw)) {
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				}
			} else {
				resetTrick();
			}
			break;
		case 3:
			if(!finalTimerStarted && trickInProgress && !abortTrick) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			// Rotation keeps accumulating until the 0.1 s timer fires, so overshooting 390 by then
			// fails the trick.
			degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;
			if(trickInProgress && !abortTrick) {
				
			} else {
				resetTrick();
			}
			break;
		case 4:
			// The flag is set on every call while state 4 lasts, so the roll half may finish on a
			// later sample and still combine with it.
			trickSuccessful = true;
			if(!successTimerStarted) {
				successTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback));
			}
			break;
		}
		
		switch(state2) {
		case 0: 
			// The roll half must start between 20 and 60 degrees, reach 90 or more, and cross ±180
			// into [-180, -30). It then has to come back within 30 degrees of level and pass the
			// 0.1 s check.
			if(degRoll >= 20 && degRoll <= 60 && !trickInProgress2 && !abortTrick) {
				state2 = 1;
				trickInProgress2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1.0f, trickInProgressTimerCallback2));
			}
			break;
		case 1:
			// While the attempt is live, a sample that misses the target just waits. Only an abort
			// or a cleared trickInProgress2 resets.
			if(degRoll >= 90 && trickInProgress2 && !abortTrick) {
				state2 = 2;
			} else if(trickInProgress2 && !abortTrick) {
				
			} else {
				resetTrick2();
			}
			break;
		case 2:
			if(degRoll >= -180 && degRoll < -30 && trickInProgress2 && !abortTrick) {
				state2 = 3;
			} else if(trickInProgress2 && !abortTrick) {
				
			} else {
				resetTrick2();
			}
			break;
		case 3:
			if(degRoll > -30 && degRoll < 30 && trickInProgress2 && !abortTrick) {
				state2 = 4;
			} else if(trickInProgress2 && !abortTrick) {
				
			} else {
				resetTrick2();
			}
			break;
		case 4:
			if(!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
				finalTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback2));
			} else if(trickInProgress2 && !abortTrick) {
				
			} else {
				resetTrick2();
			}
			break;
		case 5:
			trickSuccessful2 = true;
			if(!successTimerStarted2) {
				successTimerStarted2 = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback2));
			}
			break;
		}
		
		// the trick only counts when both the yaw and the roll part succeeded
		boolean returnValue = false;
		// Both halves are reset together and their successTimerStarted flags cleared, so a later
		// success can register a fresh success timer.
		if(trickSuccessful && trickSuccessful2) {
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
		// The yaw switch has no case 5, so the yaw half idles until pauseTimerCallback runs.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25f, pauseTimerCallback));
	}
	
	@Override
	protected void resetTrick2() {
		super.resetTrick2();
		// The roll switch has no case 6, so the roll half idles for 0.25 s.
		state2 = 6;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25f, pauseTimerCallback2));
	}
	
    ITimerCallback finalTimerCallback = new ITimerCallback() {
        public void onTimePassed(final TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            finalTimerStarted = false;
            
            // Example: a total of 330 when the timer fires gives state 4, while 400 resets. The
            // total must therefore end inside (320, 390).
            if(degrees < 390 && trickInProgress) {
                        state = 4;
            } else {
                        resetTrick();
            }
        }
	};
	
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
        public void onTimePassed(final TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            // Clearing trickHasStarted and repeatCounter makes the next attempt take a fresh
            // baseline and step count.
            state = 0;
            initialYaw = 0;
            oldYaw = 0;
            degrees = 0;
            trickHasStarted = false;
            repeatCounter = 0;
        }
	};
	
	ITimerCallback finalTimerCallback2 = new ITimerCallback() {
        public void onTimePassed(final TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            finalTimerStarted2 = false;
            
            // The roll must still be within 30 degrees of level when this timer fires.
            if(degRoll > -30 && degRoll < 30 && trickInProgress2) {
                        state2 = 5;
            } else {
                        resetTrick2();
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
}
