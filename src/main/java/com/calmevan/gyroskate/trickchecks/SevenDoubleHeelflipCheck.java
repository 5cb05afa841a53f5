/*
 * Recognises a combined move by running two state machines side by side on each sensor call.
 * Machine A (state) follows yaw: after a start step of more than 7 degrees it needs three small
 * steps in one direction, then adds up the turn until it passes 680 degrees, and it passes only if
 * the total is still under 750 when a 0.1 s timer ends. Machine B (state2) follows roll as it
 * swings past +45, -45, +45 and -45, then settles between -30 and 30 for 0.1 s. Timer callbacks
 * registered on the shared engine change both states between calls. The method returns true only
 * on a call where both machines are finished, and then both are reset.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class SevenDoubleHeelflipCheck extends TrickCheck {

	
	/**
	 * Runs 0.1 s after A enters state 3. Yaw keeps adding up during that time, so a total of 690
	 * at entry and 740 at expiry moves A to state 4, while 760 resets it.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			// Resetting and unregistering makes each handler fire only once. Clearing
			// finalTimerStarted lets a later attempt arm a new timer.
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			
			if(degrees<750 && trickInProgress){
				state = 4;
			}else{
				resetTrick();
			}
		}
	};
	
	/**
	 * Ends the rest period that resetTrick starts. A goes back to waiting state 0 with its yaw
	 * total, baseline flag and step counter set to zero.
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
			repeatCounter=0;
		}
	};
	
	/**
	 * B passes only if roll is still inside -30 to 30 and the flip is still in progress when the
	 * hold ends.
	 */
	ITimerCallback finalTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted2 = false;
			
			if(degRoll>-30 && degRoll<30 && trickInProgress2){
				state2 = 6;
			}else{
				resetTrick2();
			}
		}
	};
	
	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state2 = 0;
		}
	}; 

	
	
	/*7 Double Heelflip*/

	protected double oldRoll;
	protected double oldYaw;
	protected double initialYaw;
	protected double degrees;
	protected boolean trickHasStarted;
	
	public SevenDoubleHeelflipCheck(){
		trickId = 31;
		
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
		
		// This return value is overwritten just below, so success is reported only through the two
		// machines checked at the end.
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		
		
		trickSuccessful=false;
		trickSuccessful2=false;
		
		// Pitch above 45 resets A in states 1 to 3 and B in states 1 to 5. The waiting states 0
		// ignore it.
		boolean abortTrick = false;
		
		if(degPitch>45){
			abortTrick=true;
		}
		
		
/*A*/	switch(state){
		case 0: //waiting for 7. before 1st spin starts
				
				// The first call after a reset only records a baseline yaw, so the 7 degree test
				// always compares two real readings.
				if(trickHasStarted){
					if(getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true)>7 && correctedAngleIsBiggerThan(oldYaw,correctedYaw)){
						
						initialYaw = correctedYaw;
						state = 1;
											
						degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						
						oldYaw = correctedYaw;
						trickInProgress = true;
						ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler( 1f , trickInProgressTimerCallback ));
					}else{
						oldYaw = correctedYaw;
					}
				}else{
					trickHasStarted = true;
					oldYaw = correctedYaw;
				}
				
				break;
		case 1: //first 3 spin steps
			
				// Counts up to three same-direction steps, each under 90 degrees. While the trick
				// is live, a reading that fails this test is skipped and oldYaw is kept, unless
				// three steps are already counted.
				if(repeatCounter<3 && correctedAngleIsBiggerThan(oldYaw,correctedYaw) && trickInProgress  && getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true)<(90) && !abortTrick){
					repeatCounter++;
					degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
				}else{
					if(trickInProgress && !abortTrick){
						
						if(repeatCounter>=3){
							state = 2;
							
							degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
							oldYaw =correctedYaw;
						}
					}else{
						resetTrick();
					}
				}
		
				break;
		case 2: //spinning
			
				// The 680 test runs before this reading is added. With 670 plus a 30 degree step,
				// A stays in state 2 at 700 and moves to state 3 on the next call.
				if(degrees>680 && trickInProgress && !abortTrick){
					state = 3;					
					degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw =correctedYaw;
				}else{
					if(trickInProgress && !abortTrick){
						// Steps the other way are skipped without moving oldYaw, so a wobble does
						// not cut the total.
						if(correctedAngleIsBiggerThan(oldYaw,correctedYaw)){
							degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
							oldYaw =correctedYaw;
						}
					}else{
						resetTrick();
					}
				}
				break;
		case 3: //spinning

				if(!finalTimerStarted && trickInProgress && !abortTrick){
					finalTimerStarted = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
				}
				
				// This step is added with no direction test, and the result is the total that the
				// 750 limit checks.
				degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw =correctedYaw;
				
				if(!trickInProgress || abortTrick){
					resetTrick();
				}
		
				break;
		case 4: //spin is finished
				trickSuccessful=true;
				if(!successTimerStarted){
					successTimerStarted = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback));
				}
				break;
		case 5: //rest state
				
				break;
		}
		
		
		
/*B*/	switch(state2){
		case 0: //normal state
				if(degRoll>=45 && !trickInProgress2){
					state2 = 1;
					trickInProgress2=true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler( 1f , trickInProgressTimerCallback2 ));
				}
				break;
		case 1: //first inward heelflip
				if(degRoll<=-45 && trickInProgress2 && !abortTrick){
					state2 = 2;
				}else{
					if(trickInProgress2 && !abortTrick){
						
					}else{
						resetTrick2();
					}
				}
				break;
		case 2: //2. inward flip
				if(degRoll>=45 && trickInProgress2 && !abortTrick){
					state2 = 3;
				}else{
					if(trickInProgress2 && !abortTrick){
						
					}else{
						resetTrick2();
					}
				}
				break;
		case 3: //3. inward flip
				if(degRoll<=-45 && trickInProgress2 && !abortTrick){
					state2 = 4;
				}else{
					if(trickInProgress2 && !abortTrick){
						
					}else{
						resetTrick2();
					}
				}
				break;
		case 4: 

				if(degRoll>-30 && degRoll<30 && trickInProgress2 && !abortTrick){
					state2 = 5;
				}else{
					if(trickInProgress2 && !abortTrick){
						
					}else{
						resetTrick2();
					}
				}
				
				break;
		case 5: 
			
				if(!finalTimerStarted2 && trickInProgress2 && !abortTrick){
					finalTimerStarted2 = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback2));
				}else{
					if(trickInProgress2 && !abortTrick){
						
					}else{
						resetTrick2();
					}
				}
				
				break;
		case 6: //flips are finished
				trickSuccessful2=true;
				
				
				if(!successTimerStarted2){
					successTimerStarted2 = true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f, successTimerCallback2));
				}
				break;
		case 7: //after timeout
				
				break;
		}
		
		boolean returnValue = false;
		
		// Both flags must be set on this same call. The abort flags are set for the success timers
		// that the finished states started.
		if(trickSuccessful && trickSuccessful2){
			returnValue = true;
			
			resetTrick();
			successTimerStarted = false;
			successTimerAbort = true;
			resetTrick2();
			successTimerStarted2 = false;
			successTimerAbort2 = true;
		}
		
		return (returnValue);
	}
	
	@Override
	protected void resetTrick() {
		// Parks A in rest state 5, where readings are ignored until pauseTimerCallback restores
		// state 0 after 0.1 s.
		super.resetTrick();
		state = 5;
    	ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, pauseTimerCallback));
	}
	
	@Override
	protected void resetTrick2() {
		super.resetTrick2();	
		state2 = 7;
    	ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, pauseTimerCallback2));
	}
	
	

}
