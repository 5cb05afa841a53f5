/*
 * A trick-finished screen with one button. Pressing it clears DataManager's first-time flag. If
 * the stage read in create is mastered, it saves the stage as complete and opens stage select;
 * otherwise it opens trick select. Resources load in loadResources and are released in destroy,
 * not in unloadResources.
 */
package com.calmevan.gyroskate;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;

public class TrickFinishedScene extends AbstractScene implements MenuScene.IOnMenuItemClickListener {

	// INITIALIZERS
	Sprite			imgBg;
	Sprite			imgText;
	private MenuScene	menuChildScene;

	// VARIABLES
	private int		stage;
	// MENU ITEM IDS
	private final int	btnGyroID	= 0;

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// PUBLIC FUNCTIONS
	@Override
	public void loadResources() {
		res.loadTrickFinishedResources();
	}

	/**
	 * The stage is read once, when the scene is created, so gyroPressed checks and completes the
	 * stage that was current at that point.
	 */
	@Override
	public void create() {
		// STAGE
		stage = DataManager.getInstance().getStage();
		// CREATE IMAGES
		imgBg = new Sprite(270, 444, res.bg, vbom);
		this.attachChild(imgBg);

		imgText = new Sprite(270, 171, res.j_text, vbom);
		this.attachChild(imgText);

		// MENU
		initMenuChildScene();
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	private void initMenuChildScene() {
		// CREATE MENU
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);

		final IMenuItem btnGyro = new ScaleMenuItemDecorator(new SpriteMenuItem(btnGyroID, res.j_gyro, vbom), 0.99f, 1);

		menuChildScene.addMenuItem(btnGyro);

		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);

		btnGyro.setPosition(255, 471);

		menuChildScene.setOnMenuItemClickListener(this);
		this.setChildScene(menuChildScene);

	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		playButtonSound();
		switch (pMenuItem.getID()) {
			case btnGyroID:
				gyroPressed();
				return true;
			default:
				return false;
		}
	}

	private void gyroPressed() {
		// The first-time flag is cleared before branching, so it is cleared on both paths.
		DataManager.getInstance().setTrickFirstTime(false);
		// When all eight tricks of the stage are mastered, the stage is saved as complete and stage
		// select is shown; otherwise trick select is shown.
		if (DataManager.getInstance().isStageMastered(stage)) {
			// SAVE STAGE AS DONE
			DataManager.getInstance().setStageComplete(stage);
			SceneManager.getInstance().showScene(StageSelectScene.class);
		} else {
			SceneManager.getInstance().showScene(TrickSelectScene.class);
		}
	}

	@Override
	public void unloadResources() {
	}

	@Override
	public void destroy() {
		// Release happens here, because unloadResources is left empty.
		res.unloadTrickFinishedResources();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

}
