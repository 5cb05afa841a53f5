package com.calmevan.gyroskate;

import android.view.KeyEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The start: makes the 540 x 888 camera, hands itself to the managers, shows the splash, and passes
 * the back key, pause and resume on to the current scene.
 */
public class GameActivity extends SimpleBaseGameActivity
{
	private static final int CAMERA_WIDTH = 540;
	private static final int CAMERA_HEIGHT = 888;

	@Override
	public EngineOptions onCreateEngineOptions()
	{
		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	}

	@Override
	protected void onCreateResources()
	{
		// Every scene reads the activity from ResourceManager, so it is set before the first scene.
		ResourceManager.getInstance().init(this);
		DataManager.getInstance().init(this);
		SensorHelper.getInstance().init(this);
	}

	@Override
	protected Scene onCreateScene()
	{
		SceneManager.getInstance().showSplash();
		return SceneManager.getInstance().getCurrentScene();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SceneManager.getInstance().getCurrentScene().onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SceneManager.getInstance().getCurrentScene().onResume();
	}
}
