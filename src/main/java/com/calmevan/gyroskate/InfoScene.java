/*
 * Info screen laid out like the help screen: red background, header at y 822, a centred text image
 * and one back button leading to the main menu. Its textures are freed in destroy. SceneManager
 * calls destroy on the outgoing scene right before the empty unloadResources, after the main menu
 * has been set.
 */
package com.calmevan.gyroskate;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;

public class InfoScene extends AbstractScene implements IOnMenuItemClickListener
{
	Sprite imgBg;
	Sprite imgHead;
	Sprite imgText;
	
	private MenuScene menuChildScene; 
	private final int btnBackID = 0;
	
	
	@Override
	public void loadResources() 
	{
		res.loadInfoResources();
	}

	@Override
	public void create() 
	{
		imgBg = new Sprite(270, 444, res.bg_red, vbom);
		this.attachChild(imgBg);
		
		imgHead = new Sprite(270, 822, res.d_head, vbom);
		this.attachChild(imgHead);
		
		// The text is centred on the same point as the background, 270 by 444.
		imgText = new Sprite(270, 444, res.d_text, vbom);
		this.attachChild(imgText);
		
		initMenuChildScene(); 
	}
	
	private void initMenuChildScene()
	{
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);
		
		final IMenuItem btnBack = new ScaleMenuItemDecorator(new SpriteMenuItem(btnBackID, res.d_back, vbom), 0.99f, 1);
		menuChildScene.addMenuItem(btnBack);
		
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
		
		// Bottom-left position, the same spot as the disclaimer's decline button.
		btnBack.setPosition(123, 79);
		
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}
	
	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) 
	{
		playButtonSound();
		
		switch(pMenuItem.getID())
		{   	
		case btnBackID:
			SceneManager.getInstance().showScene(MainMenuScene.class);
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public void unloadResources() 
	{
		
	}
	
	@Override
	public void destroy()
	{
		res.unloadInfoResources();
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
