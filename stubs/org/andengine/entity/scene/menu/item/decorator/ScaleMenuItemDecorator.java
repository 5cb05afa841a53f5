// Stand-in for the AndEngine engine (see README): wraps a menu item and answers for it in
// everything (its id, position, size, children...); while selected the wrapped item has the
// selected scale, otherwise the unselected one.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.adt.color.Color;

/**
 * The constructor applies the unselected scale at once, and onSelected and onUnselected set the
 * scale before forwarding to the wrapped item. Because getID and contains are forwarded too, a
 * MenuScene hit-tests the inner item's bounds and its listener sees the inner item's id.
 */
public class ScaleMenuItemDecorator implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedScale;
	private final float mUnselectedScale;

	public ScaleMenuItemDecorator(final IMenuItem pMenuItem, final float pSelectedScale, final float pUnselectedScale) {
		mMenuItem = pMenuItem;
		mSelectedScale = pSelectedScale;
		mUnselectedScale = pUnselectedScale;
		mMenuItem.setScale(pUnselectedScale);
	}

	@Override
	public int getID() {
		return mMenuItem.getID();
	}

	@Override
	public void onSelected() {
		mMenuItem.setScale(mSelectedScale);
		mMenuItem.onSelected();
	}

	@Override
	public void onUnselected() {
		mMenuItem.setScale(mUnselectedScale);
		mMenuItem.onUnselected();
	}

	@Override
	public IEntity getParent() {
		return mMenuItem.getParent();
	}

	@Override
	public void setParent(final IEntity pEntity) {
		mMenuItem.setParent(pEntity);
	}

	@Override
	public void attachChild(final IEntity pEntity) {
		mMenuItem.attachChild(pEntity);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		return mMenuItem.detachChild(pEntity);
	}

	@Override
	public boolean isVisible() {
		return mMenuItem.isVisible();
	}

	@Override
	public void setVisible(final boolean pVisible) {
		mMenuItem.setVisible(pVisible);
	}

	@Override
	public float getX() {
		return mMenuItem.getX();
	}

	@Override
	public float getY() {
		return mMenuItem.getY();
	}

	@Override
	public void setX(final float pX) {
		mMenuItem.setX(pX);
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mMenuItem.setPosition(pX, pY);
	}

	@Override
	public float getWidth() {
		return mMenuItem.getWidth();
	}

	@Override
	public float getHeight() {
		return mMenuItem.getHeight();
	}

	@Override
	public void setWidth(final float pWidth) {
		mMenuItem.setWidth(pWidth);
	}

	@Override
	public Color getColor() {
		return mMenuItem.getColor();
	}

	@Override
	public void setColor(final Color pColor) {
		mMenuItem.setColor(pColor);
	}

	@Override
	public float getScale() {
		return mMenuItem.getScale();
	}

	@Override
	public void setScale(final float pScale) {
		mMenuItem.setScale(pScale);
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return mMenuItem.contains(pX, pY);
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mMenuItem.registerEntityModifier(pEntityModifier);
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mMenuItem.registerUpdateHandler(pUpdateHandler);
	}

	@Override
	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mMenuItem.unregisterUpdateHandler(pUpdateHandler);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mMenuItem.onUpdate(pSecondsElapsed);
	}
}
