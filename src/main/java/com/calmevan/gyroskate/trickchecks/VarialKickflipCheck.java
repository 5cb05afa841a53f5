/*
 * Recognises a varial kickflip from orientation samples by running two state machines on each
 * call: one sums forward yaw rotation and the other follows the roll through a flip and back to
 * flat. Each machine moves its own state by sample conditions and by engine timers whose callbacks
 * change that state later. A reset parks a machine in a state the switch does not handle, so it
 * ignores samples until a 0.5 s pause timer puts it back to 0. The check method returns true only
 * on a call where both machines sit in their success states, and then resets both.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

// Check 1 follows the yaw rotation, check 2 follows the roll (flip)
public class VarialKickflipCheck extends TrickCheck {

    protected double oldRoll;
    /**
     * Previous corrected yaw, used as the base of the next rotation step; only moved forward by
     * the yaw machine.
     */
    protected double oldYaw;
    protected double initialYaw;
    /**
     * Yaw accumulated since the yaw check started; more than 140 moves it to landing, and under
     * 200 at the final timer counts as success.
     */
    protected double degrees;
    /**
     * Makes the first sample after a pause only prime oldYaw, so no step is measured from the
     * zeroed value.
     */
    protected boolean trickHasStarted;

    public VarialKickflipCheck() {
        super();

        trickId = 4;

        // init member vars
        oldRoll = 0;
        oldYaw = 0;
        initialYaw = 0;
        degrees = 0;
        trickHasStarted = false;

        // check2
        trickSuccessful2 = false;
        trickInProgress2 = false;
        finalTimerStarted2 = false;
    }

    @Override
    public boolean checkForTrickWithDegRollDegPitchAndDegYaw(
            double aRoll, double aPitch, double aYaw) {

        // The call's result is discarded on the next line; the switches below read the inherited
        // degPitch, correctedYaw and degRoll rather than the raw arguments.
        trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);

        // Both flags are derived again on every call, so each is true only on a call where its
        // machine is in its success case.
        trickSuccessful = false; // we redefine this in our own check()
        trickSuccessful2 = false; // we redefine this in our own check2()

        // A pitch below -45 degrees aborts whichever machine is active, but it does not reset a
        // machine that is still idle.
        boolean abortTrick = false;

        // if pitchAngle is too low, abort
        if (degPitch < -45) {
            abortTrick = true;
        }

        // state machine
        switch (state) {
            case 0: // start
                if (!trickHasStarted) {
                    trickHasStarted = true;
                    oldYaw = correctedYaw;
                } else {
                    // Rotation starts only on a step of more than 7 degrees in the accepted
                    // direction; smaller steps just move the base forward, so slow drift never
                    // adds up.
                    if (getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7 && correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
                        // init timer
                        initialYaw = correctedYaw;
                        state = 1;
                        degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                        oldYaw = correctedYaw;
                        trickInProgress = true; // for error and success messages
                        ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66F, trickInProgressTimerCallback));
                    } else {
                        oldYaw = correctedYaw;
                    }
                }
                break;
            case 1: // wait and check for correct rotation
                // Three more readings in the accepted direction are required, each adding its step
                // to degrees.
                if (repeatCounter < 3 && correctedAngleIsBiggerThan(correctedYaw, oldYaw) && trickInProgress && !abortTrick) {
                    repeatCounter++;
                    degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                    oldYaw = correctedYaw;

                } else {
                    if (trickInProgress && !abortTrick) {
                        // With fewer than three readings and no abort, the machine stays in state
                        // 1 and waits; it resets only when trickInProgress is cleared or pitch
                        // aborts.
                        if (repeatCounter >= 3) {
                            // we have some rotation, we can move on
                            state = 2;
                            degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                            oldYaw = correctedYaw;
                        }
                    } else {
                        resetTrick();
                    }
                }
                break;
            case 2: // check if trick is still in progress
                // Steps against the accepted direction are skipped here, so degrees only grows
                // until it passes 140.
                if (degrees > 140 && trickInProgress && !abortTrick) {
                    // last accumulation of degrees
                    state = 3;
                    degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                    oldYaw = correctedYaw;

                } else {
                    if (trickInProgress && !abortTrick) {
                        if (correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
                            // accumulate some degrees, we are still waiting
                            degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                            oldYaw = correctedYaw;
                        }
                    } else {
                        resetTrick();
                    }
                }
                break;
            case 3: // Landing, start the final timer
                // The flag keeps the 0.1 s final timer from being registered on every sample while
                // landing.
                if (!finalTimerStarted && trickInProgress && !abortTrick) {
                    finalTimerStarted = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1F, finalTimerCallback));
                }
                // During landing every step is added whatever its direction, so overshoot counts
                // against the 200 limit checked in the callback.
                degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                oldYaw = correctedYaw;
                if(!trickInProgress || abortTrick) {
                    resetTrick();
                }
                break;
            case 4: // check successful
                trickSuccessful = true;
                if (!successTimerStarted) {
                    successTimerStarted = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2F, successTimerCallback));
                }
                break;
        }

        // check2
        switch (state2) {
            case 0: // idle, waiting for roll passes a certain threshold
                // Starting the roll check needs a roll between -60 and -20 degrees; it then needs
                // -100 or less, then a value in (0, 100], then within ±30.
                if(degRoll <= -20 && degRoll >= -60 && !trickInProgress2 && !abortTrick) {
                    state2 = 1;
                    trickInProgress2 = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66F, trickInProgressTimerCallback2));
                }
                break;
            case 1: // check for roll of -100 degrees or less
                if(degRoll <= -100 && trickInProgress2 && !abortTrick) {
                    state2 = 2;
                } else {
                    if(!trickInProgress2 || abortTrick) {
                        resetTrick2();
                    }
                }
                break;
            case 2: // check for roll between 0 and 100 degrees
                if(degRoll <= 100 && degRoll > 0 && trickInProgress2 && !abortTrick) {
                    state2 = 3;
                } else {
                    if(!trickInProgress2 || abortTrick) {
                        resetTrick2();
                    }
                }
                break;
            case 3: // check for Landing, check if we are still flat
                if(degRoll < 30 && degRoll > -30 && trickInProgress2 && !abortTrick) {
                    state2 = 4;
                } else {
                    if(!trickInProgress2 || abortTrick) {
                        resetTrick2();
                    }
                }
                break;
            case 4: // start the final timer
                // Registers the final timer once; its callback checks roll again after 0.1 s
                // before success.
                if (!finalTimerStarted2 && trickInProgress2 && !abortTrick) {
                    finalTimerStarted2 = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1F, finalTimerCallback2));
                } else {
                    if (!trickInProgress2 || abortTrick) {
                        resetTrick2();
                    }
                }
                break;
            case 5: // check2 successful
                trickSuccessful2 = true;
                if(!successTimerStarted2) {
                    successTimerStarted2 = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.2F, successTimerCallback2));
                }
                break;
        }

        boolean returnValue = false;

        // Both checks must be successful on the same call, for example the yaw machine in case 4
        // while the roll machine is in case 5.
        if (trickSuccessful && trickSuccessful2) {
            returnValue = true;

            // reset both
            resetTrick();
            // Clears the started flags so a later success can register its timer again, and sets
            // the abort flags for the success timers still pending.
            successTimerStarted = false;
            successTimerAbort = true;
            resetTrick2();
            successTimerStarted2 = false;
            successTimerAbort2 = true;
        }

        return returnValue;
    }

    /**
     * Each callback unregisters its own handler, so the timer fires once.
     */
    ITimerCallback finalTimerCallback = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

            finalTimerStarted = false;

            // now that the timer has passed, check the accumulated rotation
            if (degrees < 200 && trickInProgress) {
                state = 4;
            } else {
                resetTrick();
            }
        }
    };

    /**
     * Restores the idle state and clears the yaw sums, so the next attempt primes oldYaw again
     * through trickHasStarted.
     */
    ITimerCallback pauseTimerCallback = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

            state = 0;

            // reset members
            oldYaw = 0;
            initialYaw = 0;
            degrees = 0;

            trickHasStarted = false;

            repeatCounter = 0;
        }
    };

    // check2
    ITimerCallback finalTimerCallback2 = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

            finalTimerStarted2 = false;

            // now that the timer has passed, check for tilt
            // if tilt is in range
            if (degRoll > -30 && degRoll < 30 && trickInProgress2) {

                state2 = 5;
            } else {
                // we are done, bailed.
                resetTrick2();
            }
        }
    };

    /**
     * Only the state changes here; the roll machine keeps no sums of its own to clear.
     */
    ITimerCallback pauseTimerCallback2 = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);

            state2 = 0;
        }
    };

    @Override
    protected void resetTrick() {
        super.resetTrick();
        // State 5 has no case in the switch, so yaw samples are ignored until pauseTimerCallback
        // sets state back to 0 after 0.5 s.
        state = 5;
        ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5F, pauseTimerCallback));
    }


    @Override
    protected void resetTrick2() {
        super.resetTrick2();
        // State 6 has no case, so the roll machine idles until pauseTimerCallback2 restores state
        // 0.
        state2 = 6;
        ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.5F, pauseTimerCallback2));
    }

}
