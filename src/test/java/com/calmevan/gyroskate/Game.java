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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Drives a launched GameActivity as a player does: frames pass, taps and drags reach its view. */
class Game {
	final ActivityController<GameActivity> controller;
	final GameActivity activity;

	Game() {
		newProcess();
		// the phone's rotation sensor, there before the game starts
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/** DataManager as a new process of the game has it: its first values, before init. */
	static void newProcess() {
		try {
			java.lang.reflect.Constructor<DataManager> constructor = DataManager.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			DataManager fresh = constructor.newInstance();
			for (java.lang.reflect.Field f : DataManager.class.getDeclaredFields()) {
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(DataManager.getInstance(), f.get(fresh));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/** The phone at this roll, pitch and yaw in degrees, as its rotation-vector sensor reports it. */
	void sense(double roll, double pitch, double yaw) {
		double a = -Math.toRadians(yaw) / 2, b = -Math.toRadians(pitch) / 2, c = Math.toRadians(roll) / 2;
		double sa = Math.sin(a), ca = Math.cos(a), sb = Math.sin(b), cb = Math.cos(b), sc = Math.sin(c), cc = Math.cos(c);
		double w = ca * cb * cc - sa * sb * sc;
		double sign = w < 0 ? -1 : 1;
		float[] vector = {(float) (sign * (ca * sb * cc - sa * cb * sc)), (float) (sign * (ca * cb * sc + sa * sb * cc)),
				(float) (sign * (ca * sb * sc + sa * cb * cc)), (float) (sign * w)};
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)).setValues(vector)
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** A motion of TrickChecksTest's form, performed with the phone while the game runs. */
	void perform(String motion) {
		for (int[] sample : TrickChecksTest.samples(motion)) {
			sense(sample[0], sample[1], sample[2]);
			run(16);
		}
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
