/*
 * A splash screen that draws a background and a first image at the same centre (270, 444) and
 * hides a second image there. After two seconds a DelayModifier on the first image hides it and
 * shows the second one.
 */
package com.calmevan.gyroskate;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.sprite.Sprite;

public class SplashScene extends AbstractScene {

	// INITIALIZERS
	Sprite			imgBg;
	Sprite			imgEdo;
	Sprite			imgGyroskate;

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// PUBLIC FUNCTIONS
	@Override
	public void loadResources() {
		res.loadSplashResources();
	}

	@Override
	public void create() {
		// CREATE IMAGES
		imgBg = new Sprite(270, 444, res.bg, vbom);
		this.attachChild(imgBg);

		imgEdo = new Sprite(270, 444, res.a_edo, vbom);
		this.attachChild(imgEdo);

		imgGyroskate = new Sprite(270, 444, res.a_gyroskate, vbom);
		// Hidden until the delay ends, because it sits at the same position as imgEdo.
		imgGyroskate.setVisible(false);
		this.attachChild(imgGyroskate);

		// The callback runs once, when the two-second delay finishes.
		imgEdo.registerEntityModifier(new DelayModifier(2) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				imgEdo.setVisible(false);
				imgGyroskate.setVisible(true);
			}
		});
	}

	@Override
	public void unloadResources() {
		res.unloadSplashResources();
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
