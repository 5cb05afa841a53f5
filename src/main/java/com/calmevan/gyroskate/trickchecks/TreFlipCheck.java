/*
 * Detects a trick from orientation readings by advancing a yaw-turn state machine and a
 * roll-sequence state machine on each call. The method returns true once both have reached success
 * in the same call, and it then resets them. A pitch above 45 degrees aborts them in their active
 * states. Registered engine timers limit how long a trick may take, delay the final position check
 * by 0.1 s, and keep a reset machine idle for 0.25 s.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class TreFlipCheck extends TrickCheck {

	protected double oldRoll;
	protected double oldYaw;
	protected double initialYaw;
	protected double degrees;
	/**
	 * Set by the first call after a reset, which only records the reference yaw without measuring
	 * a turn.
	 */
	protected boolean trickHasStarted;
	
	public TreFlipCheck() {
		trickId=12;
		oldRoll=0;
		oldYaw=0;
		initialYaw=0;
		degrees=0;
		trickHasStarted=false;
		trickSuccessful2=false;
		trickInProgress2=false;
		finalTimerStarted2=false;
	}

    @Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw( double aRoll, double aPitch, double aYaw ) {
    	trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
    	
    	// Whatever the superclass returned is dropped; only this call's success cases can raise
    	// the two flags.
    	trickSuccessful=false;
    	trickSuccessful2=false;
    	
    	boolean abortTrick=false;
    	
    	if(degPitch>45){
    		 abortTrick=true;
    	}

				
		//Checks for Trick in Direction 1
		switch(state) {
		case 0 : 
			if(!trickHasStarted){
				trickHasStarted=true;
				
				oldYaw=correctedYaw;
			}else{
				if(getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true)>7 &&
						correctedAngleIsBiggerThan(correctedYaw, oldYaw)){
					initialYaw=correctedYaw;
					state =1;
					degrees +=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw=correctedYaw;
					trickInProgress=true;
					// Starts the 1 s window for the yaw half; states 1 to 3 reset once
					// trickInProgress is false.
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1f,trickInProgressTimerCallback));
				}else{
					oldYaw=correctedYaw;
				}
				
			}
			break;
		case 1 :
			
			if(repeatCounter<3 && correctedAngleIsBiggerThan(correctedYaw, oldYaw)&& trickInProgress 
					&& getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true)<90 && !abortTrick){
				
				repeatCounter++;
				degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw=correctedYaw;
			}else if(trickInProgress && !abortTrick){
				// Only after three counted steps does the next frame that fails the step test move
				// on to state 2.
				if(repeatCounter>=3){
					
					state=2;
					degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw=correctedYaw;
					
				}
			}else{
				resetTrick();
			}
			break;
		case 2 : 
			// The yaw total must exceed 320 here and still be under 390 when finalTimerCallback
			// fires, so a turn ending near 360, such as 350, succeeds while 400 resets.
			if(degrees>320 && trickInProgress && !abortTrick){
				state = 3;
				degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw=correctedYaw;
			}else if(trickInProgress && !abortTrick){
				if(correctedAngleIsBiggerThan(correctedYaw, oldYaw)){
					degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw=correctedYaw;
				}
			} else{
				resetTrick();
			}
			break;
		
		case 3 : 
			if(!finalTimerStarted&& trickInProgress&& !abortTrick){
				finalTimerStarted=true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f,finalTimerCallback));
			}

			degrees+=getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw=correctedYaw;
			
			if(!trickInProgress||abortTrick){
				resetTrick();
			}
			break;
		
		case 4: //Success
			trickSuccessful=true;
			if(!successTimerStarted){
				successTimerStarted =true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2F,successTimerCallback));
			}
			break;
		
		}
		
		//Rolling logic
		switch(state2){
		case 0 :
			// Roll sequence: start between -60 and -20 degrees, reach -90 or lower, swing above 30
			// (up to 180), then return inside plus or minus 30 and still be there when the 0.1 s
			// final check runs.
			if(degRoll<=-20&&degRoll>=-60&&!trickInProgress2&& !abortTrick){
				state2=1;
				trickInProgress2=true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1f,trickInProgressTimerCallback2));
			}
			break;
		case 1 :
			if(degRoll<=-90 &&trickInProgress2&& !abortTrick){
				state2=2;
			}else if(!trickInProgress2||abortTrick){
				resetTrick2();
			}
			break;
		case 2 :
			if(degRoll<=180 && degRoll>30&&trickInProgress2&& !abortTrick){
				state2=3;
			}else if(!trickInProgress2||abortTrick){
				resetTrick2();
			}
			break;
		case 3 :
			if(degRoll<30 && degRoll>-30&&trickInProgress2&& !abortTrick){
				state2=4;
			} else if(!trickInProgress2||abortTrick){
				resetTrick2();
			}
			
			break;
		case 4 :
			if(!finalTimerStarted2 && trickInProgress2&& !abortTrick){
				finalTimerStarted2=true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f,finalTimerCallback2));
			}else if(!trickInProgress2||abortTrick){
				resetTrick2();
			}
			break;
		
		case 5 ://Success
			trickSuccessful2=true;
			if(!successTimerStarted2){
				successTimerStarted2 =true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2f,successTimerCallback2));
			}
			break;
				
		}
			
		//yaw and roll complete
		boolean returnValue=false;
		// A true result also resets both halves, so the next success needs the whole sequence
		// again.
		if(trickSuccessful && trickSuccessful2){
			returnValue = true;
			resetTrick();
			successTimerStarted=false;
			successTimerAbort=true;
			resetTrick2();
			successTimerStarted2=false;
			successTimerAbort2=true;
		}
		
		return returnValue;
	}

	@Override
    protected void resetTrick(){
    	super.resetTrick();
		// State 5 has no case, so the yaw switch idles for 0.25 s until pauseTimerCallback zeroes
		// the counters and returns it to state 0.
		state=5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25F,pauseTimerCallback));
	}
	
    @Override
	protected void resetTrick2(){
		super.resetTrick2();
		// State 6 is not a roll case either; pauseTimerCallback2 restores state 0 after the same
		// 0.25 s pause.
		state2=6;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.25F,pauseTimerCallback2));
		
	}

	ITimerCallback finalTimerCallback = new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Reset and unregister make this timer one-shot; finalTimerStarted is cleared so a
				// later pass through state 3 can arm a new one.
				pTimerHandler.reset();
				ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
				
				finalTimerStarted=false;
				if(degrees<390 && trickInProgress ){
					state=4; //Success
				}else{
					resetTrick();
				}
			};
		};
		
	ITimerCallback pauseTimerCallback = new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				pTimerHandler.reset();
				ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
				state = 0;
				initialYaw=0;
				oldYaw=0;
				degrees=0;
				trickHasStarted=false;
				repeatCounter=0;
			};
		};
		//for rolling
	ITimerCallback finalTimerCallback2 = new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					pTimerHandler.reset();
					ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
					
					finalTimerStarted2=false;
					
					// Roll must still be within 30 degrees of level when the timer fires;
					// otherwise the roll half starts over after the pause.
					if(degRoll>-30 && degRoll < 30 && trickInProgress2  ){
						state2=5; //Success
					}else{
						resetTrick2();
					}
				};
			};
			
	ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					pTimerHandler.reset();
					ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
					state2 = 0;
				};
			};

}
