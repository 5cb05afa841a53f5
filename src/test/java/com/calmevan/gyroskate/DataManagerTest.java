/*
 * Checks DataManager's progress rules on a singleton that is reset before every test:
 * Game.newProcess copies a freshly built instance's fields onto it, and init binds it to the
 * Robolectric application. Each test sets tricks to state 2 and reads which other slots move from
 * 0 to 1, and which stage states setStageComplete changes.
 */
package com.calmevan.gyroskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unlock rules and stage completion that progress rests on. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	private final DataManager data = DataManager.getInstance();

	@Before
	public void firstStart() {
		Game.newProcess();
		data.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void stageOneSlotsFourToSevenNeedTheirTwoTricks() {
		// Each call adds to the ones before it: after slot 0 alone none of 4..7 opens, adding 1
		// opens 4, adding 2 opens 5, and adding 3 opens 6 and 7 together.
		data.setTrickState(0, 2);
		assertStates(0, 0, 0, 0);
		data.setTrickState(1, 2);
		assertStates(1, 0, 0, 0);
		data.setTrickState(2, 2);
		assertStates(1, 1, 0, 0);
		data.setTrickState(3, 2);
		assertStates(1, 1, 1, 1);
	}

	@Test
	public void laterStagesOpenTwoSlotsForEachOfTheirSecondAndThirdTricks() {
		// first takes 8, 16 and 24, the first slot of stages one to three; for first = 8, trick 9
		// opens 14 while 12 keeps its 2, then trick 10 opens 13 and 15.
		for (int first = 8; first < 32; first += 8) {
			data.setTrickState(first + 4, 2); // mastered before it opens: stays mastered
			data.setTrickState(first + 1, 2);
			assertEquals(2, data.getTrickState(first + 4));
			assertEquals(1, data.getTrickState(first + 6));
			assertEquals(0, data.getTrickState(first + 5));
			data.setTrickState(first + 2, 2);
			assertEquals(1, data.getTrickState(first + 5));
			assertEquals(1, data.getTrickState(first + 7));
		}
	}

	@Test
	public void aStageIsCompleteWithAllEightTricksAndUnlocksOnlyALockedNextStage() {
		// Slots 8..14 are seven of stage one's eight, so the stage is not yet mastered until 15 is
		// also set.
		for (int trick = 8; trick < 15; trick++) {
			data.setTrickState(trick, 2);
		}
		assertFalse(data.isStageMastered(1));
		data.setTrickState(15, 2);
		assertTrue(data.isStageMastered(1));

		// Stage 2 is set to 2 beforehand, so completing stage 1 must leave it at 2 rather than
		// lower it to 1.
		data.setStageState(2, 2);
		data.setStageComplete(1);
		assertEquals(2, data.getStageState(1));
		assertEquals(2, data.getStageState(2));
		data.setStageComplete(0);
		assertEquals(2, data.getStageState(0));
		data.setStageComplete(2);
		assertEquals(1, data.getStageState(3));
		data.setStageComplete(3);
		assertEquals(2, data.getStageState(3));
	}

	private void assertStates(int four, int five, int six, int seven) {
		assertEquals(four, data.getTrickState(4));
		assertEquals(five, data.getTrickState(5));
		assertEquals(six, data.getTrickState(6));
		assertEquals(seven, data.getTrickState(7));
	}
}
