/*
 * Disclaimer screen shown after the splash: two sprites over a red background plus a menu with
 * agree and decline buttons. Agreeing asks SceneManager to switch to the main menu. Declining only
 * shows the disclaimer dialog and keeps this screen. Its textures are released in unloadResources,
 * which SceneManager calls after the next scene has been set.
 */
package com.calmevan.gyroskate;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;

public class DisclaimerScene extends AbstractScene implements IOnMenuItemClickListener
{
	Sprite imgBg;
	Sprite imgText;
	
	private MenuScene menuChildScene;
	private final int btnYesID = 0;
	private final int btnNoID = 1;
	
	@Override
	public void loadResources() 
	{
		res.loadDisclaimerResources();
	}

	@Override
	public void create() 
	{
		imgBg = new Sprite(270, 444, res.bg_red, vbom);
		this.attachChild(imgBg);
		
		imgText = new Sprite(270, 520, res.b_text, vbom);
		this.attachChild(imgText);
		
		initMenuChildScene(); 
	}
	
	private void initMenuChildScene()
	{
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);
		
		// Each button shrinks to 99% while pressed and returns to full size; the ID given here is
		// what onMenuItemClicked switches on.
		final IMenuItem btnYes = new ScaleMenuItemDecorator(new SpriteMenuItem(btnYesID, res.b_yes, vbom), 0.99f, 1);
		final IMenuItem btnNo = new ScaleMenuItemDecorator(new SpriteMenuItem(btnNoID, res.b_no, vbom), 0.99f, 1);
		
		menuChildScene.addMenuItem(btnYes);
		menuChildScene.addMenuItem(btnNo);
		
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
		
		// Agree sits on the right (x 417) and decline on the left (x 123), both at y 79 near the
		// bottom.
		btnYes.setPosition(417, 79);
		btnNo.setPosition(123, 79);
		
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}
	
	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) 
	{
		playButtonSound();
		
		switch(pMenuItem.getID())
		{   	
		case btnYesID:
			SceneManager.getInstance().showScene(MainMenuScene.class);
			return true;
		case btnNoID:
			// The dialog is informational only; the screen stays until the user agrees.
			showDialog(0);
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public void unloadResources() 
	{
		res.unloadDisclaimerResources();
	}
	
	@Override
	public void destroy()
	{

	}

	@Override
	public void onPause() 
	{
		
	}

	@Override
	public void onResume() 
	{
		
	}
}
