/*
 * Recognises a one-direction yaw turn of about 180 degrees, accepting totals above 150 that are
 * still below 210 when a 0.1 s final timer fires. The trick begins only on a first step between 7
 * and 90 degrees, and state 1 needs three same-direction samples. States 2 and 3 keep summing
 * until the timer either sets state 4, which makes the next call return true, or resets. Here
 * resetTrick does not clear at once: it parks the machine in state 5, and pauseTimerCallback
 * returns it to state 0 after 0.1 s.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class FSShuvitCheck extends TrickCheck
{
	// track degrees turned
	protected double	initialYaw;
	protected double	oldYaw;
	/**
	 * Turn total shared with the timer callbacks; it keeps its value through the state 5 pause
	 * until pauseTimerCallback clears it.
	 */
	protected double	degrees;

	// if we currently are doing the trick
	protected boolean	trickHasStarted;

	public FSShuvitCheck()
	{
		super();
		trickId = 2;
		initialYaw = 0;
		oldYaw = 0;
		degrees = 0;
		trickHasStarted = false;
	}

	/**
	 * After 0.1 s in state 3, 180 degrees with trickInProgress set gives state 4, while 220
	 * degrees resets into the state 5 pause.
	 */
	ITimerCallback	finalTimerCallback	= new ITimerCallback()
										{

											@Override
											public void onTimePassed(final TimerHandler pTimerHandler)
											{
												pTimerHandler.reset();
												ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
												finalTimerStarted = false;
												if (degrees < 210 && trickInProgress)
												{
													state = 4;
												}
												else
												{
													resetTrick();
												}
											}
										};

	@Override
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw)
	{
		// The base result is replaced, so only state 4 can return true.
		trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);
		trickSuccessful = false;

		boolean abortTrick = false;

		// Check if user fell off
		// Check if roll or pitch angles are bigger than 45 degrees
		if (Math.abs(degRoll) > 45)
		{
			abortTrick = true;
		}
		else
			if (Math.abs(degPitch) > 45)
			{
				abortTrick = true;
			}

		switch (state)
		{
		case 0: // initial search stage
			if (!trickHasStarted)
			{
				trickHasStarted = true;
				oldYaw = correctedYaw;
			}
			else
			{
				// Both bounds apply: a 95-degree jump between two samples does not start the
				// trick, and neither does a 5-degree one.
				if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7 && getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) < 90
						&& correctedAngleIsBiggerThan(oldYaw, correctedYaw))
				{
					initialYaw = correctedYaw;
					state = 1;
					degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
					oldYaw = correctedYaw;
					trickInProgress = true;

					// The timer here is 0.5 s, using the inherited trickInProgressTimerCallback;
					// later states reset once trickInProgress is false.
					ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5f, trickInProgressTimerCallback));
				}
				else
				{
					oldYaw = correctedYaw;
				}
			}
			break;
		case 1: // 180 manual state
			// An opposite-direction sample neither counts nor moves oldYaw, so the trick waits
			// here until the third matching sample or a reset.
			if (repeatCounter < 3 && correctedAngleIsBiggerThan(oldYaw, correctedYaw) && trickInProgress && !abortTrick)
			{
				repeatCounter++;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			}
			else
				if (trickInProgress && !abortTrick)
				{
					if (repeatCounter >= 3)
					{
						state = 2;
						degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						oldYaw = correctedYaw;
					}
				}
				else
				{
					resetTrick();
				}
			break;
		case 2: // forcing another 180 to land to the correct side
			// Tested before the step is added, so at 160 degrees the state moves to 3 and the step
			// is still counted.
			if (degrees > 150 && trickInProgress && !abortTrick)
			{
				state = 3;
				degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
				oldYaw = correctedYaw;
			}
			else
				if (trickInProgress && !abortTrick)
				{
					if (correctedAngleIsBiggerThan(oldYaw, correctedYaw))
					{
						degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
						oldYaw = correctedYaw;
					}
				}
				else
				{
					resetTrick();
				}
			break;
		case 3: // keep track of degrees turned
			// Only one final timer per attempt; steps in either direction keep adding, so turning
			// past 210 fails at the timer.
			if (!finalTimerStarted && trickInProgress && !abortTrick)
			{
				// wait quite a short time extra to give the user enough time to land in the turn direction
				finalTimerStarted = true;
				ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, finalTimerCallback));
			}
			degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
			oldYaw = correctedYaw;
			if (!trickInProgress)
			{
				resetTrick();
			}
			break;
		case 4: // reset if done
			// Success is returned here, and the reset that follows starts the state 5 pause.
			trickSuccessful = true;
			resetTrick();
			break;
		}

		return trickSuccessful;
	}

	/**
	 * Finishes the pause started by resetTrick, unregistering itself and returning the check to a
	 * clean state 0.
	 */
	ITimerCallback	pauseTimerCallback	= new ITimerCallback()
										{

											@Override
											public void onTimePassed(final TimerHandler pTimerHandler)
											{
												pTimerHandler.reset();
												ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
												state = 0;
												initialYaw = 0;
												oldYaw = 0;
												degrees = 0;
												trickHasStarted = false;
												repeatCounter = 0;
											}
										};

	// pause in state 5 for a short time before the trick values are cleared
	@Override
	protected void resetTrick()
	{
		super.resetTrick();
		// No case handles state 5, so samples arriving during the pause change nothing and return
		// false.
		state = 5;
		ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1f, pauseTimerCallback));
	}
}
