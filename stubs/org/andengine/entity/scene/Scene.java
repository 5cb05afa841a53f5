// Stand-in for the AndEngine engine (see README): a scene with an optional child scene (a menu)
// and touch areas. A touch goes to the child scene first; one it does not take goes to the first
// registered touch area that holds the point. Updating a scene updates its child scene too.
package org.andengine.entity.scene;

import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private volatile Scene mChildScene;
	private final CopyOnWriteArrayList<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();

	public void setChildScene(final Scene pChildScene) {
		pChildScene.setParent(this);
		mChildScene = pChildScene;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	/** Returns whether the touch was taken. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = mChildScene;
		if (childScene != null && childScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		for (final ITouchArea touchArea : mTouchAreas) {
			if (touchArea.contains(x, y)) {
				final float localX = x - (touchArea.getX() - touchArea.getWidth() / 2);
				final float localY = y - (touchArea.getY() - touchArea.getHeight() / 2);
				return touchArea.onAreaTouched(pSceneTouchEvent, localX, localY);
			}
		}
		return false;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		final Scene childScene = mChildScene;
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}
}
