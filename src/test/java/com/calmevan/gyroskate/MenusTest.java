/*
 * Launches a GameActivity through Game for each test, reaches a menu by taps at camera
 * coordinates, and checks the scene that follows, the DataManager value a button stores, the
 * textures shown, or the alert dialog that a locked or refused choice raises. ProbeScene counts
 * the back key, pause and resume calls GameActivity forwards, and the helpers read private fields
 * through Game.field.
 */
package com.calmevan.gyroskate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menus, each reached and used by taps on a launched GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Texture regions are compared by identity with assertSame, so the scenes must show these very
	 * objects from the shared ResourceManager.
	 */
	private final ResourceManager res = ResourceManager.getInstance();

	@Test
	public void disclaimerNoShowsTheDialogAndStaysYesOpensTheMainMenu() {
		Game game = new Game();
		game.await(DisclaimerScene.class);
		// The bottom-left button says No: the dialog shows and the scene stays put, while the
		// bottom-right one at x 417 goes on.
		game.tap(123, 79);
		assertDialog("You have to agree to these conditions in order to use this app.");
		assertTrue(game.scene() instanceof DisclaimerScene);

		game.tap(417, 79);
		game.await(MainMenuScene.class);
	}

	@Test
	public void regularAndGoofyStoreTheStanceAndOpenStageSelect() {
		Game game = new Game();
		game.mainMenu();
		// The upper button stores stance 1 and the lower one at y 292 stores 0; the bottom-left
		// tap in between returns to the main menu.
		game.tap(270, 453);
		game.await(StageSelectScene.class);
		assertEquals(1, DataManager.getInstance().getStance());

		game.tap(123, 79);
		game.await(MainMenuScene.class);
		game.tap(270, 292);
		game.await(StageSelectScene.class);
		assertEquals(0, DataManager.getInstance().getStance());
	}

	@Test
	public void helpOpensAndItsBackButtonReturns() {
		Game game = new Game();
		game.mainMenu();
		game.tap(417, 79);
		HelpScene help = game.await(HelpScene.class);
		assertSame(res.e_head, help.imgHead.getTextureRegion());
		game.tap(122, 79);
		game.await(MainMenuScene.class);
	}

	@Test
	public void infoOpensAndItsBackButtonReturns() {
		Game game = new Game();
		game.mainMenu();
		game.tap(123, 79);
		InfoScene info = game.await(InfoScene.class);
		assertSame(res.d_head, info.imgHead.getTextureRegion());
		game.tap(123, 79);
		game.await(MainMenuScene.class);
	}

	@Test
	public void rateOpensTheStoreListing() {
		Game game = new Game();
		game.mainMenu();
		game.tap(270, 79);
		// The rate button starts an ACTION_VIEW intent for the market URI of this package.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.calmevan.gyroskate", intent.getDataString());

		// With activity checking on, Robolectric throws when no activity resolves the intent; the
		// second tap shows the menu survives that and stays shown.
		shadowOf(game.activity.getApplication()).checkActivities(true); // a phone without a store app
		game.tap(270, 79);
		assertTrue(game.scene() instanceof MainMenuScene);
	}

	@Test
	public void stageSelectStepsThroughTheStagesAndOpensOnlyUnlockedOnes() {
		Game game = new Game();
		game.mainMenu();
		game.tap(270, 292);
		StageSelectScene stages = game.await(StageSelectScene.class);
		// At stage 0 only the right arrow is visible.
		assertArrows(stages, false, true);

		game.tap(59, 529); // the hidden left arrow keeps stage 0
		assertEquals(0, DataManager.getInstance().getStage());
		game.tap(481, 529);
		assertEquals(1, DataManager.getInstance().getStage());
		// Each step swaps the heading, the text and the gyro button's wrapped sprite for the
		// stage's textures, f_2 for stage 1.
		assertSame(res.f_2_head, stages.imgHead.getTextureRegion());
		assertSame(res.f_2_text, stages.imgText.getTextureRegion());
		assertSame(res.f_2, ((Sprite) inner(Game.field(stages, "btnGyro"))).getTextureRegion());
		assertArrows(stages, true, true);
		// Stage 1 is locked on a fresh DataManager, so the centre button only raises the locked
		// dialog.
		game.tap(270, 520);
		assertDialog("This stage is locked. To unlock this stage, complete the available stages first.");
		assertTrue(game.scene() instanceof StageSelectScene);

		// From stage 1 these taps reach 2, then 3, and the third hits the hidden right arrow,
		// which keeps 3.
		game.tap(481, 529);
		game.tap(481, 529);
		game.tap(481, 529);
		assertEquals(3, DataManager.getInstance().getStage());
		assertSame(res.f_4_head, stages.imgHead.getTextureRegion());
		assertArrows(stages, true, false);

		for (int i = 0; i < 3; i++) {
			game.tap(59, 529);
		}
		assertEquals(0, DataManager.getInstance().getStage());
		game.tap(270, 520);
		game.await(TrickSelectScene.class);
		game.tap(123, 79);
		game.await(StageSelectScene.class);
		game.tap(123, 79);
		game.await(MainMenuScene.class);
	}

	@Test
	public void trickSelectShowsTheStagesTricksAndOpensOnlyUnlockedOnes() {
		Game game = new Game();
		game.mainMenu();
		game.tap(270, 292);
		game.await(StageSelectScene.class);
		game.tap(270, 520);
		TrickSelectScene tricks = game.await(TrickSelectScene.class);

		IMenuItem[] buttons = (IMenuItem[]) Game.field(tricks, "btns");
		// Slot 0 is open and slot 4 locked on a fresh DataManager, each with its own texture and
		// label red.
		assertButton(buttons[0], "KICKFLIP", res.g_unlocked, 0.87058824f);
		assertButton(buttons[4], "VARIAL KICKFLIP", res.g_locked, 0.13333334f);
		// Buttons stand at y = 722 - 77 * slot, so slot 4 is at 414 and slot 3 at 491.
		game.tap(270, 414); // the fifth trick is locked
		assertDialog("This trick is locked. To unlock this trick, complete the available tricks first.");
		assertTrue(game.scene() instanceof TrickSelectScene);

		game.tap(270, 491); // the fourth, Heelflip, is open
		game.await(TrickDetailScene.class);
		assertEquals(3, DataManager.getInstance().getTrickID());
	}

	/** Stands for any scene, to see what GameActivity hands on to the current one. */
	public static class ProbeScene extends HelpScene {
		int backKeys, pauses, resumes;

		@Override
		public void onBackKeyPressed() {
			backKeys++;
		}

		@Override
		public void onPause() {
			pauses++;
		}

		@Override
		public void onResume() {
			resumes++;
		}
	}

	@Test
	public void backKeyPauseAndResumeReachTheCurrentScene() {
		Game game = new Game();
		game.await(DisclaimerScene.class);
		// The probe is shown as the current scene, so whatever GameActivity forwards lands on its
		// counters.
		SceneManager.getInstance().showScene(ProbeScene.class);
		ProbeScene probe = game.await(ProbeScene.class);

		// The key goes through onKeyDown, which hands KEYCODE_BACK to the scene, and
		// pause().resume() drives onPause and onResume once each.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.controller.pause().resume();
		assertEquals(1, probe.backKeys);
		assertEquals(1, probe.pauses);
		assertEquals(1, probe.resumes);
	}

	/**
	 * The dialog is dismissed afterwards, so a later call fails unless a new dialog has been
	 * shown.
	 */
	private static void assertDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertEquals(R.drawable.dialog_icon, shadowOf(dialog).getIconId());
		dialog.dismiss();
	}

	private static void assertArrows(StageSelectScene stages, boolean left, boolean right) {
		assertEquals(left, ((IMenuItem) Game.field(stages, "btnLeft")).isVisible());
		assertEquals(right, ((IMenuItem) Game.field(stages, "btnRight")).isVisible());
	}

	/**
	 * The button is a decorator around a sprite whose first child is the label Text; the red
	 * channel is compared with no tolerance.
	 */
	private static void assertButton(IMenuItem button, String label, Object texture, float red) {
		Sprite sprite = (Sprite) inner(button);
		assertSame(texture, sprite.getTextureRegion());
		@SuppressWarnings("unchecked")
		Text text = (Text) ((java.util.List<IEntity>) Game.field(sprite, "mChildren")).get(0);
		assertEquals(label, text.getText().toString());
		assertEquals(red, text.getColor().getRed(), 0f);
	}

	/** The sprite a ScaleMenuItemDecorator wraps. */
	private static Object inner(Object decorator) {
		return Game.field(decorator, "mMenuItem");
	}
}
