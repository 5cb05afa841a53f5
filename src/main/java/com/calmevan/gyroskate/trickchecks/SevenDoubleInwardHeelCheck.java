/*
 * Recognises a combined move by running two state machines on each sensor call. Machine A follows
 * yaw turning in the direction where correctedYaw is bigger than oldYaw. It needs a start step
 * over 7 degrees and three steps under 90 degrees, then a total over 680 degrees, and it passes
 * only if the total is under 750 when a 0.1 s timer ends. Machine B needs roll to pass +45, -45,
 * +45 and -45, then stay between -30 and 30 for 0.1 s. The method returns true only on a call
 * where both machines are finished, and then it resets both. Pitch below -45 aborts.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class SevenDoubleInwardHeelCheck extends TrickCheck {

	
	/**
	 * After 0.1 s in state 3, A moves to state 4 only if the total stayed under 750, for example
	 * 700 to 745. Otherwise it resets.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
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
	 * B's hold passes only if roll is still within 30 degrees of level and the flip timer has not
	 * cleared trickInProgress2.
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
	
	/**
	 * Ends B's rest state 7 and sets B back to 0.
	 */
	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			state2 = 0;
		}
	}; 

	
	
	/*7 Double Inward Heel*/

	protected double oldRoll;
	protected double oldYaw;
	protected double initialYaw;
	protected double degrees;
	protected boolean trickHasStarted;
	
	public SevenDoubleInwardHeelCheck(){
		trickId = 30;
		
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
		
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		
		
		trickSuccessful=false;
		trickSuccessful2=false;
		
		boolean abortTrick = false;
		
		// Aborting resets A in states 1 to 3 and B in states 1 to 5. Unlike A, B's state 0 also
		// refuses to start while pitch is below -45.
		if(degPitch<-45){
			abortTrick=true;
		}
		
		
/*A*/	switch(state){
		case 0: //waiting for 7. before 1st spin starts
				
				if(trickHasStarted){
					// The argument order sets the spin direction. It is checked together with a
					// step over 7 degrees from the baseline yaw.
					if(getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true)>7 && correctedAngleIsBiggerThan(correctedYaw,oldYaw)){
						
						initialYaw = correctedYaw;
						state = 1;
											
						degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						
						oldYaw = correctedYaw;
						trickInProgress = true;
						// Later states continue only while this 1 s timer leaves trickInProgress
						// true.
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
			
				// If a reading fails here before three steps are counted, it is ignored and oldYaw
				// stays put. A lost trickInProgress or an abort resets A.
				if(repeatCounter<3 && correctedAngleIsBiggerThan(correctedYaw,oldYaw) && trickInProgress  && getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true)<(90) && !abortTrick){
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
				// The total is tested before this step is added. For example, 675 plus 20 gives
				// 695 in state 2, and A moves to state 3 on the next call.
				if(degrees>680 && trickInProgress && !abortTrick){
					state = 3;					
					degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw =correctedYaw;
				}else{
					if(trickInProgress && !abortTrick){
						if(correctedAngleIsBiggerThan(correctedYaw,oldYaw)){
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
				
				// Every step is added here whatever its direction, and the 750 limit is checked
				// against this total.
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
				if(degRoll>=45 && !trickInProgress2 && !abortTrick){
					state2 = 1;
					trickInProgress2=true;
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler( 1f , trickInProgressTimerCallback2 ));
				}
				break;
		case 1: //first inward heelflip
				// States 1 to 4 do nothing on readings that miss the next threshold. They reset
				// only when the flip timer ends or pitch aborts.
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
			
				// Arms the hold timer once. Later calls in state 5 only watch for an abort or a
				// timeout.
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
		
		// Both machines must be finished on this same call. Both are then parked and their
		// success-timer abort flags are set.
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
		super.resetTrick();
		// Readings are ignored while A sits in state 5, until pauseTimerCallback resets it to 0
		// after 0.1 s.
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
