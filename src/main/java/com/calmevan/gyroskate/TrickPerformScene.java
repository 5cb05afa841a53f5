/*
 * Shows the chosen trick's name on a background plus a go/stop image, then polls device
 * orientation about once per frame until the trick's check passes. create reads the stance and
 * trick ID from DataManager, picks the matching TrickCheck once, and builds the sprites, the
 * header, a back-button menu and the repeating timer. Each timer tick feeds roll, pitch and yaw to
 * the check, and on success it plays the trick sound, records the trick as finished and switches
 * to TrickFinishedScene. The same tick sets the horizontal flag, which drives the swap between the
 * go and stop images. unloadResources pauses the sensor and removes the timer.
 */
package com.calmevan.gyroskate;

import com.calmevan.gyroskate.trickchecks.TrickCheck;

import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * Scene on which a trick is performed, and monitored for correct performance
 * 
 */
public class TrickPerformScene extends AbstractScene implements MenuScene.IOnMenuItemClickListener {
	/**
	 * Stance read from DataManager in create; used with trickID to choose the TrickCheck.
	 */
	private int stance;
	/**
	 * Refresh Interval for sensor-data check 1 check per frame, at 60 FPS => 0.016666668
	 */
	private static final float TIMER_INTERVAL = 0.016666668f;
	private final int btnBackID = 0;
	private TimerHandler mTimerHandler;
	private MenuScene menuChildScene;
	private int trickID;
	Sprite imgBg;
	Sprite imgGyro;
	Text headerText;
	/** Memory: trickCheck associated with current trickID, for performance (so ID doesn't have to be looked up every time)*/
	private TrickCheck trickCheck;
	/* Contains the orientation data from getOrientation() */
	private int[] orientation = new int[3];
	private Music trickSound;
	private boolean isDeviceHorizontal = false;
	/**
	 * Tracks which image pair is on screen; true matches the go sprite attached in create, so
	 * checkImages rebuilds only when the horizontal state changes.
	 */
	private boolean isImageGo = true;

	@Override
	public void loadResources() {
		this.res.loadTrickPerformResources();
	}

	@Override
	public void create() {
		stance = DataManager.getInstance().getStance();
		trickID = DataManager.getInstance().getTrickID(); // Get current trickID
		// The check is looked up once here so the timer callback can call it every tick without a
		// lookup by ID.
		trickCheck = TrickCheck.getTrickCheckForIDWithStance(trickID, stance); // determine trickCheck
																				// for this
		this.imgBg = new Sprite(270 , 444, this.res.bg, this.vbom);
		attachChild(this.imgBg);
		
		this.imgGyro = new Sprite(255 , 371, this.res.i_go, this.vbom);
		attachChild(this.imgGyro);
		
		 trickSound = this.res.i_trickSound;
		initHeader();
		initMenuChildScene();
		initTimer();

	}

	private void initHeader() {
		Font textFont;
		// Trick IDs 30 and 31 get the smaller header font; all other IDs use the normal one.
		if(trickID == 30 || trickID == 31) {
			textFont = res.i_headerFont_small;
		} else {
			textFont = res.i_headerFont;
		}
		
		// The placeholder string sets how many characters this Text can hold; the trick name is
		// set right after and must fit within it.
		headerText = new Text(270f, 820.5f, textFont,
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890",
				new TextOptions(HorizontalAlign.CENTER), vbom);
		headerText.setText(DataManager.getInstance().getCurrentTrickName().toLowerCase(Locale.getDefault()));
		headerText.setColor(new Color(0.13333334f, 0.18039216f, 0.18431373f));
		attachChild(headerText);
	}

	private void initMenuChildScene() {
		this.menuChildScene = new MenuScene(this.camera);
		this.menuChildScene.setPosition(0, 0);
		final IMenuItem btnBack = new ScaleMenuItemDecorator(new SpriteMenuItem(this.btnBackID,
				this.res.i_back, this.vbom), 0.99f, 1);

		this.menuChildScene.addMenuItem(btnBack);

		this.menuChildScene.buildAnimations();
		this.menuChildScene.setBackgroundEnabled(false);

		btnBack.setPosition(123, 79);

		this.menuChildScene.setOnMenuItemClickListener(this);
		this.setChildScene(this.menuChildScene);
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene,
			final IMenuItem pMenuItem, final float pMenuItemLocalX,
			final float pMenuItemLocalY) {
		playButtonSound();
		switch (pMenuItem.getID()) {
		case btnBackID:
			SceneManager.getInstance().showScene(TrickDetailScene.class);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Resumes the sensor before the timer is registered, so readings can be taken from the first
	 * tick.
	 */
	private void initTimer() {
		SensorHelper.getInstance().resume();
		mTimerHandler = new TimerHandler(TIMER_INTERVAL, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						orientation = SensorHelper.getInstance().getOrientation();
						if (trickCheck.checkForTrickWithDegRollDegPitchAndDegYaw(orientation[0],
								orientation[1], orientation[2])) {
							trickSound.play();
							// Mark the trick as finished only the first time it is performed
							if (DataManager.getInstance().getTrickState(trickID) != 2){
								DataManager.getInstance().setTrickState(trickID, 2);	
								DataManager.getInstance().setTrickFirstTime(true);								
							}							
							// The timer stays registered here; unloadResources is where it is
							// removed and the sensor paused.
							SceneManager.getInstance().showScene(
									TrickFinishedScene.class);
						}
						
						// check if device is horizontal
						if(Math.abs(orientation[0]) < 10 && Math.abs(orientation[1]) < 10) {
							isDeviceHorizontal = true;
						} else {
							isDeviceHorizontal = false;
						}
						
						// update background image if needed
						checkImages();
					}
				});
		
		this.registerUpdateHandler(mTimerHandler);
	}
	
	private void checkImages() {
		if(isDeviceHorizontal) {
			if(! isImageGo) {
				updateImages(0);
				isImageGo = true;
			}
		} else {
			if(isImageGo) {
				updateImages(1);
				isImageGo = false;
			}
		}
	}
	
	/**
	 * anID 0 restores the normal background and go image; any other value uses the red background
	 * and stop image. The header is detached and attached again after the new sprites so it is
	 * still drawn above them.
	 */
	private void updateImages(int anID) {
		detachChild(imgBg);
		detachChild(imgGyro);
		detachChild(headerText);
		if(anID == 0) {
			this.imgBg = new Sprite(270 , 444, this.res.bg, this.vbom);
			this.imgGyro = new Sprite(255 , 371, this.res.i_go, this.vbom);
		} else {
			this.imgBg = new Sprite(270 , 444, this.res.bg_red, this.vbom);
			this.imgGyro = new Sprite(255 , 371, this.res.i_stop, this.vbom);
		}
		
		attachChild(this.imgBg);
		attachChild(this.imgGyro);
		attachChild(headerText);
	}

	@Override
	public void unloadResources() {
		SensorHelper.getInstance().pause();
		unregisterUpdateHandler(mTimerHandler);
		this.res.unloadTrickPerformResources();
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
