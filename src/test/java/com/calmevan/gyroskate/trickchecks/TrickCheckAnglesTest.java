/*
 * Pins down the three angle helpers of TrickCheck with exact values (a delta of 0): mapping
 * negative angles into 0 to 360, ordering angles across the 0/360 seam, and measuring turns for
 * corrected and signed angles.
 */
package com.calmevan.gyroskate.trickchecks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The angle helpers every trick check rests on. */
public class TrickCheckAnglesTest {
	private final TrickCheck check = new TrickCheck();

	@Test
	public void negativeAnglesMapOntoZeroTo360() {
		// Negative angles gain 360, so -90 gives 270 and -180 gives 180; 45 is unchanged.
		assertEquals(270, check.correctAngle(-90), 0);
		assertEquals(359, check.correctAngle(-1), 0);
		assertEquals(180, check.correctAngle(-180), 0);
		assertEquals(45, check.correctAngle(45), 0);
	}

	@Test
	public void justPastZeroIsBiggerThanJustBelow360() {
		// Just past 0 counts as bigger than just below 360, so a turn through the seam still reads
		// as an increase.
		assertTrue(check.correctedAngleIsBiggerThan(10, 350));
		assertFalse(check.correctedAngleIsBiggerThan(350, 10));
		assertTrue(check.correctedAngleIsBiggerThan(200, 100));
		assertFalse(check.correctedAngleIsBiggerThan(100, 200));
	}

	@Test
	public void turnsAreMeasuredTheShortWayAcrossTheSeams() {
		// Corrected angles crossing 0 count the short way: 350 to 10 is 20, not 340, in either
		// direction.
		assertEquals(20, check.getDegreesWithOldNewAndCorrected(10, 350, true), 0);
		assertEquals(20, check.getDegreesWithOldNewAndCorrected(350, 10, true), 0);
		assertEquals(50, check.getDegreesWithOldNewAndCorrected(150, 100, true), 0);

		// Signed angles: a turn across 0 such as -10 to 20 is 30, and one across ±180 such as -170
		// to 170 is 20.
		assertEquals(40, check.getDegreesWithOldNewAndCorrected(-10, -50, false), 0);
		assertEquals(40, check.getDegreesWithOldNewAndCorrected(50, 10, false), 0);
		assertEquals(30, check.getDegreesWithOldNewAndCorrected(-10, 20, false), 0);
		assertEquals(30, check.getDegreesWithOldNewAndCorrected(10, -20, false), 0);
		assertEquals(20, check.getDegreesWithOldNewAndCorrected(-170, 170, false), 0);
		assertEquals(20, check.getDegreesWithOldNewAndCorrected(170, -170, false), 0);
	}
}
