/*
 * Process-wide singleton that switches the engine between AbstractScene screens and remembers the
 * current one. showSplash shows the splash at once, then a background task loads the disclaimer,
 * holds the splash for the rest of 4 seconds and swaps. showScene builds the new scene
 * reflectively. A background task then loads, creates and sets it before destroying and unloading
 * the old one, so both scenes' resources are held during the switch.
 */
package com.calmevan.gyroskate;

import android.os.AsyncTask;

import org.andengine.util.debug.Debug;

public class SceneManager
{
	private static final SceneManager INSTANCE = new SceneManager();
	
	private ResourceManager res = ResourceManager.getInstance();
	
	private AbstractScene currentScene;
	
	private SceneManager()
	{
		
	}
	
	public void showSplash()
	{
		final SplashScene splash = new SplashScene();
		setCurrentScene(splash);
		splash.loadResources();
		splash.create();
		res.engine.setScene(splash);
		
		new AsyncTask<Void, Void, Void>()
		{		
				@Override
				protected Void doInBackground(Void... params)
				{
					long millis = System.currentTimeMillis();
					DisclaimerScene ds = new DisclaimerScene();
					ds.loadResources();
					long diff = System.currentTimeMillis() - millis;
					// For example, if loading took 1500 ms the task sleeps 2500 ms more; loading
					// longer than 4000 ms skips the sleep.
					long splashDuration = 4000;
					// Show splash screen for at least 4 seconds
					if (diff < splashDuration)
					{
						try
						{
							Thread.sleep(splashDuration - diff);
						}
						catch (InterruptedException e)
						{
							Debug.w("This should not happen");
						}
					}
					ds.create();
					setCurrentScene(ds);
					res.engine.setScene(ds);
					splash.destroy();
					splash.unloadResources();
					return null;
				}
		}.execute();
	}
	
	public void showScene(final Class<? extends AbstractScene> sceneClazz)
	{
		try
		{
			// The scene class needs a public no-argument constructor. Failures here reach the
			// catch below and are rethrown unchecked; exceptions inside the background task are
			// not caught by it.
			final AbstractScene scene = sceneClazz.newInstance();
			final AbstractScene oldScene = getCurrentScene();
			
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(final Void... pParams) 
				{
					scene.loadResources();
					scene.create();
					setCurrentScene(scene);
					res.engine.setScene(scene);
					if (oldScene != null)
					{
						oldScene.destroy();
						oldScene.unloadResources();
					}					
					return null;
				}
			}.execute();
		}
		catch(final Exception e)
		{
			final String error = "Error while changing scene";
			Debug.e(error, e);
			throw new RuntimeException(error, e);
		}
	}
	
	public static SceneManager getInstance()
	{
		return INSTANCE;
	}

	public AbstractScene getCurrentScene() 
	{
		return currentScene;
	}

	private void setCurrentScene(AbstractScene currentScene) 
	{
		this.currentScene = currentScene;
	}
}
