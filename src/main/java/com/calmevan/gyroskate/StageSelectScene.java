/*
 * A stage select screen for stages 0 to 3. The current stage is stored in DataManager. Left and
 * right buttons move the stage, save it, and then rebuild the header and text images and the whole
 * menu. The centre button opens trick select when DataManager reports a nonzero state for the
 * stage, and shows dialog 1 otherwise. create attaches the first images and an empty menu, and
 * updateStage then replaces both.
 */
package com.calmevan.gyroskate;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class StageSelectScene extends AbstractScene implements MenuScene.IOnMenuItemClickListener {

	// INITIALIZERS
	Sprite			imgBg;
	Sprite			imgHead;
	Sprite			imgText;
	private MenuScene	menuChildScene;
	private IMenuItem	btnLeft;
	private IMenuItem	btnRight;
	private IMenuItem	btnGyro;

	// VARIABLES
	private int		stage;
	// MENU ITEM IDS
	private final int	btnBackID	= 0;
	private final int	btnLeftID	= 1;
	private final int	btnRightID	= 2;
	private final int	btnGyroID	= 3;

	// CONSTANTS
	private final float	centerX	= 270;
	private final float	centerY	= 444;
	private final int		gyroButtonY = 520;

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// PUBLIC FUNCTIONS
	@Override
	public void loadResources() {
		res.loadStageSelectResources();
	}

	@Override
	public void create() {
		// CREATE IMAGES
		imgBg = new Sprite(centerX, centerY, res.bg, vbom);
		this.attachChild(imgBg);

		imgHead = new Sprite(centerX, 822, res.f_1_head, vbom);
		this.attachChild(imgHead);

		imgText = new Sprite(centerX, 240, res.f_1_text, vbom);
		this.attachChild(imgText);

		// MENU
		menuChildScene = new MenuScene(camera);
		// The empty menu is set here so that updateButtons can close it before building the real
		// one.
		this.setChildScene(menuChildScene);

		// UPDATE STAGE
		updateStage();
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //

	private void updateStage() {
		stage = DataManager.getInstance().getStage();
		updateTextImages();
		updateButtons();
	}

	private void updateTextImages() {
		// REMOVE OLD IMAGES
		this.detachChild(imgHead);
		this.detachChild(imgText);
		// GRAB NEW ONES
		switch (stage) {
			case 0:
				imgHead = new Sprite(centerX, 822, res.f_1_head, vbom);
				imgText = new Sprite(centerX, 240, res.f_1_text, vbom);
				break;
			case 1:
				imgHead = new Sprite(centerX, 822, res.f_2_head, vbom);
				imgText = new Sprite(centerX, 240, res.f_2_text, vbom);
				break;
			case 2:
				imgHead = new Sprite(centerX, 822, res.f_3_head, vbom);
				imgText = new Sprite(centerX, 240, res.f_3_text, vbom);
				break;
			case 3:
				imgHead = new Sprite(centerX, 822, res.f_4_head, vbom);
				imgText = new Sprite(centerX, 240, res.f_4_text, vbom);
				break;
		}

		this.attachChild(imgHead);
		this.attachChild(imgText);
	}

	/**
	 * Builds a new MenuScene each time instead of changing items in place, closing the previous
	 * menu first, so every stage change gives a fresh set of four items.
	 */
	private void updateButtons() {
		// CREATE MENU
		menuChildScene.closeMenuScene();
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);

		// MENU ITEMS NOT BASED ON STAGE
		final IMenuItem btnBack = new ScaleMenuItemDecorator(new SpriteMenuItem(btnBackID, res.f_back, vbom), 0.99f, 1);
		btnLeft = new ScaleMenuItemDecorator(new SpriteMenuItem(btnLeftID, res.f_left, vbom), 0.98f, 1);
		btnRight = new ScaleMenuItemDecorator(new SpriteMenuItem(btnRightID, res.f_right, vbom), 0.98f, 1);
		// Must run after btnLeft and btnRight exist, because it sets their visibility, and before
		// btnGyro is added below.
		updateGyroButton();

		menuChildScene.addMenuItem(btnBack);
		menuChildScene.addMenuItem(btnLeft);
		menuChildScene.addMenuItem(btnRight);
		menuChildScene.addMenuItem(btnGyro);

		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);

		btnBack.setPosition(123, 79);
		btnLeft.setPosition(59, 529);
		btnRight.setPosition(481, 529);
		btnGyro.setPosition(centerX, gyroButtonY);

		menuChildScene.setOnMenuItemClickListener(this);
		this.setChildScene(menuChildScene);
	}

	/**
	 * Stage 0 hides the left button and stage 3 hides the right one, so neither button is shown at
	 * an end of the range. Any other value falls back to the first stage's texture.
	 */
	private void updateGyroButton() {
		ITextureRegion gyroRegion;
		// BUTTONS SHOW BASED ON STAGE
		btnLeft.setVisible(true);
		btnRight.setVisible(true);
		switch (stage) {
			case 0:
				btnLeft.setVisible(false);
				gyroRegion = res.f_1;
				break;
			case 1:
				gyroRegion = res.f_2;
				break;
			case 2:
				gyroRegion = res.f_3;
				break;
			case 3:
				btnRight.setVisible(false);
				gyroRegion = res.f_4;
				break;
			default:
				gyroRegion = res.f_1;
				break;
		}
		
		btnGyro = new ScaleMenuItemDecorator(new SpriteMenuItem(btnGyroID, gyroRegion, vbom), 0.98f, 1);
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		playButtonSound();
		switch (pMenuItem.getID()) {
			case btnBackID:
				// MAIN MENU ------
				SceneManager.getInstance().showScene(MainMenuScene.class);
				return true;
			case btnLeftID:
				prevStage();
				return true;
			case btnRightID:
				nextStage();
				return true;
			// A stage state of 0 keeps the player on this screen and shows dialog 1.
			case btnGyroID:
				// GO TO TRICK SELECT IF STAGE UNLOCKED
				if (DataManager.getInstance().getStageState(stage) != 0) {
					SceneManager.getInstance().showScene(TrickSelectScene.class);
				} else {
					showDialog(1);
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * Re-reads the stored stage and stops at 3. For example, stage 3 stays 3, but it is still
	 * saved and the screen is still rebuilt.
	 */
	private void nextStage() {
		stage = DataManager.getInstance().getStage();
		if (stage < 3) {
			stage++;
		}
		DataManager.getInstance().setStage(stage);
		updateStage();
	}

	/**
	 * Works like nextStage but stops at 0.
	 */
	private void prevStage() {
		stage = DataManager.getInstance().getStage();
		if (stage > 0) {
			stage--;
		}
		DataManager.getInstance().setStage(stage);
		updateStage();
	}

	@Override
	public void unloadResources() {
	}

	@Override
	public void destroy() {
		// Resources for this scene are released here, while unloadResources is empty.
		res.unloadStageSelectResources();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
