// Stand-in for the AndEngine engine (see README): a child scene of menu items. Items are tried
// in the order they were added, hidden ones included; the first whose bounds hold the point
// takes the touch. Down selects an item, up on that same item calls the listener with it.
package org.andengine.entity.scene.menu;

import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
	private final Camera mCamera;
	private final CopyOnWriteArrayList<IMenuItem> mMenuItems = new CopyOnWriteArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;
	private boolean mBackgroundEnabled = true;

	public MenuScene(final Camera pCamera) {
		mCamera = pCamera;
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		mMenuItems.add(pMenuItem);
		attachChild(pMenuItem);
	}

	/** Nothing is animated or laid out: the callers place every item themselves afterwards. */
	public void buildAnimations() {
	}

	public void setBackgroundEnabled(final boolean pBackgroundEnabled) {
		mBackgroundEnabled = pBackgroundEnabled;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	/** Takes this menu off the scene it is the child scene of. */
	public void closeMenuScene() {
		final IEntity parent = getParent();
		if (parent instanceof Scene && ((Scene) parent).getChildScene() == this) {
			((Scene) parent).clearChildScene();
		}
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		IMenuItem touchedMenuItem = null;
		for (final IMenuItem menuItem : mMenuItems) {
			if (menuItem.contains(x, y)) {
				touchedMenuItem = menuItem;
				break;
			}
		}
		if (touchedMenuItem == null) {
			unselect();
			return false;
		}
		if (pSceneTouchEvent.isActionDown()) {
			if (mSelectedMenuItem != touchedMenuItem) {
				unselect();
				mSelectedMenuItem = touchedMenuItem;
				touchedMenuItem.onSelected();
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			if (mSelectedMenuItem == touchedMenuItem && mOnMenuItemClickListener != null) {
				final float localX = x - (touchedMenuItem.getX() - touchedMenuItem.getWidth() / 2);
				final float localY = y - (touchedMenuItem.getY() - touchedMenuItem.getHeight() / 2);
				mOnMenuItemClickListener.onMenuItemClicked(this, touchedMenuItem, localX, localY);
			}
			unselect();
		} else if (mSelectedMenuItem != touchedMenuItem) {
			unselect();
		}
		return true;
	}

	private void unselect() {
		final IMenuItem selectedMenuItem = mSelectedMenuItem;
		if (selectedMenuItem != null) {
			mSelectedMenuItem = null;
			selectedMenuItem.onUnselected();
		}
	}

	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
