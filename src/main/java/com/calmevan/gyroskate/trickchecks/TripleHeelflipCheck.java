/*
 * Recognises a triple heelflip from one roll, pitch and yaw sample per call, using a state machine
 * held in state. States 1–4, 5–8 and 9–12 each track one full turn in positive roll: rising past
 * 100°, wrapping to −100° or below, then climbing back through the negatives. State 12 ends the
 * third turn once roll returns within ±30°. State 13 arms a 0.1 s timer whose callback moves to
 * state 14 only if the board is still level, and state 14 reports success once. Any failed phase
 * returns to state 0 through resetTrick.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class TripleHeelflipCheck extends TrickCheck {

	/**
	 * Last roll seen in a climbing phase; those phases reset when roll drops below it, so roll
	 * must keep increasing.
	 */
	private double oldRoll;
	/**
	 * Yaw captured at the start; from state 2 on, drifting more than 30° from it aborts the trick.
	 */
	private double initialYaw;

	/**
	 * Runs once, 0.1 s after state 13 arms it; it unregisters itself and clears finalTimerStarted
	 * so a later attempt can arm it again, then judges the landing by the roll at that moment.
	 */
	ITimerCallback finalTimerCallback = new ITimerCallback() {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			finalTimerStarted = false;
			if ((degRoll > -30 && degRoll < 30) && trickInProgress)
				state = 14;
			else
				resetTrick();
		}
	};

	public TripleHeelflipCheck() {
		super();
		trickId = 27;
		oldRoll = 0;
		initialYaw = 0;
	}

	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll,
			double aPitch, double aYaw) {
		
		// degRoll, degPitch and correctedYaw are read only after the base call; its return value
		// is replaced on the next line.
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		
		trickSuccessful = false;
		
		boolean abortTrick = false;
		// Pitch beyond ±30° aborts in any state, while the yaw-drift check is skipped in states 0
		// and 1.
		if (Math.abs(degPitch) > 30)
			abortTrick = true;
		else if ((state > 1) && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 30))
			abortTrick = true;

		switch (state) {
		case 0:
			// A roll of at least 20° starts the trick and registers a 1 s timer with
			// trickInProgressTimerCallback; every later phase requires trickInProgress to still be
			// set.
			if (degRoll >= 20 && !trickInProgress) {
				state++;
				oldRoll = degRoll;
				initialYaw = correctedYaw;
				trickInProgress = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(1f, trickInProgressTimerCallback));
			}
			break;
		case 1:
			// Example: samples 25, 60, 110 set oldRoll to 25, then 60, and 110 advances; a drop
			// such as 60 to 50 resets.
			if (degRoll >= 100 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 2:
			// Roll passes 180° and wraps to the negatives; values of 100 or more just wait, but
			// falling back into 0–100 means the board turned back.
			if (degRoll <= -100 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if ((degRoll < 100 && degRoll > 0) || abortTrick || !trickInProgress) {
				resetTrick();
			}
			break;
		case 3:
			// Example: from −150, the sample −120 only updates oldRoll, and −90 falls in −100..0
			// and advances.
			if (degRoll >= -100 && (degRoll < 0) && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 4:
			// Roll reaching 30° or more closes one turn and opens the next.
			if (degRoll >= 30 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 5:
			if (degRoll >= 100 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 6:
			if (degRoll <= -100 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if ((degRoll < 100 && degRoll > 0) || abortTrick || !trickInProgress) {
				resetTrick();
			}
			break;
		case 7:
			if (degRoll >= -100 && (degRoll < 0) && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 8:
			if (degRoll >= 30 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 9:
			if (degRoll >= 100 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 10:
			if (degRoll <= -100 && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if ((degRoll < 100 && degRoll > 0) || abortTrick || !trickInProgress) {
				resetTrick();
			}
			break;
		case 11:
			if (degRoll >= -100 && (degRoll < 0) && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if (degRoll < oldRoll || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 12:
			// It tolerates drops of up to 5° below oldRoll, so small wobble at landing does not
			// reset the trick.
			if (degRoll >= -30 && (degRoll < 30) && !abortTrick && trickInProgress) {
				state++;
				oldRoll = degRoll;
			} else if ((degRoll < oldRoll && Math.abs(degRoll-oldRoll) > 5) || abortTrick || !trickInProgress) {
				resetTrick();
			} else
				oldRoll = degRoll;
			break;
		case 13:
			// The flag keeps a new 0.1 s timer from being registered on every sample spent waiting
			// here.
			if (!finalTimerStarted) {
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(
						new TimerHandler(0.1f, finalTimerCallback));
			}
			if (!trickInProgress)
				resetTrick();
			break;
		case 14:
			// Trick was successful
			trickSuccessful = true;
			// Resetting straight away means success is returned only on this one call.
			resetTrick();
			break;
		default:
			break;

		}
		
		return trickSuccessful;
	}

	@Override
	protected void resetTrick() {
		super.resetTrick();
		
		state = 0;
		oldRoll = 0;
		initialYaw = 0;
	}
	
}
