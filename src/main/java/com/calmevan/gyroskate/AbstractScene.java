/*
 * Base for every game screen. On construction each scene takes the shared ResourceManager and,
 * from its activity, the vertex buffer manager, engine and camera, so ResourceManager's activity
 * must be set before any subclass is instantiated. Subclasses supply the load/create and
 * destroy/unload pairs that SceneManager calls around a scene switch. They also supply pause and
 * resume hooks, and share the click sound and message dialog helpers.
 */
package com.calmevan.gyroskate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public abstract class AbstractScene extends Scene
{
	/**
	 * showDialog sets this before posting to the UI thread, and the posted task reads it when the
	 * dialog is built. A second call in between replaces the text the first dialog shows.
	 */
	String dialogMessage;
	
	protected ResourceManager res = ResourceManager.getInstance();
	
	protected GameActivity activity = res.activity;
	
	protected VertexBufferObjectManager vbom = activity.getVertexBufferObjectManager();
	
	protected Engine engine = activity.getEngine();
	
	protected Camera camera = engine.getCamera();
	
	AudioManager audioManager = (AudioManager)activity.getSystemService(GameActivity.AUDIO_SERVICE);
	
	public abstract void create();
	
	public abstract void loadResources();
	
	public abstract void destroy();
	
	public abstract void unloadResources();
	
	public abstract void onPause();
	
	public abstract void onResume();
	
	protected void playButtonSound()
	{
		audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
	
	/**
	 * 
	 * @param anID
	 * 0 == Disclaimer.
	 * 1 == LS.
	 * 2 == LT. 
	 */
	protected void showDialog(int anID)
	{
		switch(anID)
		{
		case 0:
			dialogMessage = "You have to agree to these conditions in order to use this app.";
			break;
		case 1:
			dialogMessage = "This stage is locked. To unlock this stage, complete the available stages first.";
			break;
		case 2:
			dialogMessage = "This trick is locked. To unlock this trick, complete the available tricks first.";
			break;
		default:
			dialogMessage = "You should not see this.";
			break;
		}
		
		// Android dialogs must be created on the UI thread, so the builder runs there whichever
		// thread called showDialog.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle("Sorry");
				alert.setMessage(dialogMessage);
				alert.setIcon(R.drawable.dialog_icon);
				alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					}
				});
				
				alert.show(); 
			}
		});	
	}
	
	public void onBackKeyPressed()
	{
		Debug.i("Back key pressed");
	}
}
