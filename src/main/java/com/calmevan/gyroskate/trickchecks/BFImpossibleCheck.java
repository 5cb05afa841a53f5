/*
 * Recognises one board motion from a stream of roll, pitch and yaw samples by moving an integer
 * state from 0 to 8. Each call to checkForTrickWithDegRollDegPitchAndDegYaw runs the base check,
 * then compares the inherited degPitch, degRoll and correctedYaw with oldPitch and with the yaw
 * offset from initialYaw taken at the start. Each call advances the state by at most one step. Two
 * engine timers steer the attempt: a 0.66 s one using the inherited trickInProgressTimerCallback,
 * and a 0.1 s finalTimerCallback that chooses between landing and reset. A failed step calls
 * resetTrick, which returns the state to 0.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class BFImpossibleCheck extends TrickCheck {

    /**
     * Pitch from the last tracked sample; later states compare the new pitch with it to tell
     * whether the nose is still dropping or coming back up.
     */
    protected double oldPitch;
    /**
     * Yaw at the start; states 2, 4, 5 and 6 and the final callback test the offset from it,
     * wanting between 150 and 210 mid-trick and under 30 at the end.
     */
    protected double initialYaw;

    public BFImpossibleCheck() {
        trickId = 16;
        oldPitch = 0;
        initialYaw = 0;
    }


    @Override
    public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
        trickSuccessful = super.checkForTrickWithDegRollDegPitchAndDegYaw(aRoll, aPitch, aYaw);

        // Only state 8 reports success, so every other path through the switch returns false.
        trickSuccessful = false;

        switch (state) {
            // start: tilt front down (pitch <= -20°), roll < 30°
            case 0:
                // E.g. pitch -25 with roll 10 starts the attempt; pitch -15 or roll 35 does not.
                if ((degPitch <= -20.0) && (Math.abs(degRoll) < 30) && !trickInProgress) {
                    state = 1;
                    oldPitch = degPitch;
                    initialYaw = correctedYaw;
                    trickInProgress = true;
                    // Every later state also tests trickInProgress, so how the inherited callback
                    // treats that flag bounds how long an attempt can last.
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.66f, trickInProgressTimerCallback));
                }
                break;
            case 1:
                // From oldPitch -25, a sample at -30 moves on; -10 stays in state 1 without
                // updating oldPitch; anything above 0 resets.
                if ((degPitch < oldPitch) && trickInProgress) {
                    state = 2;
                    oldPitch = degPitch;
                } else if (degPitch > 0 || !trickInProgress) {
                    resetTrick();
                }
                break;
            case 2:
                if ((degPitch > oldPitch) && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 150) && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 210)) {
                    state = 3;
                    oldPitch = degPitch;
                } else if (!(degPitch > 0) && trickInProgress) {
                    oldPitch = degPitch;
                } else {
                    resetTrick();
                }
                break;
            case 3:
                // Roll magnitude must exceed 150, with pitch back inside ±40 and still rising.
                if ((degPitch > -40) && (degPitch < 40) && (degPitch > oldPitch) && trickInProgress && (degRoll < -150 || degRoll > 150)) {
                    state = 4;
                    oldPitch = degPitch;
                } else if (!trickInProgress) {
                    resetTrick();
                } else {
                    oldPitch = degPitch;
                }
                break;
            case 4:
                if ((degPitch > 0) && (degPitch > oldPitch) && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) > 150) && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 210)) {
                    state = 5;
                    oldPitch = degPitch;
                } else if (!trickInProgress) {
                    resetTrick();
                } else {
                    oldPitch = degPitch;
                }
                break;
            case 5:
                if ((degPitch > 0) && (degPitch < oldPitch) && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 30)) {
                    state = 6;
                    oldPitch = degPitch;
                } else if (!(degPitch < 0) && trickInProgress) {
                    oldPitch = degPitch;
                } else {
                    resetTrick();
                }
                break;
            case 6:
                if ((degPitch < 30) && trickInProgress && (getDegreesWithOldNewAndCorrected(initialYaw, correctedYaw, true) < 30)) {
                    state = 7;
                    oldPitch = degPitch;
                } else if (!(degPitch > oldPitch) && trickInProgress) {
                    oldPitch = degPitch;
                } else {
                    resetTrick();
                }
                break;
            case 7:
                // we started the BF impossible and landed it (briefly)
                // If the user doesn't wiggle the board a bit roll and pitch don't change but stay at 0
                // so we set a 100ms timer to make sure the user has landed the trick
                if (!this.finalTimerStarted) {
                    // The flag keeps later samples in state 7 from registering a second timer;
                    // until the callback clears it they only watch trickInProgress.
                    this.finalTimerStarted = true;
                    ResourceManager.getInstance().engine.registerUpdateHandler(new TimerHandler(0.1F, this.finalTimerCallback));
                } else if (!this.trickInProgress) {
                    resetTrick();
                }
                break;
            case 8:
                // State 8 is set only by finalTimerCallback, so success is reported on the first
                // sample after the landing was confirmed.
                trickSuccessful = true;
                resetTrick();
                break;
        }

        return trickSuccessful;
    }

    ITimerCallback finalTimerCallback = new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
            // Resetting and unregistering the handler makes the timer fire once; clearing
            // finalTimerStarted lets a later attempt register a new one.
            pTimerHandler.reset();
            ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
            BFImpossibleCheck.this.finalTimerStarted = false;

            // Landing needs pitch and roll both within ±30 and a yaw offset under 30; e.g. pitch
            // 5, roll -10, offset 12 passes, while roll 40 resets.
            if ((Math.abs(BFImpossibleCheck.this.degPitch) < 30) && BFImpossibleCheck.this.trickInProgress && (Math.abs(BFImpossibleCheck.this.degRoll) < 30) && (BFImpossibleCheck.this.getDegreesWithOldNewAndCorrected(BFImpossibleCheck.this.initialYaw, BFImpossibleCheck.this.correctedYaw, true) < 30)) {
                BFImpossibleCheck.this.state = 8;
            } else {
                BFImpossibleCheck.this.resetTrick();
            }
        }
    };

    @Override
    protected void resetTrick() {
        // Base state is cleared first, then this check's own state and pitch and yaw references.
        super.resetTrick();
        state = 0;
        oldPitch = 0;
        initialYaw = 0;
    }
}
