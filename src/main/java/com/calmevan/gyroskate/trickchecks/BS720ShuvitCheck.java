/*
 * Tracks the total yaw turn of a board kept roughly level and reports success when the turn
 * settles between 690 and 750 degrees. Each counted sample adds the
 * getDegreesWithOldNewAndCorrected value between oldYaw and correctedYaw to degrees. The state
 * steps from 0 (seed and start) through 1 (three confirming steps), 2 (accumulate) and 3 (settle)
 * to 4 (success). Starting arms a 0.66 s timer with the inherited trickInProgressTimerCallback.
 * Crossing 690 arms a 0.1 s finalTimerCallback, which either sets state 4 for the next sample to
 * report or resets.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class BS720ShuvitCheck extends TrickCheck {
    protected double initialYaw;
    /**
     * Yaw of the most recent counted sample, the reference for each step.
     */
    protected double oldYaw;
    /**
     * Accumulated turn; 690 ends state 2, and the final check rejects 750 or more.
     */
    protected double degrees;

    /**
     * False after a reset, so the first sample only seeds oldYaw.
     */
    protected boolean trickHasStarted;

    public BS720ShuvitCheck() {
        super();
        trickId = 25;
        initialYaw = 0;
        oldYaw = 0;
        degrees = 0;

        trickHasStarted = false;
    }

    @Override
    public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {

        trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);

        trickSuccessful = false;

        boolean abortTrick = false;

        // Roll or pitch past ±45 resets states 1 and 2 and stops state 3 from arming the final
        // timer.
        if (Math.abs(degRoll) > 45) {
            abortTrick = true;
        } else if (Math.abs(degPitch) > 45) {
            abortTrick = true;
        }

        switch (state) {
            case 0: { // we wait until we detect that we started turning for more than 7°
                if (trickHasStarted == false) // should ignore the initial value before it has settled
                {
                    trickHasStarted = true;
                    oldYaw = correctedYaw;
                } else {
                    // A forward step above 7 starts the attempt; smaller or reverse steps just
                    // move oldYaw, so slow drift never counts.
                    if ((getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true) > 7) && correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
                        initialYaw = correctedYaw;
                        state = 1;
                        degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                        oldYaw = correctedYaw;
                        trickInProgress = true;

                        ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback));
                    } else {
                        oldYaw = correctedYaw;
                    }
                }
                break;
            }
            case 1: {
                // Three more forward samples are required; a non-forward one leaves oldYaw and
                // repeatCounter as they are instead of resetting.
                if ((repeatCounter < 3) && correctedAngleIsBiggerThan(correctedYaw,oldYaw) && trickInProgress && !abortTrick) {
                    repeatCounter++;
                    degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                    oldYaw = correctedYaw;
                } else if (trickInProgress && !abortTrick) {
                    // With three confirmed, the following sample enters state 2 and adds its step
                    // regardless of direction.
                    if (repeatCounter >= 3) {
                        state = 2;
                        degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                        oldYaw = correctedYaw;
                    }
                } else {
                    resetTrick();
                }
                break;
            }
            case 2: {
                // Tested before this sample's step is added; e.g. 695 advances and the step lands
                // on top.
                if ((degrees > 690) && trickInProgress && !abortTrick) {
                    state = 3;
                    degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                    oldYaw = correctedYaw;
                } else if (trickInProgress && !abortTrick) {

                    // Reverse steps are dropped without moving oldYaw, so the next forward step is
                    // measured from the last counted yaw.
                    if (correctedAngleIsBiggerThan(correctedYaw, oldYaw)) {
                        degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                        oldYaw = correctedYaw;
                    }
                } else {
                    resetTrick();
                }
                break;
            }
            case 3: {
                if (!this.finalTimerStarted && trickInProgress && !abortTrick) {
                    this.finalTimerStarted = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1F, this.finalTimerCallback));
                }
                // The total keeps growing in either direction until the timer fires, so extra
                // rotation in the 0.1 s is counted.
                degrees += getDegreesWithOldNewAndCorrected(oldYaw, correctedYaw, true);
                oldYaw = correctedYaw;
                if (!trickInProgress) {
                    resetTrick();
                }
                break;
            }
            case 4: {
                // State 4 comes only from finalTimerCallback.
                trickSuccessful = true;
                resetTrick();
                break;
            }
        }
        return trickSuccessful;
    }

    ITimerCallback finalTimerCallback = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            BS720ShuvitCheck.this.finalTimerStarted = false;

            // E.g. 695 on entering state 3 plus 40 more gives 735 and a success; 60 more gives 755
            // and a reset.
            if ((BS720ShuvitCheck.this.degrees < 750) && BS720ShuvitCheck.this.trickInProgress) {
                BS720ShuvitCheck.this.state = 4;
            } else {
                BS720ShuvitCheck.this.resetTrick();
            }
        }
    };

    @Override
    protected void resetTrick() {
        super.resetTrick();
        state = 0;
        // repeatCounter and trickHasStarted are cleared too, so the next attempt starts again with
        // a seed sample.
        oldYaw = initialYaw = degrees = 0;
        trickHasStarted = false;
        repeatCounter = 0;
    }
}
