package com.calmevan.gyroskate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** Drives a launched GameActivity as a player does: frames pass, taps and drags reach its view. */
class Game {
	final ActivityController<GameActivity> controller;
	final GameActivity activity;

	Game() {
		// the phone's rotation sensor, there before the game starts
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/** Lets the engine run for the given milliseconds of game time, one frame every 16 ms. */
	void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	AbstractScene scene() {
		return SceneManager.getInstance().getCurrentScene();
	}

	/** Runs frames until the scene is shown on the engine; scenes load on background tasks. */
	<T extends AbstractScene> T await(Class<T> sceneClass) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			AbstractScene scene = scene();
			if (sceneClass.isInstance(scene) && ResourceManager.getInstance().engine.getScene() == scene) {
				run(16);
				return sceneClass.cast(scene);
			}
			run(16);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("expected " + sceneClass.getSimpleName() + " but " + scene().getClass().getSimpleName() + " shows");
		return null;
	}

	/** Opens the main menu as a player does: through the disclaimer's Yes. */
	MainMenuScene mainMenu() {
		await(DisclaimerScene.class);
		tap(417, 79);
		return await(MainMenuScene.class);
	}

	/** From the main menu: the stance (Regular or Goofy), stage 1, then the trick button's slot 0..7. */
	TrickDetailScene trickDetail(boolean goofy, int slot) {
		mainMenu();
		tap(270, goofy ? 453 : 292);
		await(StageSelectScene.class);
		tap(270, 520);
		await(TrickSelectScene.class);
		tap(270, 722 - 77 * slot);
		return await(TrickDetailScene.class);
	}

	/** Reads a field the scene or the engine keeps to itself. */
	static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A tap at camera coordinates (540 x 888, y upwards). */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(16);
	}

	void touch(int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 540f,
				(888 - y) * view.getHeight() / 888f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
