/*
 * Drives a launched GameActivity through the trick screens using the Game helper. A test picks a
 * stance and trick with trickDetail, enters the perform scene through skate, then feeds it either
 * raw sensor readings or a motion string and waits for the next scene. Results are read from the
 * DataManager and ResourceManager singletons and, through Game.field, from private fields of the
 * scenes. One test restarts the activity to check what a new launch reads back.
 */
package com.calmevan.gyroskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tricks performed with the phone on a launched GameActivity, and what follows them. */
@RunWith(RobolectricTestRunner.class)
public class TrickPerformTest {
	/**
	 * Both motions come from TrickChecksTest's table (rows 0 and 3, second column), so the two
	 * test classes exercise the same strings.
	 */
	private static final String KICKFLIP = (String) TrickChecksTest.MOTIONS[0][1];
	private static final String HEELFLIP = (String) TrickChecksTest.MOTIONS[3][1];

	/**
	 * These are the singletons the game itself changes, so assertions on them see the game's
	 * writes directly.
	 */
	private final ResourceManager res = ResourceManager.getInstance();
	private final DataManager data = DataManager.getInstance();

	@Test
	public void aKickflipDoneWithThePhoneIsStoredAndUnlocksTheNextTrick() {
		Game game = new Game();
		data.setTrickState(1, 2); // the BS Shuvit is mastered already
		game.trickDetail(false, 0);
		TrickPerformScene perform = skate(game);
		assertEquals("kickflip", ((org.andengine.entity.text.Text) Game.field(perform, "headerText")).getText().toString());

		game.sense(25, 0, 0); // held tilted: stop
		game.run(50);
		// assertImages compares by identity, so the sprites must hold the very texture regions
		// kept in ResourceManager, not equal copies.
		assertImages(perform, res.bg_red, res.i_stop);
		game.sense(5, -8, 40); // lying flat: go
		game.run(50);
		assertImages(perform, res.bg, res.i_go);

		// Captured before the trick, so the later checks apply to these objects even if the fields
		// are reassigned afterwards; the timer must have left the scene's update handlers once the
		// trick finishes.
		Music sound = res.i_trickSound;
		Object timer = Game.field(perform, "mTimerHandler");
		game.perform(KICKFLIP);
		game.await(TrickFinishedScene.class);
		assertTrue(sound.isPlaying());
		assertFalse(sound.isReleased());
		// Trick 0 reaches the same state 2 set for trick 1 above, and trick 4 rises to 1 while
		// trick 5 stays 0: that is the one unlock the test name refers to.
		assertEquals(2, data.getTrickState(0));
		assertEquals(1, data.getTrickState(4));
		assertEquals(0, data.getTrickState(5));
		assertTrue(data.getTrickFirstTime());
		// A first completion picks finish text 0; later completions expect one of 1 to 4.
		assertEquals("j_text_0.png", Game.field(res, "j_textString"));
		// Finishing the trick must also unregister the SensorHelper singleton from the system
		// SensorManager.
		SensorManager sensors = (SensorManager) game.activity.getSystemService(Context.SENSOR_SERVICE);
		assertFalse(shadowOf(sensors).hasListener(SensorHelper.getInstance()));
		assertFalse(((List<?>) Game.field(perform, "mUpdateHandlers")).contains(timer));
	}

	@Test
	public void goofyTakesTheMirroredCheckAndBackOpensTrickDetail() {
		Game game = new Game();
		game.trickDetail(true, 0);
		skate(game);
		Music sound = res.i_trickSound;
		ITexture headerFonts = res.i_headerFont.getTexture();
		// Going back to trick detail must release the trick sound and unload the header font
		// texture; skate is then called again to show the perform scene can be rebuilt afterwards.
		game.tap(123, 79);
		game.await(TrickDetailScene.class);
		assertTrue(sound.isReleased());
		assertFalse(headerFonts.isLoadedToHardware());
		skate(game);

		game.perform(KICKFLIP); // goofy, the kickflip is done the heelflip way
		// After this run the scene is still the perform scene, so in goofy stance KICKFLIP alone
		// did not finish the trick; HEELFLIP then does, and trick 0 is still stored as 2.
		game.run(600);
		assertTrue(game.scene() instanceof TrickPerformScene);
		game.perform(HEELFLIP);
		game.await(TrickFinishedScene.class);
		assertEquals(2, data.getTrickState(0));
	}

	@Test
	public void trickFinishedLeadsToTrickSelectUntilTheStageIsComplete() {
		Game game = new Game();
		game.trickDetail(false, 0);
		skate(game);
		game.perform(KICKFLIP);
		game.await(TrickFinishedScene.class);
		// The same tap continues from the finished scene each time; where it leads depends on
		// stage progress.
		game.tap(255, 471);
		game.await(TrickSelectScene.class);
		assertFalse(data.getTrickFirstTime());

		kickflipAgain(game); // not the first time
		assertFalse(data.getTrickFirstTime());
		assertTrue(((String) Game.field(res, "j_textString")).matches("j_text_[1-4]\\.png"));
		game.tap(255, 471);
		game.await(TrickSelectScene.class);

		// With trick 0 already at 2 from the kickflip, this makes every trick 0 to 7 state 2, so
		// the next continue goes to stage select, with stage 0 at 2 and stage 1 at 1.
		for (int trick = 1; trick < 8; trick++) {
			data.setTrickState(trick, 2);
		}
		kickflipAgain(game);
		game.tap(255, 471);
		game.await(StageSelectScene.class);
		assertEquals(2, data.getStageState(0));
		assertEquals(1, data.getStageState(1));
	}

	@Test
	public void progressSurvivesARestart() {
		Game game = new Game();
		game.trickDetail(true, 3);
		skate(game);
		game.perform(KICKFLIP); // goofy heelflip
		game.await(TrickFinishedScene.class);
		// Stage data is written directly, then the activity goes through pause, stop and destroy,
		// so the checks after the new launch show only what survived the restart.
		data.setStageComplete(0);
		data.setStage(1);
		game.controller.pause().stop().destroy();

		game = new Game();
		game.await(DisclaimerScene.class);
		assertEquals(1, data.getStance());
		assertEquals(1, data.getStage());
		assertEquals(3, data.getTrickID());
		assertEquals(2, data.getTrickState(3));
		assertEquals(1, data.getTrickState(0));
		assertEquals(2, data.getStageState(0));
		assertEquals(1, data.getStageState(1));
	}

	/**
	 * From trick detail, taps into the perform scene and returns it so callers can inspect its
	 * fields.
	 */
	private static TrickPerformScene skate(Game game) {
		game.tap(417, 79);
		return game.await(TrickPerformScene.class);
	}

	/** From trick select, the kickflip once more. */
	private static void kickflipAgain(Game game) {
		game.tap(270, 722);
		game.await(TrickDetailScene.class);
		skate(game);
		game.perform(KICKFLIP);
		game.await(TrickFinishedScene.class);
	}

	/**
	 * Checks the background and gyro sprites by their texture regions, the only way the perform
	 * scene's stop/go state is visible here.
	 */
	private static void assertImages(TrickPerformScene perform, Object background, Object gyro) {
		assertSame(background, ((Sprite) Game.field(perform, "imgBg")).getTextureRegion());
		assertSame(gyro, ((Sprite) Game.field(perform, "imgGyro")).getTextureRegion());
	}
}
