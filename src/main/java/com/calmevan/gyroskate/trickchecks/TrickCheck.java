/*
 * Tracks a phone's roll, pitch and yaw during a skateboard trick and holds the shared bookkeeping
 * that specific trick checks build on. Each sample passes through
 * checkForTrickWithDegRollDegPitchAndDegYaw, which stores the raw degrees, maps negative angles
 * onto 0..360 and reports the current success flag. Rotation between two samples is measured by
 * getDegreesWithOldNewAndCorrected, either on normalized angles or on raw signed angles. Two
 * parallel sets of flags and engine timer callbacks let two attempts run at once, and an expired
 * success window marks the trick failed. Three static switch tables map a trick id and stance to a
 * check object, the mirrored id and a display name, and must be kept in step with each other.
 */
package com.calmevan.gyroskate.trickchecks;

import com.calmevan.gyroskate.ResourceManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class TrickCheck {

	//The timer callbacks that end a running trick or its success window
	ITimerCallback trickInProgressTimerCallback = new ITimerCallback() {
		// Resets and unregisters the handler so this expiry fires once and the handler can be
		// registered again, then ends the first attempt and clears its pending abort, so a later
		// success-timer expiry for this attempt fails the trick.
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			trickInProgress = false;
			successTimerAbort = false;
		}
	};

	ITimerCallback trickInProgressTimerCallback2 = new ITimerCallback() {
		// Same as the first in-progress callback but for the second attempt's flags.
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			trickInProgress2 = false;
			successTimerAbort2 = false;
		}
	};

	ITimerCallback successTimerCallback = new ITimerCallback() {
		// When the success window runs out without an abort, the attempt is failed through
		// resetTrick. An abort is consumed as a one-shot: the flag is cleared and
		// successTimerStarted stays as it was.
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			if (!successTimerAbort) {
				successTimerStarted = false;
				resetTrick();
			} else {
				successTimerAbort = false;
			}
		}
	};

	ITimerCallback successTimerCallback2 = new ITimerCallback() {
		// Second-attempt twin of the success callback. Its failure path calls resetTrick2, which
		// sets the same trickFailed flag as the first attempt.
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			pTimerHandler.reset();
			ResourceManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
			if (!successTimerAbort2) {
				successTimerStarted2 = false;
				resetTrick2();
			} else {
				successTimerAbort2 = false;
			}
		}
	};

	//the trick ID
	public int trickId;

	//rotarions
	//radiants
	protected double radRoll = 0;
	protected double radPitch = 0;
	protected double radYaw = 0;

	//degrees
	protected double degRoll = 0;
	/**
	 * Raw degrees from the last sample, kept as passed in. Their sign matters to the uncorrected
	 * branch of getDegreesWithOldNewAndCorrected.
	 */
	protected double degPitch = 0;
	protected double degYaw = 0;

	//corrected degrees
	protected double correctedRoll = 0;
	/**
	 * Last sample after correctAngle. Inputs in -180..180 land in 0..360, the range the corrected
	 * comparisons assume.
	 */
	protected double correctedPitch = 0;
	protected double correctedYaw = 0;

	//timer values
	//TODO: rewrite this part of the code
	protected int state = 0;
	protected int state2 = 0;
	protected boolean trickInProgress = false;
	protected boolean trickInProgress2 = false;
	/**
	 * Value handed back by checkForTrickWithDegRollDegPitchAndDegYaw on every sample.
	 */
	protected boolean trickSuccessful = false;
	protected boolean trickSuccessful2 = false;
	protected boolean trickFailed = false;
	protected boolean finalTimerStarted = false;
	protected boolean finalTimerStarted2 = false;
	protected boolean successTimerStarted = false;
	protected boolean successTimerStarted2 = false;
	/**
	 * One-shot abort flags. While one is set, the matching success-timer expiry only clears it
	 * instead of failing the trick, and the matching in-progress expiry clears it as well.
	 */
	protected boolean successTimerAbort = false;
	protected boolean successTimerAbort2 = false;

	protected int repeatCounter = 0;

	//debug property
	protected String errorText = "--";

	/**
	 * Stores the sample and its normalized form, then returns trickSuccessful as it stands.
	 * Nothing here evaluates the motion, so the result reflects whatever the flag already holds.
	 */
	public boolean checkForTrickWithDegRollDegPitchAndDegYaw(double aRoll, double aPitch, double aYaw) {
		this.degRoll = aRoll;
		this.degPitch = aPitch;
		this.degYaw = aYaw;
		//correct the angle to be between 0 and 360
		this.correctedRoll = correctAngle(degRoll);
		this.correctedPitch = correctAngle(degPitch);
		this.correctedYaw = correctAngle(degYaw);
		return this.trickSuccessful;
	}

	/**
	 * Negative angles from -180 up to 0 become angle + 360, for example -30 gives 180 + |-180 +
	 * 30| = 330 and -180 gives 180. Non-negative angles pass unchanged. Below -180 the formula
	 * yields -angle, for example -200 gives 200.
	 */
	protected double correctAngle(double anAngle) {
		double returnValue = anAngle;
				
		if (returnValue < 0) {
			returnValue = 180 + Math.abs(-180 - returnValue);
		}
		return returnValue;
	}
	
	/**
	 * Compares two normalized angles across the 0/360 seam. An angle just past 0 counts as bigger
	 * than one just below 360, so A=10, B=350 gives true and A=350, B=10 gives false. Otherwise it
	 * is a plain comparison, and equal angles give false.
	 */
	public boolean correctedAngleIsBiggerThan(double anAngleA, double anAngleB) {
		boolean returnValue;
		
		if (anAngleA < 90 && anAngleB > 270) {
			returnValue = true;
		} else if (anAngleA > 270 && anAngleB < 90) {
			returnValue = false;
		} else {
			if (anAngleA > anAngleB) {
				returnValue = true;
			} else {
				returnValue = false;
			}
		}
		return returnValue;
	}

	/**
	 * Returns the unsigned size of the rotation between two samples; the direction is lost. With
	 * aCorrected, both values are taken as 0..360, and a step across the seam is measured the
	 * short way, so old=350, new=10 gives (360-350)+10 = 20, not 340.
	 */
	protected double getDegreesWithOldNewAndCorrected(double anOld, double aNew, boolean aCorrected) {
		double returnValue = 0;

		//corrected uses the calculation for corrected angles
		//check to correct the angle calculation
		if (aCorrected) {
			// New near 360 and old near 0: old=10, new=350 gives 10 + (360-350) = 20.
			if (aNew > 270 && anOld < 90) {
				returnValue += anOld;
				returnValue += 360 - aNew;
			} else if (aNew < 90 && anOld > 270) {
				returnValue = returnValue + (360 - anOld) + aNew;
			} else {
				// Neither seam case applies, so the angles are treated as plain numbers, for
				// example old=100, new=130 gives 30.
				returnValue += Math.abs(aNew - anOld);
			}
		} else {
			//check to not correct the rotation calculation
			if (aNew <= 0 && anOld <= 0) {
				//both negative
				returnValue += Math.abs(aNew - anOld);
			} else if (aNew > 0 && anOld <= 0) {
				//check the sidestepping 
				//this means if the angel is between 90 and 270 we're on a stepout
				if (aNew > 90) {
					//the pitch now is regarded a roll
					returnValue += Math.abs(-180 - anOld);
					returnValue += Math.abs(180 - aNew);
				} else {
					//normal roll
					returnValue += Math.abs(anOld);
					returnValue += Math.abs(aNew);
				}
			} else if (aNew > 0 && anOld > 0) {
				//both positive
				returnValue += Math.abs(aNew - anOld);
			} else if (aNew <= 0 && anOld > 0) {
				//check the sidestepping 
				//this means if the angle is between 90 and 270 we're on a stepout
				if (aNew < -90) {
					//the pitch now is regarded a roll
					returnValue += Math.abs(180 - anOld);
					returnValue += Math.abs(-180 - aNew);
				} else {
					//normal roll
					returnValue += Math.abs(anOld);
					returnValue += Math.abs(aNew);
				}
			}
		}

		return returnValue;
	}

	/**
	 * Despite the name, this only marks the attempt as failed. It is reached when a success window
	 * expires without an abort.
	 */
	protected void resetTrick() {
		trickFailed = true;
	}

	protected void resetTrick2() {
		trickFailed = true;
	}

	/**
	 * Builds the check object for a trick id. Stance 0 uses the listed class and any other stance
	 * uses its mirror, so ids come in swapped pairs, for example 0 and 3 (Kickflip/Heelflip) or 1
	 * and 2 (BS/FS Shuvit). Ids 16 and 19 ignore stance, and an id outside 0..31 returns null.
	 */
	public static TrickCheck getTrickCheckForIDWithStance(int anID, int aStance) {
		TrickCheck returnMe = null;

		switch (anID) {
		case 0:
			if (aStance == 0) returnMe = new KickflipCheck();
			else returnMe = new HeelflipCheck();
			break;
		case 1:
			if (aStance == 0) returnMe = new BSShuvitCheck();
			else returnMe = new FSShuvitCheck();
			break;
		case 2:
			if (aStance == 0) returnMe = new FSShuvitCheck();
			else returnMe = new BSShuvitCheck();
			break;
		case 3:
			if (aStance == 0) returnMe = new HeelflipCheck();
			else returnMe = new KickflipCheck();
			break;
		case 4:
			if (aStance == 0) returnMe = new VarialKickflipCheck();
			else returnMe = new VarialHeelflipCheck();
			break;
		case 5:
			if (aStance == 0) returnMe = new HardflipCheck();
			else returnMe = new InwardHeelCheck();
			break;
		case 6:
			if (aStance == 0) returnMe = new InwardHeelCheck();
			else returnMe = new HardflipCheck();
			break;
		case 7:
			if (aStance == 0) returnMe = new VarialHeelflipCheck();
			else returnMe = new VarialKickflipCheck();
			break;
		case 8:
			if (aStance == 0) returnMe = new DoubleKickflipCheck();
			else returnMe = new DoubleHeelflipCheck();
			break;
		case 9:
			if (aStance == 0) returnMe = new BS360ShuvitCheck();
			else returnMe = new FS360ShuvitCheck();
			break;
		case 10:
			if (aStance == 0) returnMe = new FS360ShuvitCheck();
			else returnMe = new BS360ShuvitCheck();
			break;
		case 11:
			if (aStance == 0) returnMe = new DoubleHeelflipCheck();
			else returnMe = new DoubleKickflipCheck();
			break;
		case 12:
			if (aStance == 0) returnMe = new TreFlipCheck();
			else returnMe = new LaserFlipCheck();		
			break;
		case 13:
			if (aStance == 0) returnMe = new TreHardflipCheck();
			else returnMe = new TreInwardHeelCheck();
			break;
		case 14:
			if (aStance == 0) returnMe = new TreInwardHeelCheck();
			else returnMe = new TreHardflipCheck();
			break;
		case 15:
			if (aStance == 0) returnMe = new LaserFlipCheck();
			else returnMe = new TreFlipCheck();
			break;
		case 16:
			returnMe = new BFImpossibleCheck();
			break;
		case 17:
			if (aStance == 0) returnMe = new BS540ShuvitCheck();
			else returnMe = new FS540ShuvitCheck();
			break;
		case 18:
			if (aStance == 0) returnMe = new FS540ShuvitCheck();
			else returnMe = new BS540ShuvitCheck();
			break;
		case 19:
			returnMe = new FFImpossibleCheck();
			break;
		case 20:
			if (aStance == 0) returnMe = new FiveKickflipCheck();
			else returnMe = new FiveHeelflipCheck();
			break;
		case 21:
			if (aStance == 0) returnMe = new FiveHardflipCheck();
			else returnMe = new FiveInwardHeelCheck();
			break;
		case 22:
			if (aStance == 0) returnMe = new FiveInwardHeelCheck();
			else returnMe = new FiveHardflipCheck();
			break;
		case 23:
			if (aStance == 0) returnMe = new FiveHeelflipCheck();
			else returnMe = new FiveKickflipCheck();
			break;	
		case 24:
			if (aStance == 0) returnMe = new TripleKickflipCheck();
			else returnMe = new TripleHeelflipCheck();
			break;
		case 25:
			if (aStance == 0) returnMe = new BS720ShuvitCheck();
			else returnMe = new FS720ShuvitCheck();
			break;
		case 26:
			if (aStance == 0) returnMe = new FS720ShuvitCheck();
			else returnMe = new BS720ShuvitCheck();
			break;
		case 27:
			if (aStance == 0) returnMe = new TripleHeelflipCheck();
			else returnMe = new TripleKickflipCheck();
			break;
		case 28:
			if (aStance == 0) returnMe = new SevenDoubleKickflipCheck();
			else returnMe = new SevenDoubleHeelflipCheck();
			break;
		case 29:
			if (aStance == 0) returnMe = new SevenDoubleHardflipCheck();
			else returnMe = new SevenDoubleInwardHeelCheck();
			break;
		case 30:
			if (aStance == 0) returnMe = new SevenDoubleInwardHeelCheck();
			else returnMe = new SevenDoubleHardflipCheck();
			break;
		case 31:
			if (aStance == 0) returnMe = new SevenDoubleHeelflipCheck();
			else returnMe = new SevenDoubleKickflipCheck();
			break;
		}

		return returnMe;
	}
	
	/*
	 * maps a trick id to the id of the same trick for the given stance
	 */
	
	public static int getCorrectedTrickIDForIDWithStance(int anID, int aStance) {
		int returnMe = 0;

		switch (anID) {		
		case 0:
			if (aStance == 0) returnMe = 0;
			else returnMe = 3;
			break;
		case 1:
			if (aStance == 0) returnMe = 1;
			else returnMe = 2;
			break;
		case 2:
			if (aStance == 0) returnMe = 2;
			else returnMe = 1;
			break;
		case 3:
			if (aStance == 0) returnMe = 3;
			else returnMe = 0;
			break;
		case 4:
			if (aStance == 0) returnMe = 4;
			else returnMe = 7;
			break;
		case 5:
			if (aStance == 0) returnMe = 5;
			else returnMe = 6;
			break;
		case 6:
			if (aStance == 0) returnMe = 6;
			else returnMe = 5;
			break;
		case 7:
			if (aStance == 0) returnMe = 7;
			else returnMe = 4;
			break;
		case 8:
			if (aStance == 0) returnMe = 8;
			else returnMe = 11;
			break;
		case 9:
			if (aStance == 0) returnMe = 9;
			else returnMe = 10;
			break;
		case 10:
			if (aStance == 0) returnMe = 10;
			else returnMe = 9;
			break;
		case 11:
			if (aStance == 0) returnMe = 11;
			else returnMe = 8;
			break;
		case 12:
			if (aStance == 0) returnMe = 12;
			else returnMe = 15;		
			break;
		case 13:
			if (aStance == 0) returnMe = 13;
			else returnMe = 14;
			break;
		case 14:
			if (aStance == 0) returnMe = 14;
			else returnMe = 13;
			break;
		case 15:
			if (aStance == 0) returnMe = 15;
			else returnMe = 12;
			break;
		case 16:
			returnMe = 16;
			break;
		case 17:
			if (aStance == 0) returnMe = 17;
			else returnMe = 18;
			break;
		case 18:
			if (aStance == 0) returnMe = 18;
			else returnMe = 17;
			break;
		case 19:
			returnMe = 19;
			break;
		case 20:
			if (aStance == 0) returnMe = 20;
			else returnMe = 23;
			break;
		case 21:
			if (aStance == 0) returnMe = 21;
			else returnMe = 22;
			break;
		case 22:
			if (aStance == 0) returnMe = 22;
			else returnMe = 21;
			break;
		case 23:
			if (aStance == 0) returnMe = 23;
			else returnMe = 20;
			break;	
		case 24:
			if (aStance == 0) returnMe = 24;
			else returnMe = 27;
			break;
		case 25:
			if (aStance == 0) returnMe = 25;
			else returnMe = 26;
			break;
		case 26:
			if (aStance == 0) returnMe = 26;
			else returnMe = 25;
			break;
		case 27:
			if (aStance == 0) returnMe = 27;
			else returnMe = 24;
			break;
		case 28:
			if (aStance == 0) returnMe = 28;
			else returnMe = 31;
			break;
		case 29:
			if (aStance == 0) returnMe = 29;
			else returnMe = 30;
			break;
		case 30:
			if (aStance == 0) returnMe = 30;
			else returnMe = 29;
			break;
		case 31:
			if (aStance == 0) returnMe = 31;
			else returnMe = 28;
			break;
		}

		return returnMe;
	}

	/**
	 * Display name for an id and stance, following the same pairing as the two tables above so a
	 * mirrored stance shows the mirrored trick. An id outside 0..31 returns an empty string.
	 */
	public static String getTrickNameForIDWithStance(int anID, int aStance){
		String returnMe = "";

		switch (anID) {
		case 0:
			if (aStance == 0) returnMe = "Kickflip";
			else returnMe = "Heelflip";
			break;
		case 1:
			if (aStance == 0) returnMe  = "BS Shuvit";
			else returnMe  = "FS Shuvit";
			break;
		case 2:
			if (aStance == 0) returnMe  = "FS Shuvit";
			else returnMe  = "BS Shuvit";
			break;
		case 3:
			if (aStance == 0) returnMe  = "Heelflip";
			else returnMe  = "Kickflip";
			break;
		case 4:
			if (aStance == 0) returnMe  = "Varial Kickflip";
			else returnMe  = "Varial Heelflip";
			break;
		case 5:
			if (aStance == 0) returnMe  = "Hardflip";
			else returnMe  = "Inward Heelflip";
			break;
		case 6:
			if (aStance == 0) returnMe  = "Inward Heelflip";
			else returnMe  = "Hardflip";
			break;
		case 7:
			if (aStance == 0) returnMe  = "Varial Heelflip";
			else returnMe  = "Varial Kickflip";
			break;
		case 8:
			if (aStance == 0) returnMe  = "Double Kickflip";
			else returnMe  = "Double Heelflip";
			break;
		case 9:
			if (aStance == 0) returnMe  = "BS 360 Shuvit";
			else returnMe  = "FS 360 Shuvit";
			break;
		case 10:
			if (aStance == 0) returnMe  = "FS 360 Shuvit";
			else returnMe  = "BS 360 Shuvit";
			break;
		case 11:
			if (aStance == 0) returnMe  = "Double Heelflip";
			else returnMe  = "Double Kickflip";
			break;
		case 12:
			if (aStance == 0) returnMe  = "360 Flip";
			else returnMe  = "Laser Flip";		
			break;
		case 13:
			if (aStance == 0) returnMe  = "360 Hardflip";
			else returnMe  = "360 Inward Heelflip";
			break;
		case 14:
			if (aStance == 0) returnMe  = "360 Inward Heelflip";
			else returnMe  = "360 Hardflip";
			break;
		case 15:
			if (aStance == 0) returnMe  = "Laser Flip";
			else returnMe  = "360 Flip";
			break;
		case 16:
			returnMe  = "Backfoot Impossible";
			break;
		case 17:
			if (aStance == 0) returnMe  = "BS 540 Shuvit";
			else returnMe  = "FS 540 Shuvit";
			break;
		case 18:
			if (aStance == 0) returnMe  = "FS 540 Shuvit";
			else returnMe  = "BS 540 Shuvit";
			break;
		case 19:
			returnMe  = "Frontfoot Impossible";
			break;
		case 20:
			if (aStance == 0) returnMe  = "540 Kickflip";
			else returnMe  = "540 Heelflip";
			break;
		case 21:
			if (aStance == 0) returnMe  = "540 Hardflip";
			else returnMe  = "540 Inward Heelflip";
			break;
		case 22:
			if (aStance == 0) returnMe  = "540 Inward Heelflip";
			else returnMe  = "540 Hardflip";
			break;
		case 23:
			if (aStance == 0) returnMe  = "540 Heelflip";
			else returnMe  = "540 Kickflip";
			break;
		case 24:
			if (aStance == 0) returnMe  = "Triple Kickflip";
			else returnMe  = "Triple Heelflip";
			break;
		case 25:
			if (aStance == 0) returnMe  = "BS 720 Shuvit";
			else returnMe  = "FS 720 Shuvit";
			break;
		case 26:
			if (aStance == 0) returnMe  = "FS 720 Shuvit";
			else returnMe  = "BS 720 Shuvit";
			break;
		case 27:
			if (aStance == 0) returnMe  = "Triple Heelflip";
			else returnMe  = "Triple Kickflip";
			break;
		case 28:
			// The switched-stance name here matches the stance-0 name of id 31, keeping the pair
			// symmetric.
			if (aStance == 0) returnMe  = "720 Double Kickflip";
			else returnMe  = "720 Laser Double Heelflip";
			break;
		case 29:
			if (aStance == 0) returnMe  = "720 Double Hardflip";
			else returnMe  = "720 Double Inward Heelflip";
			break;
		case 30:
			if (aStance == 0) returnMe  = "720 Double Inward Heelflip";
			else returnMe  = "720 Double Hardflip";
			break;
		case 31:
			if (aStance == 0) returnMe  = "720 Laser Double Heelflip";
			else returnMe  = "720 Double Kickflip";
			break;
		}

		return returnMe;
	}
	
}
