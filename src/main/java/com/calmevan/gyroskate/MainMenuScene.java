/*
 * Main menu: a background and logo sprite plus five buttons. The two large buttons store the
 * stance in DataManager (0 for regular, 1 for goofy) before opening stage selection, so later
 * screens can read the stance from there. Help and info open their own screens, and rate hands a
 * view intent to the system. Textures are freed in destroy when SceneManager switches away;
 * unloadResources is empty.
 */
package com.calmevan.gyroskate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.MenuScene.IOnMenuItemClickListener;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;

public class MainMenuScene extends AbstractScene implements IOnMenuItemClickListener
{
	Sprite imgBg;
	Sprite imgGyro;
	
	private MenuScene menuChildScene; 
	private final int btnRegularID = 0;
	private final int btnGoofyID = 1;
	private final int btnHelpID = 2;
	private final int btnInfoID = 3;
	private final int btnRateID = 4;
	
	@Override
	public void loadResources() 
	{
		res.loadMainMenuResources();
	}

	@Override
	public void create() 
	{
		imgBg = new Sprite(270, 444, res.bg, vbom);
		this.attachChild(imgBg);
		
		imgGyro = new Sprite(270, 728, res.c_gyro, vbom);
		this.attachChild(imgGyro);
		
		initMenuChildScene(); 
	}
	
	private void initMenuChildScene()
	{
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);
		
		final IMenuItem btnRegular = new ScaleMenuItemDecorator(new SpriteMenuItem(btnRegularID, res.c_regular, vbom), 0.99f, 1);
		final IMenuItem btnGoofy = new ScaleMenuItemDecorator(new SpriteMenuItem(btnGoofyID, res.c_goofy, vbom), 0.99f, 1);
		final IMenuItem btnHelp = new ScaleMenuItemDecorator(new SpriteMenuItem(btnHelpID, res.c_help, vbom), 0.99f, 1);
		final IMenuItem btnInfo = new ScaleMenuItemDecorator(new SpriteMenuItem(btnInfoID, res.c_info, vbom), 0.99f, 1);
		// Every item uses the same decorator settings: 99% scale while pressed, full size
		// otherwise.
		final IMenuItem btnRate = new ScaleMenuItemDecorator(new SpriteMenuItem(btnRateID, res.c_rate, vbom), 0.99f, 1);
		
		menuChildScene.addMenuItem(btnRegular);
		menuChildScene.addMenuItem(btnGoofy);
		menuChildScene.addMenuItem(btnHelp);
		menuChildScene.addMenuItem(btnInfo);
		menuChildScene.addMenuItem(btnRate);
		
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
		
		// The stance buttons stack in the centre column at x 270. The bottom row at y 79 holds
		// info, rate and help from left to right.
		btnRegular.setPosition(270, 292);
		btnGoofy.setPosition(270, 453);
		btnHelp.setPosition(417, 79);
		btnInfo.setPosition(123, 79);
		btnRate.setPosition(270, 79);
		
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}
	
	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) 
	{
		playButtonSound();
		
		switch(pMenuItem.getID())
		{   	
		// The stance is committed to preferences at once, before the scene switch starts on its
		// background task.
		case btnRegularID:
			DataManager.getInstance().setStance(0);
			SceneManager.getInstance().showScene(StageSelectScene.class);
			return true;
		case btnGoofyID:
			DataManager.getInstance().setStance(1);
			SceneManager.getInstance().showScene(StageSelectScene.class);
			return true;
		case btnHelpID:
			SceneManager.getInstance().showScene(HelpScene.class);
			return true;
		case btnInfoID:
			SceneManager.getInstance().showScene(InfoScene.class);
			return true;
		case btnRateID:
			ratePressed();
			return true;
		// Unknown IDs are reported as unhandled.
		default:
			return false;
		}
	}
		
	/**
	 * Builds an ACTION_VIEW intent for this app's details page with the market scheme; the system
	 * chooses which app handles it.
	 */
	private void ratePressed()
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calmevan.gyroskate"));
		try {
			activity.startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			// No app handles the market scheme on this device, so the tap does nothing.
		}
	}
	
	@Override
	public void unloadResources() 
	{
		
	}
	
	@Override
	public void destroy()
	{
		res.unloadMainMenuResources();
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
