/*
 * A trick detail screen that plays a 30-frame animation of the trick and stance that loadResources
 * reads from DataManager. The screen has back, skate and play buttons and a slider whose ball x
 * runs from 168 to 454. While playing, a timer registered with the engine fires every 1/30 s. On
 * each tick it advances the frame, wraps at 30, and moves the ball. It then resets itself, or it
 * unregisters once isAnimationPlaying is false and performs any exit that was put off. Dragging
 * the ball stops playback and scrubs frames directly. Each frame change swaps the region held in
 * res and recreates the frame sprite.
 */
package com.calmevan.gyroskate;

import java.util.Locale;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.debug.Debug;

public class TrickDetailScene extends AbstractScene implements MenuScene.IOnMenuItemClickListener {

	// INITIALIZERS
	Sprite						imgBg;
	Sprite						animationFrame;
	Sprite						sliderBarLeft;
	Sprite						sliderBarRight;
	Sprite						sliderBall;
	private MenuScene				menuChildScene;
	private IMenuItem				btnPlay;
	private IMenuItem				btnPause;
	private TimerHandler			animationTimerHandler;

	// VARIABLES
	private int					trickID;
	private int					stance;
	// MENU ITEM IDS
	private final int				btnBackID	= 0;
	private final int				btnSkateID	= 1;
	private final int				btnPlayID	= 2;
	private final int				btnPauseID	= 3;
	private boolean					isAnimationPlaying = false;
	private int 					currentAnimationFrame = 0;
	/**
	 * The delay, in seconds, between timer ticks, and so between animation frames.
	 */
	private final float				animationDuration = 1f / 30f; // 30 fps
	private float					currentSliderBallX = 168;
	/**
	 * About 9.567 px per frame. It maps a dragged ball x to a frame. For example, ball x 454 gives
	 * 286 / 9.567 = 29.9, which floors to 29, so a drag never reaches 30.
	 */
	private final double			sliderValueInterval = 287.0 / 30.0; // interval for 30 frames
	/**
	 * About 9.862 px per frame step. It maps a frame to a ball x. For example, frame 29 gives 286
	 * + 168 = 454, and frame 15 gives int(147.9) + 168 = 315.
	 */
	private final double			sliderSetValueInterval = 286.0 / 29.0; // slider travel over 29 frame steps
	private boolean					isSliderBallTouchDown = false;
	private int						exitButtonID = 0;
	private boolean  				isExiting = false;

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// PUBLIC FUNCTIONS
	@Override
	public void loadResources() {
		trickID = DataManager.getInstance().getTrickID();
		stance = DataManager.getInstance().getStance();
		res.loadTrickDetailResources(trickID, stance);
	}

	@Override
	public void create() {
		imgBg = new Sprite(270, 444, res.bg, vbom);
		this.attachChild(imgBg);

		animationFrame = new Sprite(270, 526, res.h_ani_frame, vbom);
		this.attachChild(animationFrame);

		// HEADER
		initHeader();

		// MENU
		initMenuChildScene();
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //

	private void initHeader() {
		Font headerFont;
		// Tricks 30 and 31 use the smaller header font.
		if (trickID == 30 || trickID == 31) {
			headerFont = res.h_headerFont_small;
		} else {
			headerFont = res.h_headerFont;
		}
		// In AndEngine this constructor sizes the Text from the length of the string it is given
		// (37 characters), so any text set later must be no longer than that.
		Text headerText = new Text(270, 820.5f, headerFont, "ABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890", new TextOptions(HorizontalAlign.CENTER), vbom);
		headerText.setText(DataManager.getInstance().getCurrentTrickName().toLowerCase(Locale.getDefault()));
		headerText.setColor(new Color(34f / 255f, 46f / 255f, 47f / 255f));

		this.attachChild(headerText);
	}

	private void initMenuChildScene() {
		// CREATE MENU
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);

		// MENU ITEMS NOT BASED ON STANCE
		final IMenuItem btnBack = new ScaleMenuItemDecorator(new SpriteMenuItem(btnBackID, res.h_back, vbom), 0.99f, 1);
		final IMenuItem btnSkate = new ScaleMenuItemDecorator(new SpriteMenuItem(btnSkateID, res.h_skate, vbom), 0.99f, 1);
		btnPlay = new ScaleMenuItemDecorator(new SpriteMenuItem(btnPlayID, res.h_play, vbom), 1f, 1);
		btnPause = new ScaleMenuItemDecorator(new SpriteMenuItem(btnPauseID, res.h_pause, vbom), 1f, 1);

		menuChildScene.addMenuItem(btnBack);
		menuChildScene.addMenuItem(btnSkate);
		menuChildScene.addMenuItem(btnPlay);
		menuChildScene.addMenuItem(btnPause);

		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);

		btnBack.setPosition(123, 79);
		btnSkate.setPosition(417, 79);
		btnPlay.setPosition(87, 219);
		// Play and pause share one spot. Only one is visible at a time, and playPausePressed swaps
		// them.
		btnPause.setPosition(87, 219);
		
		btnPause.setVisible(false);

		menuChildScene.setOnMenuItemClickListener(this);
		this.setChildScene(menuChildScene);
		
		// SLIDER BACKGROUND CLICKABLE
		Sprite sliderBackground = new Sprite(311, 221, 360, 90, res.h_sliderBG, vbom) {
			// A touch-down stops playback and grabs the ball only when X + 142 is within 60 px of
			// the ball's x. Moves are applied only while grabbed. For example, a ball at 300 gives
			// frame floor(132 / 9.567) = 13.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float X, float Y) {
				if (pSceneTouchEvent.isActionDown()) {
					// STOP PLAYBACK ON TOUCH
					if (isAnimationPlaying) {
						playPausePressed();
						isAnimationPlaying = false;
					}
					// GRAB BALL IF TOUCH IS NEAR IT
					if (Math.abs(X + 142 - currentSliderBallX) <= 60) {
						// The grab lasts until the next touch-down, so a move that starts away
						// from the ball does nothing.
						isSliderBallTouchDown = true;
					} else {
						isSliderBallTouchDown = false;
					}
				}
				if (pSceneTouchEvent.isActionMove() && isSliderBallTouchDown) {
					setSliderBallX(X + 142);
					currentAnimationFrame = (int) Math.floor((currentSliderBallX - 168) / sliderValueInterval);
					setAnimationFrame(currentAnimationFrame);
				}
				return true;
			}
		};
		this.registerTouchArea(sliderBackground);
		this.attachChild(sliderBackground);		
		
		// SLIDER BAR
		sliderBarLeft = new Sprite(155, 221, 26, 2, res.h_blackline, vbom);
		this.attachChild(sliderBarLeft);
		sliderBarRight = new Sprite(324, 221, 312, 2, res.h_redline, vbom);
		this.attachChild(sliderBarRight);

		// SLIDER BAR BALL
		sliderBall = new Sprite(168, 221, 52, 51, res.h_ball, vbom);
		this.attachChild(sliderBall);
	}
	
	private void setSliderBallX(float anX) {
		// Clamps the ball to the range 168 to 454.
		if (anX <= 168) {
			currentSliderBallX = 168;
		} else if (anX >= 454) {
			currentSliderBallX = 454;
		} else {
			currentSliderBallX = anX;
		}
		sliderBall.setX(currentSliderBallX);
		updateSliderBars();
	}
	
	private void updateSliderBars() {
		// The left bar spans x 142 to the ball and the right bar spans the ball to 480. For
		// example, a ball at 168 gives a left width of 26 centred at 155 and a right width of 312
		// centred at 324, which matches the starting sprites.
		float leftWidth = currentSliderBallX-142;
		float leftX = (currentSliderBallX+142)/2;
		sliderBarLeft.setWidth(leftWidth);
		sliderBarLeft.setX(leftX);
		
		float rightWidth = 480-currentSliderBallX;
		float rightX = (currentSliderBallX+480)/2;
		sliderBarRight.setWidth(rightWidth);
		sliderBarRight.setX(rightX);
	}
	
	private void setSliderPosition(int aSliderPosition) {
		int newX = (int)(aSliderPosition * sliderSetValueInterval) + 168;
		setSliderBallX(newX);
	}
	
	/**
	 * The sprite is recreated so that it picks up the region that res.h_ani_frame holds after the
	 * change.
	 */
	private void setAnimationFrame(int aSliderValue) {
		res.changeTrickDetailAnimationFrame(aSliderValue);
		this.detachChild(animationFrame);
		animationFrame = new Sprite(270, 526, res.h_ani_frame, vbom);
		this.attachChild(animationFrame);
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		playButtonSound();
		switch (pMenuItem.getID()) {
			case btnBackID:
				exitButtonPressed(btnBackID);
				return true;
			case btnSkateID:
				exitButtonPressed(btnSkateID);
				return true;
			case btnPlayID:
				playPausePressed();
				return true;
			case btnPauseID:
				return true;
			default:
				return false;
		}
	}
	
	private void exitButtonPressed(int aButtonID) {
		exitButtonID = aButtonID;
		// While playing, navigation is put off. Clearing the flag makes the next tick unregister
		// the timer and then show the chosen scene.
		if (isAnimationPlaying) { // RUN HANDLER ONE MORE TIME
			isAnimationPlaying = false;
			isExiting = true;
		} else {
			if (exitButtonID == btnBackID) {
				SceneManager.getInstance().showScene(TrickSelectScene.class);
			} else if (exitButtonID == btnSkateID) {
				SceneManager.getInstance().showScene(TrickPerformScene.class);
			}
		}
	}
	
	private void playPausePressed() {
		isAnimationPlaying = !isAnimationPlaying;
		// BUTTONS
		btnPlay.setVisible(!btnPlay.isVisible());
		btnPause.setVisible(!btnPause.isVisible());
		// START HANDLER
		if (isAnimationPlaying) {
			createAnimationTimeHandler();
		}
	}
	
	private void createAnimationTimeHandler() {
		animationTimerHandler = null;
		// The field is assigned inside the call so that the callback can reset or unregister this
		// same handler.
		this.engine.registerUpdateHandler(animationTimerHandler = new TimerHandler(animationDuration, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// RECALCULATE FRAME
				currentAnimationFrame++;
				// Wraps after the last frame, so frame 29 becomes 0 instead of 30.
				if (currentAnimationFrame >= 30) { currentAnimationFrame = 0; }
				setAnimationFrame(currentAnimationFrame);
				setSliderPosition(currentAnimationFrame);
				// Resetting lets the timer fire again after another 1/30 s. Without it the handler
				// would not tick again.
				if (isAnimationPlaying) {
					// RESET HANDLER
					animationTimerHandler.reset();
				} else {
					// REMOVE HANDLER
					engine.unregisterUpdateHandler(animationTimerHandler);
					if (isExiting) {
						if (exitButtonID == btnBackID) {
							SceneManager.getInstance().showScene(TrickSelectScene.class);
						} else if (exitButtonID == btnSkateID) {
							SceneManager.getInstance().showScene(TrickPerformScene.class);
						}
					}
				}
			}
		}));
	}

	@Override
	public void unloadResources() {
		// Stops the timer first, so that its callback, which swaps frames through res, does not
		// run after the resources below are unloaded.
		if (isAnimationPlaying) {
			isAnimationPlaying = false;
			this.engine.unregisterUpdateHandler(animationTimerHandler);
			Debug.i("Timer handler unregistered.");
		}
		res.unloadTrickDetailResources();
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
