package com.calmevan.gyroskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmevan.gyroskate.trickchecks.TrickCheck;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every trick check against a motion of its trick, which must pass, and the mirror motion, which
 * must not. Samples go to the check 1/60 s apart while the engine of a launched GameActivity runs
 * the timers the check registers, as TrickPerformScene does.
 */
@RunWith(RobolectricTestRunner.class)
public class TrickChecksTest {

	/**
	 * {trick id (stance 0), pass motion, fail motion}. A motion is "r,p,y | d:r,p,y | ...": a start
	 * pose, then each segment moves roll, pitch and yaw in degrees linearly to its target over d
	 * seconds. Roll and yaw wrap into -180..180 as the sensor gives them.
	 */
	static final Object[][] MOTIONS = {
			{0, "0,0,0 | 0.1:-30,0,0 | 0.25:-340,0,0 | 0.05:-360,0,0 | 0.2:-360,0,0", "0,0,0 | 0.1:30,0,0 | 0.25:340,0,0 | 0.05:360,0,0 | 0.2:360,0,0"}, // KickflipCheck: mirror heelflip (roll turns +360 instead of -360)
			{1, "0,0,0 | 0.25:0,0,180 | 0.2:0,0,180", "0,0,0 | 0.25:0,0,-180 | 0.2:0,0,-180"}, // BSShuvitCheck: mirror FS shuvit (yaw turns -180 instead of +180)
			{2, "0,0,0 | 0.25:0,0,-180 | 0.2:0,0,-180", "0,0,0 | 0.25:0,0,180 | 0.2:0,0,180"}, // FSShuvitCheck: mirror BS shuvit (yaw turns +180 instead of -180)
			{3, "0,0,0 | 0.1:30,0,0 | 0.25:340,0,0 | 0.05:360,0,0 | 0.2:360,0,0", "0,0,0 | 0.1:-30,0,0 | 0.25:-340,0,0 | 0.05:-360,0,0 | 0.2:-360,0,0"}, // HeelflipCheck: mirror kickflip (roll turns -360 instead of +360)
			{4, "0,0,0 | 0.3:-360,0,180 | 0.3:-360,0,180", "0,0,0 | 0.3:360,0,-180 | 0.3:360,0,-180"}, // VarialKickflipCheck: mirror varial heelflip (roll +360 with yaw -180)
			{5, "0,0,0 | 0.3:-360,0,-180 | 0.3:-360,0,-180", "0,0,0 | 0.3:360,0,180 | 0.3:360,0,180"}, // HardflipCheck: mirror inward heelflip (roll +360 with yaw +180)
			{6, "0,0,0 | 0.3:360,0,180 | 0.3:360,0,180", "0,0,0 | 0.3:-360,0,-180 | 0.3:-360,0,-180"}, // InwardHeelCheck: mirror hardflip (roll -360 with yaw -180)
			{7, "0,0,0 | 0.3:360,0,-180 | 0.3:360,0,-180", "0,0,0 | 0.3:-360,0,180 | 0.3:-360,0,180"}, // VarialHeelflipCheck: mirror varial kickflip (roll -360 with yaw +180)
			{8, "0,0,0 | 0.1:-30,0,0 | 0.4:-700,0,0 | 0.05:-720,0,0 | 0.2:-720,0,0", "0,0,0 | 0.1:30,0,0 | 0.4:700,0,0 | 0.05:720,0,0 | 0.2:720,0,0"}, // DoubleKickflipCheck: mirror double heelflip (roll turns +720 instead of -720)
			{9, "0,0,0 | 0.4:0,0,360 | 0.2:0,0,360", "0,0,0 | 0.4:0,0,-360 | 0.2:0,0,-360"}, // BS360ShuvitCheck: mirror FS 360 shuvit (yaw turns -360 instead of +360)
			{10, "0,0,0 | 0.4:0,0,-360 | 0.2:0,0,-360", "0,0,0 | 0.4:0,0,360 | 0.2:0,0,360"}, // FS360ShuvitCheck: mirror BS 360 shuvit (yaw turns +360 instead of -360)
			{11, "0,0,0 | 0.1:0,0,0 | 0.4:720,0,0 | 0.3:720,0,0", "0,0,0 | 0.1:0,0,0 | 0.4:-720,0,0 | 0.3:-720,0,0"}, // DoubleHeelflipCheck: double kickflip (roll turns -720 instead of +720)
			{12, "0,0,0 | 0.1:0,0,0 | 0.4:-360,0,360 | 0.4:-360,0,360", "0,0,0 | 0.1:0,0,0 | 0.4:360,0,-360 | 0.4:360,0,-360"}, // TreFlipCheck: laser flip (roll +360 heelflip way, yaw -360 FS way)
			{13, "0,0,0 | 0.1:0,0,0 | 0.4:-360,0,-360 | 0.4:-360,0,-360", "0,0,0 | 0.1:0,0,0 | 0.4:360,0,360 | 0.4:360,0,360"}, // TreHardflipCheck: 360 inward heelflip (roll +360, yaw +360)
			{14, "0,0,0 | 0.1:0,0,0 | 0.4:360,0,360 | 0.4:360,0,360", "0,0,0 | 0.1:0,0,0 | 0.4:-360,0,-360 | 0.4:-360,0,-360"}, // TreInwardHeelCheck: 360 hardflip (roll -360, yaw -360)
			{15, "0,0,0 | 0.1:0,0,0 | 0.4:360,0,-360 | 0.4:360,0,-360", "0,0,0 | 0.1:0,0,0 | 0.4:-360,0,360 | 0.4:-360,0,360"}, // LaserFlipCheck: 360 flip (roll -360 kickflip way, yaw +360 BS way)
			{16, "0,0,0 | 0.1:0,0,0 | 0.1:0,-85,0 | 0.016:180,-85,180 | 0.1:180,0,180 | 0.1:180,85,180 | 0.016:0,85,0 | 0.1:0,0,0 | 0.3:0,0,0", "0,0,0 | 0.1:0,0,0 | 0.1:0,85,0 | 0.016:180,85,180 | 0.1:180,0,180 | 0.1:180,-85,180 | 0.016:0,-85,0 | 0.1:0,0,0 | 0.3:0,0,0"}, // BFImpossibleCheck: frontfoot impossible (full pitch turn nose-up first instead of nose-down)
			{17, "0,0,0 | 0.1:0,0,0 | 0.4:0,0,540 | 0.3:0,0,540", "0,0,0 | 0.1:0,0,0 | 0.4:0,0,-540 | 0.3:0,0,-540"}, // BS540ShuvitCheck: FS 540 shuvit (yaw -540)
			{18, "0,0,0 | 0.1:0,0,0 | 0.4:0,0,-540 | 0.3:0,0,-540", "0,0,0 | 0.1:0,0,0 | 0.4:0,0,540 | 0.3:0,0,540"}, // FS540ShuvitCheck: BS 540 shuvit (yaw +540)
			{19, "0,0,0 | 0.1:0,0,0 | 0.1:0,85,0 | 0.016:180,85,180 | 0.1:180,0,180 | 0.1:180,-85,180 | 0.016:0,-85,0 | 0.1:0,0,0 | 0.3:0,0,0", "0,0,0 | 0.1:0,0,0 | 0.1:0,-85,0 | 0.016:180,-85,180 | 0.1:180,0,180 | 0.1:180,85,180 | 0.016:0,85,0 | 0.1:0,0,0 | 0.3:0,0,0"}, // FFImpossibleCheck: backfoot impossible (full pitch turn nose-down first instead of nose-up)
			{20, "0,0,0 | 0.1:0,0,0 | 0.45:-360,0,540 | 0.4:-360,0,540", "0,0,0 | 0.1:0,0,0 | 0.45:360,0,-540 | 0.4:360,0,-540"}, // FiveKickflipCheck: 540 heelflip (roll +360, yaw -540)
			{21, "0,0,0 | 0.1:0,0,0 | 0.45:-360,0,-540 | 0.4:-360,0,-540", "0,0,0 | 0.1:0,0,0 | 0.45:360,0,540 | 0.4:360,0,540"}, // FiveHardflipCheck: 540 inward heelflip (roll +360, yaw +540)
			{22, "0,0,0 | 0.1:0,0,0 | 0.5:360,0,540 | 0.3:360,0,540", "0,0,0 | 0.1:0,0,0 | 0.5:-360,0,-540 | 0.3:-360,0,-540"}, // FiveInwardHeelCheck: mirror 540 hardflip (roll -360 kickflip way, yaw -540 FS)
			{23, "0,0,0 | 0.1:0,0,0 | 0.5:360,0,-540 | 0.3:360,0,-540", "0,0,0 | 0.1:0,0,0 | 0.5:-360,0,540 | 0.3:-360,0,540"}, // FiveHeelflipCheck: mirror 540 kickflip (roll -360, yaw +540 BS)
			{24, "0,0,0 | 0.1:0,0,0 | 0.6:-1080,0,0 | 0.3:-1080,0,0", "0,0,0 | 0.1:0,0,0 | 0.6:1080,0,0 | 0.3:1080,0,0"}, // TripleKickflipCheck: mirror triple heelflip (roll +1080)
			{25, "0,0,0 | 0.1:0,0,0 | 0.5:0,0,720 | 0.3:0,0,720", "0,0,0 | 0.1:0,0,0 | 0.5:0,0,-720 | 0.3:0,0,-720"}, // BS720ShuvitCheck: mirror FS 720 shuvit (yaw -720)
			{26, "0,0,0 | 0.1:0,0,0 | 0.5:0,0,-720 | 0.3:0,0,-720", "0,0,0 | 0.1:0,0,0 | 0.5:0,0,720 | 0.3:0,0,720"}, // FS720ShuvitCheck: mirror BS 720 shuvit (yaw +720)
			{27, "0,0,0 | 0.1:0,0,0 | 0.6:1080,0,0 | 0.3:1080,0,0", "0,0,0 | 0.1:0,0,0 | 0.6:-1080,0,0 | 0.3:-1080,0,0"}, // TripleHeelflipCheck: mirror triple kickflip (roll -1080)
			{28, "0,0,0 | 0.1:0,0,0 | 0.6:-720,0,720 | 0.3:-720,0,720", "0,0,0 | 0.1:0,0,0 | 0.6:720,0,-720 | 0.3:720,0,-720"}, // SevenDoubleKickflipCheck: mirror 720 double heelflip (roll +720, yaw -720)
			{29, "0,0,0 | 0.1:0,0,0 | 0.6:-360,0,-720 | 0.3:-360,0,-720", "0,0,0 | 0.1:0,0,0 | 0.6:360,0,720 | 0.3:360,0,720"}, // SevenDoubleHardflipCheck: mirror inward heel (roll +360, yaw +720 BS); see NOTES on the single-flip roll
			{30, "0,0,0 | 0.1:0,0,0 | 0.6:720,0,720 | 0.3:720,0,720", "0,0,0 | 0.1:0,0,0 | 0.6:-720,0,-720 | 0.3:-720,0,-720"}, // SevenDoubleInwardHeelCheck: mirror 720 double hardflip (roll -720, yaw -720)
			{31, "0,0,0 | 0.1:0,0,0 | 0.6:720,0,-720 | 0.3:720,0,-720", "0,0,0 | 0.1:0,0,0 | 0.6:-720,0,720 | 0.3:-720,0,720"}, // SevenDoubleHeelflipCheck: mirror 720 double kickflip (roll -720, yaw +720)
	};

	@Test
	public void eachCheckPassesItsTrickAndRefusesTheMirror() {
		Game game = new Game();
		List<String> wrong = new ArrayList<>();
		for (Object[] row : MOTIONS) {
			int id = (Integer) row[0];
			if (!performs(game, id, (String) row[1])) {
				wrong.add(id + " refused its trick");
			}
			if (performs(game, id, (String) row[2])) {
				wrong.add(id + " passed the mirror motion");
			}
		}
		assertEquals(32, MOTIONS.length);
		assertTrue(wrong.toString(), wrong.isEmpty());
	}

	@Test
	public void flipsDoneFacingAcrossTheYawSeamPass() {
		Game game = new Game();
		List<String> refused = new ArrayList<>();
		for (int id : new int[] {0, 3, 8, 11, 24, 27}) {
			// the pass motion facing 175 degrees, drifting to -175 as the flip goes on
			String[] parts = ((String) MOTIONS[id][1]).split("\\|");
			StringBuilder motion = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				motion.append(i == 0 ? "" : "|").append(parts[i].trim().replaceAll(",0$", i < 2 ? ",175" : ",185"));
			}
			if (!performs(game, id, motion.toString())) {
				refused.add(id + ": " + motion);
			}
		}
		assertTrue(refused.toString(), refused.isEmpty());
	}

	@Test
	public void goofyStanceHandsOutTheMirroredCheck() {
		for (int id = 0; id < 32; id++) {
			int goofy = TrickCheck.getCorrectedTrickIDForIDWithStance(id, 1);
			assertEquals(goofy, TrickCheck.getTrickCheckForIDWithStance(id, 1).trickId);
			assertEquals(id, TrickCheck.getTrickCheckForIDWithStance(id, 0).trickId);
		}
	}

	static boolean performs(Game game, int id, String motion) {
		TrickCheck check = TrickCheck.getTrickCheckForIDWithStance(id, 0);
		boolean passed = false;
		for (int[] sample : samples(motion)) {
			passed |= check.checkForTrickWithDegRollDegPitchAndDegYaw(sample[0], sample[1], sample[2]);
			game.run(16);
		}
		game.run(1500); // lets the check's remaining timers run out
		return passed;
	}

	/** Samples every 16 ms, in whole degrees as SensorHelper gives them. */
	static List<int[]> samples(String motion) {
		String[] parts = motion.split("\\|");
		double[] pose = pose(parts[0]);
		List<int[]> samples = new ArrayList<>();
		samples.add(sample(pose));
		for (int i = 1; i < parts.length; i++) {
			String[] segment = parts[i].split(":");
			double[] target = pose(segment[1]);
			long steps = Math.max(1, Math.round(Double.parseDouble(segment[0].trim()) / 0.016));
			for (long k = 1; k <= steps; k++) {
				double[] at = new double[3];
				for (int j = 0; j < 3; j++) {
					at[j] = pose[j] + (target[j] - pose[j]) * k / steps;
				}
				samples.add(sample(at));
			}
			pose = target;
		}
		return samples;
	}

	static double[] pose(String text) {
		String[] v = text.trim().split(",");
		return new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2])};
	}

	static int[] sample(double[] pose) {
		return new int[] {(int) wrap(pose[0]), (int) pose[1], (int) wrap(pose[2])};
	}

	static double wrap(double degrees) {
		return degrees - 360 * Math.floor((degrees + 180) / 360);
	}
}
