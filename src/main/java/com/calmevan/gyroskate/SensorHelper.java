/*
 * A singleton that listens to the rotation-vector sensor and keeps the device's latest roll, pitch
 * and yaw as whole degrees. init must run first, because initGyro reads the stored Context and
 * pause uses the SensorManager that initGyro sets. Each sensor event is turned into a rotation
 * matrix and then into orientation angles, which overwrite the three fields. getOrientation copies
 * them into a new array in roll, pitch, yaw order.
 */
package com.calmevan.gyroskate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorHelper implements SensorEventListener {

	// VARIABLES
	private Context context;
	private SensorManager mSensorManager;
	/**
	 * Whole degrees, truncated toward zero by the int cast, so 12.9 is stored as 12 and -12.9 as
	 * -12.
	 */
	private int roll;
	private int pitch;
	private int yaw;
	// SINGLETON VARIABLES
	private static final SensorHelper INSTANCE = new SensorHelper();

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// SINGLETON ACCESSOR
	private SensorHelper() {

	}

	public static SensorHelper getInstance() {
		return INSTANCE;
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// PUBLIC FUNCTIONS
	public void init(Context aContext) {
		context = aContext;
		initGyro();
	}

	public void resume() {
		initGyro();
	}

	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	public int[] getOrientation() {
		return new int[] { roll, pitch, yaw };
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// PRIVATE FUNCTIONS
	private void initGyro() {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// resume calls this again, so the listener is registered again after pause unregisters it.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	// // // // // // // // // // // // // // // // // // // // // // // // // //
	// IMPLEMENTATION
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A 16-element array gives a 4x4 matrix, which SensorManager.getOrientation accepts as
		// well as a 3x3 one.
		float[] mRotationMatrix = new float[16];
		SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
		computeOrientation(mRotationMatrix);
	}

	private void computeOrientation(float[] rotationMatrix) {
		float[] rotationAngles = new float[3];

		// get the rotation angles (in radians)
		SensorManager.getOrientation(rotationMatrix, rotationAngles);

		// getOrientation fills index 0 with azimuth, index 1 with pitch and index 2 with roll,
		// which is why the indices run in reverse here.
		double rollValue = Math.toDegrees(rotationAngles[2]);
		double pitchValue = Math.toDegrees(rotationAngles[1]);
		double yawValue = Math.toDegrees(rotationAngles[0]);

		roll = (int) rollValue;
		pitch = (int) pitchValue;
		yaw = (int) yawValue;
	}
}
