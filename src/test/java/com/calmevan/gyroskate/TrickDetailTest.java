/*
 * Reaches TrickDetailScene through Game.trickDetail and checks the header text and font, the
 * animation frame's image, play and pause, the slider ball that follows the frame, and dragging
 * the ball to scrub. It also checks that leaving removes the animation timer from the engine and
 * unloads the header font's texture. Private fields are read through Game.field, and frame names
 * through a reflective call to ResourceManager.getTrickDetailFrameName.
 */
package com.calmevan.gyroskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.List;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.ITexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trick detail screen, reached and used by taps and drags on a launched GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class TrickDetailTest {
	private final ResourceManager res = ResourceManager.getInstance();

	@Test
	public void theTricksAnimationPlaysPausesAndLeavesAfterItsRunningFrame() throws Exception {
		Game game = new Game();
		// Goofy stance, stage 0, slot 0.
		TrickDetailScene detail = game.trickDetail(true, 0);
		assertEquals("kickflip", header(detail).getText().toString());
		assertSame(res.h_headerFont, Game.field(header(detail), "mFont"));
		assertEquals("0300@2x.png", frameName(0)); // goofy shows the heelflip
		assertEquals("gfx/h-trickdetail/trick-images/0300@2x.png",
				((Sprite) Game.field(detail, "animationFrame")).getTextureRegion().toString());
		// Kept so the test can check after leaving that this texture is no longer loaded.
		ITexture headerFonts = res.h_headerFont.getTexture();

		// (87, 219) is the play and pause toggle.
		game.tap(87, 219);
		game.run(500);
		int frame = frame(detail);
		assertTrue(frame > 0);
		// Ball x is (int) (frame * 286 / 29) + 168, so frame 0 gives 168 and frame 29 gives 454.
		assertEquals((int) (frame * 286.0 / 29.0) + 168, ball(detail), 0f);
		assertFalse(button(detail, "btnPlay").isVisible());
		assertTrue(button(detail, "btnPause").isVisible());

		game.tap(87, 219);
		// This tap pauses; the frame read after 100 ms must stay the same through 500 ms more.
		game.run(100);
		frame = frame(detail);
		game.run(500);
		assertEquals(frame, frame(detail));
		assertTrue(button(detail, "btnPlay").isVisible());

		game.tap(87, 219);
		game.run(100);
		Object timer = Game.field(detail, "animationTimerHandler");
		// Right after the back tap the scene is still the detail, since the next one loads on a
		// background task.
		game.tap(123, 79);
		assertTrue(game.scene() instanceof TrickDetailScene);
		game.await(TrickSelectScene.class);
		// The timer registered while playing must be gone from the engine's update handlers.
		assertFalse(((List<?>) Game.field(res.engine, "mUpdateHandlers")).contains(timer));
		assertFalse(headerFonts.isLoadedToHardware());

		game.tap(270, 722);
		game.await(TrickDetailScene.class);
		game.tap(417, 79);
		game.await(TrickPerformScene.class);
	}

	@Test
	public void playbackLoopsFrameByFrameWithTheBallFollowing() {
		Game game = new Game();
		TrickDetailScene detail = game.trickDetail(false, 0);
		game.tap(87, 219);
		// For up to 200 frames of 16 ms, each change must be a step of one through frames 0..29,
		// and the step from 29 must wrap to 0.
		int last = frame(detail);
		boolean wrapped = false;
		for (int i = 0; i < 200 && !wrapped; i++) {
			game.run(16);
			int frame = frame(detail);
			if (frame != last) {
				assertEquals((last + 1) % 30, frame);
				assertEquals((int) (frame * 286.0 / 29.0) + 168, ball(detail), 0f);
				wrapped = frame == 0;
				if (last == 29) {
					assertTrue(wrapped);
				}
				last = frame;
			}
		}
		assertTrue(wrapped);
		assertEquals(168, ball(detail), 0f);
	}

	@Test
	public void draggingTheBallStopsPlaybackAndScrubsWithinTheSlider() {
		Game game = new Game();
		TrickDetailScene detail = game.trickDetail(false, 0);
		game.tap(87, 219);
		game.run(100);
		game.touch(MotionEvent.ACTION_DOWN, 480, 221); // far from the ball: stops, does not grab
		game.touch(MotionEvent.ACTION_MOVE, 300, 221);
		game.run(100);
		assertFalse((Boolean) Game.field(detail, "isAnimationPlaying"));
		assertTrue(button(detail, "btnPlay").isVisible());
		float ball = ball(detail);
		assertNotEquals(300 + 11, ball, 0f);

		game.touch(MotionEvent.ACTION_DOWN, ball - 11, 221); // the slider's x + 142 is the ball's
		game.touch(MotionEvent.ACTION_MOVE, 300, 221);
		// The ball sits 11 right of the touch: 300 gives 311 and frame 14.
		assertEquals(311, ball(detail), 0f);
		assertEquals(14, frame(detail)); // (311 - 168) / (287 / 30)
		// A touch at 490 would put the ball at 501, so it clamps to 454 and frame 29; a touch at
		// 132 would give 143, so it clamps to 168 and frame 0.
		game.touch(MotionEvent.ACTION_MOVE, 490, 221);
		assertEquals(454, ball(detail), 0f);
		assertEquals(29, frame(detail));
		game.touch(MotionEvent.ACTION_MOVE, 132, 221);
		game.touch(MotionEvent.ACTION_UP, 132, 221);
		assertEquals(168, ball(detail), 0f);
		assertEquals(0, frame(detail));
		assertEquals(26, ((Sprite) Game.field(detail, "sliderBarLeft")).getWidth(), 0f);
	}

	@Test
	public void theLongestNamesTakeTheSmallHeaderFont() throws Exception {
		Game game = new Game();
		game.mainMenu();
		// Completing stage 2 opens stage 3, and trick 25 opens 28 and 30 (first = 24), so slot 6,
		// at y 722 - 462 = 260, is trick 30.
		DataManager.getInstance().setStageComplete(2);
		DataManager.getInstance().setTrickState(25, 2); // opens 28 and 30
		DataManager.getInstance().setStage(3);
		game.tap(270, 292);
		game.await(StageSelectScene.class);
		game.tap(270, 520);
		game.await(TrickSelectScene.class);
		game.tap(270, 722 - 77 * 6);
		TrickDetailScene detail = game.await(TrickDetailScene.class);
		assertEquals("720 double inward heelflip", header(detail).getText().toString());
		// The longest name is drawn in the small header font.
		assertSame(res.h_headerFont_small, Game.field(header(detail), "mFont"));
		assertEquals("3000@2x.png", frameName(0));
	}

	private static int frame(TrickDetailScene detail) {
		return (Integer) Game.field(detail, "currentAnimationFrame");
	}

	private static float ball(TrickDetailScene detail) {
		return ((Sprite) Game.field(detail, "sliderBall")).getX();
	}

	private static IMenuItem button(TrickDetailScene detail, String name) {
		return (IMenuItem) Game.field(detail, name);
	}

	private static Text header(TrickDetailScene detail) {
		for (Object child : (List<?>) Game.field(detail, "mChildren")) {
			if (child instanceof Text) {
				return (Text) child;
			}
		}
		throw new AssertionError("no header");
	}

	private String frameName(int frame) throws Exception {
		Method name = ResourceManager.class.getDeclaredMethod("getTrickDetailFrameName", int.class);
		name.setAccessible(true);
		return (String) name.invoke(res, frame);
	}
}
