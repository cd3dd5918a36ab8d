/*
 * Watches for signs of a user through any mix of four sources chosen by bit flags: light sensor,
 * accelerometer, gyroscope and screen touches. Each source, when it sees activity, calls back into
 * one shared AbsenceDetectionThread, which resets the last-use time. That thread's loop wakes once
 * per polling period and tells the UserInactivityDetectionListener when the idle time exceeds the
 * period. start() registers the chosen sources and launches the loop; stop() unregisters them and
 * ends the loop after its current sleep.
 */
package com.miveto.autostartandstay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class UserPresenceDetector {

	private int mDetector;
	/**
	 * The flags are distinct bits and can be combined, e.g. DETECTOR_ACCELEROMETER |
	 * DETECTOR_SCREEN_TOUCHES gives 10.
	 */
	public static final int DETECTOR_LIGHT_SENSOR = 1;
	public static final int DETECTOR_ACCELEROMETER = 2;
	public static final int DETECTOR_GYRO_SENSOR = 4;
	public static final int DETECTOR_SCREEN_TOUCHES = 8;
	
	private long mPollingPeriodMS;
	private Context mContext;
	private LightSensorDetector mLightSensorDetector;
	private GyroSensorDetector mGyroSensorDetector;
	private AccelerometerSensorDetector mAccelerometerSensorDetector;
	private ScreenTouchDetector mScreenTouchDetector;
	private SensorManager mSensorManager;
	private AbsenceDetectionThread mAbsenceDetectionThread;
	private boolean mDetectorsRegistered;
	
	/**
	 * Registers nothing and starts no thread; that waits for start() or changePreferences.
	 */
	public UserPresenceDetector(Context context, int detector, int pollingPeriodMS, UserInactivityDetectionListener absenceDetectionListener) {
		mContext = context;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mDetector = detector;
		mPollingPeriodMS = pollingPeriodMS;
		mAbsenceDetectionThread = new AbsenceDetectionThread(mPollingPeriodMS, absenceDetectionListener);
	}
	
	/**
	 * Only stores the flags; registrations change at the next start() after stop(), or through
	 * changePreferences.
	 */
	public void setDetectors(int detectors) {
		mDetector = detectors;
	}
	
	public int getDetectors() {
		return mDetector;
	}
	
	/**
	 * Passes -1 so the polling period is left as it is.
	 */
	public void addDetector(int detector) {
		changePreferences((mDetector | detector), -1);
	}
	
	/**
	 * Removing every set flag yields 0, which changePreferences ignores, so the old flags and
	 * listeners stay as they were.
	 */
	public void removeDetector(int detector) {
		changePreferences((mDetector & ~detector), -1);
	}
	
	/**
	 * A detector value above zero replaces the flags and re-registers at once, even before
	 * start(); a period above zero goes straight to the running loop. Values of zero or below
	 * leave that setting unchanged.
	 */
	public void changePreferences(int detector, long pollingPeriodMS) {	
		if (detector > 0) {
			mDetector = detector;
			unregisterDetectors();
			registerDetectors();
		}
		if (pollingPeriodMS > 0) {
			mPollingPeriodMS = pollingPeriodMS;
			mAbsenceDetectionThread.setPeriod(mPollingPeriodMS);
		}
		
	}
	
	/**
	 * Registers only when the detectors are not registered yet, so a repeated start, or one after
	 * changePreferences or addDetector, does not add a second set of listeners. A loop that is
	 * still ending after stop() keeps running.
	 */
	public void start() {
		if (!mAbsenceDetectionThread.isRunning()) {
			if (!mDetectorsRegistered) registerDetectors();
			mAbsenceDetectionThread.start();
		}
	}
	
	public void stop() {
		unregisterDetectors();
		mAbsenceDetectionThread.stop();
	}
	
	/**
	 * Updates only the loop's period, not mPollingPeriodMS, and accepts any value.
	 */
	public void setPollingPeriod(long pollingPeriodMS) {
		mAbsenceDetectionThread.setPeriod(pollingPeriodMS);
	}
	
	/**
	 * Checked in order light, accelerometer, gyroscope, touches; a missing sensor throws
	 * UnsupportedOperationException out of here, so the flags after it are not registered.
	 */
	private void registerDetectors() {
		mDetectorsRegistered = true;
		if ((mDetector & DETECTOR_LIGHT_SENSOR) == DETECTOR_LIGHT_SENSOR) mLightSensorDetector = new LightSensorDetector(mAbsenceDetectionThread);
		if ((mDetector & DETECTOR_ACCELEROMETER) == DETECTOR_ACCELEROMETER) mAccelerometerSensorDetector = new AccelerometerSensorDetector(mAbsenceDetectionThread);
		if ((mDetector & DETECTOR_GYRO_SENSOR) == DETECTOR_GYRO_SENSOR) mGyroSensorDetector = new GyroSensorDetector(mAbsenceDetectionThread);
		if ((mDetector & DETECTOR_SCREEN_TOUCHES) == DETECTOR_SCREEN_TOUCHES) mScreenTouchDetector = new ScreenTouchDetector(mAbsenceDetectionThread);
	}
	
	public void unregisterDetectors() {
		mDetectorsRegistered = false;
		if (mLightSensorDetector != null) mLightSensorDetector.unregisterDetector();
		if (mAccelerometerSensorDetector != null) mAccelerometerSensorDetector.unregisterDetector();
		if (mGyroSensorDetector != null) mGyroSensorDetector.unregisterDetector();
		if (mScreenTouchDetector != null) mScreenTouchDetector.unregisterDetector();
	}
	
	public static class Utils {
		
		/**
		 * Reports a change when any one of the first three values differs by more than
		 * SENSITIVITY, e.g. an accelerometer jump of 2.5 on one axis against 2.2; both arrays need
		 * at least three entries.
		 */
		public static boolean sensorDataChanged(float[] currentSensorValue, float[] previousSensorValue, float SENSITIVITY) {
			boolean changed = false;
			changed |= Math.abs(previousSensorValue[0] - currentSensorValue[0]) > SENSITIVITY;
			changed |= Math.abs(previousSensorValue[1] - currentSensorValue[1]) > SENSITIVITY;
			changed |= Math.abs(previousSensorValue[2] - currentSensorValue[2]) > SENSITIVITY;
			return changed;
		}
		
		public static boolean sensorDataChanged(float currentSensorValue, float previousSensorValue, float SENSITIVITY) {
			return Math.abs(previousSensorValue - currentSensorValue) > SENSITIVITY;
		}

		/**
		 * Exponential smoothing: with output 1, input 3 and ALPHA 0.25 the result is 1 + 0.25 × 2
		 * = 1.5. On a null output the input array itself is returned and becomes the filter state.
		 */
		public static float[] lowPass( float[] input, float[] output, float ALPHA ) {
		    if ( output == null ) return input;
		    	for ( int i=0; i<input.length; i++ ) {
		        	output[i] = output[i] + ALPHA * (input[i] - output[i]);
		    	}
		    return output;
		}
	}
	
	/**
	 * Base listener for the three motion and light sensors; subclasses set SENSITIVITY and
	 * register with the outer SensorManager in their constructors.
	 */
	public abstract class SensorDetector implements SensorEventListener {
		protected SensorDetectionListener mSensorDetectionListener;
		protected long mPreviousTimeStamp;
		protected float[] mPreviousSensorValue;
		protected float[] mSensorValues;
		protected long POLLING_INTERVAL_NS;
		protected float SENSITIVITY;
		protected float ALPHA;
		
		public SensorDetector(SensorDetectionListener sensorDetectionListener) {
			mSensorDetectionListener = sensorDetectionListener;
			mPreviousTimeStamp = 0;
			mPreviousSensorValue = new float[] {0,0,0};
			POLLING_INTERVAL_NS = 500000;
			SENSITIVITY = (float) 0.35;
			ALPHA = (float) 0.25;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The first event finds mSensorValues null, so the state starts as a copy of that
			// event's values.
			mSensorValues = Utils.lowPass(event.values.clone(), mSensorValues, ALPHA);
			// Event timestamps are in nanoseconds; mPreviousTimeStamp starts at 0, so the first
			// event always passes.
			if (event.timestamp - mPreviousTimeStamp > POLLING_INTERVAL_NS) {
				// Raw values are compared against the last stored smoothed values; against the
				// initial zeros, a resting accelerometer reading about 9.8 on one axis counts as a
				// detection.
				if (Utils.sensorDataChanged(event.values, mPreviousSensorValue, SENSITIVITY)) mSensorDetectionListener.onSensorDetection();
				mPreviousSensorValue = mSensorValues.clone();
				mPreviousTimeStamp = event.timestamp;
			}
		}
		
		public void unregisterDetector() {
			// Removes this listener from every sensor it was registered for.
			mSensorManager.unregisterListener(this);
		}
	}

	protected class GyroSensorDetector extends SensorDetector {

		private Sensor mGyroSensor;
		public GyroSensorDetector(SensorDetectionListener sensorDetectionListener) throws UnsupportedOperationException {
			super(sensorDetectionListener);
			SENSITIVITY = (float) 0.35;
			// Checked before registering so no listener is added on a device without the sensor.
			if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null)// use this method to check if device has a gyroscope or not
		    	throw new UnsupportedOperationException("Gyroscope is not available on device.");
			mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			mSensorManager.registerListener(this, mGyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	
	protected class AccelerometerSensorDetector extends SensorDetector {

		private Sensor mAccelSensor;
		public AccelerometerSensorDetector(SensorDetectionListener sensorDetectionListener) throws UnsupportedOperationException {
			super(sensorDetectionListener);
			SENSITIVITY = (float) 2.2;
			if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)// use this method to check if device has an accelerometer or not
		    	throw new UnsupportedOperationException("Accelerometer is not available on device.");
			mAccelSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(this, mAccelSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	

	protected class LightSensorDetector extends SensorDetector {

		private Sensor mLightSensor;
		public LightSensorDetector(SensorDetectionListener sensorDetectionListener) throws UnsupportedOperationException {
			super(sensorDetectionListener);
			if (mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null)// use this method to check if device has a light sensor or not
		    	throw new UnsupportedOperationException("Light Sensor is not available on the device.");
			mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			mSensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Replaces the base handler: no smoothing, and only the single light value is
			// compared, using the base SENSITIVITY of 0.35.
			if (event.timestamp - mPreviousTimeStamp > POLLING_INTERVAL_NS) {
				if (Utils.sensorDataChanged(event.values[0], mPreviousSensorValue[0], SENSITIVITY)) mSensorDetectionListener.onSensorDetection();
				mPreviousSensorValue[0] = event.values[0];
				mPreviousTimeStamp = event.timestamp;
			}
		}
	}
	
	/**
	 * Detects touches through a small overlay window; a system-alert window type needs the
	 * permission to draw over other apps.
	 */
	public class ScreenTouchDetector {
		
		private CustomView mCustomView;
		private TouchDetectionListener mTouchDetectionListener;
	    private WindowManager mWindowManager;

	    @SuppressLint("RtlHardcoded")
		public ScreenTouchDetector(TouchDetectionListener touchDetectionListener) {
	    	mTouchDetectionListener = touchDetectionListener;
			mCustomView = new CustomView(mContext);
			// FLAG_NOT_TOUCH_MODAL lets touches outside the strip reach the windows behind it, and
			// FLAG_WATCH_OUTSIDE_TOUCH still sends this view an outside event for them.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
	                // one pixel high strip
	                1,
	                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
	                // And we be transparent
	                PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.addView(mCustomView, params);
	    }
	    
	    public void unregisterDetector() {
	    	// Exceptions from removal, such as a view already removed, are swallowed so
	    	// unregistering can repeat.
	    	try {mWindowManager.removeView(mCustomView);} catch (Exception e) {}
	    }
		
		public class CustomView extends View {
			
		    @SuppressLint("NewApi")
			public CustomView(Context context) {
		        super(context);
		    }
		    
		    @SuppressLint("ClickableViewAccessibility")
		    @Override
		    public boolean onTouchEvent(MotionEvent event) {
		    	// Any event resets the idle time, including outside touches; this runs on the
		    	// thread that owns the overlay.
		    	mTouchDetectionListener.onTouchDetection();
		        return true;
		    }
		}
	}
	
	
	/**
	 * One instance serves as the loop, the target for every source's activity calls, and the owner
	 * of the last-use time that links them.
	 */
	protected class AbsenceDetectionThread implements Runnable, SensorDetectionListener, TouchDetectionListener {

		private long mIdleTimeMS;
		/**
		 * Written by sensor and UI threads and read by the loop thread, hence volatile.
		 */
		private volatile long mLastUsedMS;
		private volatile long mPeriodMS;
		private volatile boolean mStop;
		private volatile boolean mIsRunning;
		private UserInactivityDetectionListener mAbsenceDetectionListener;
		
		public AbsenceDetectionThread(long periodMS, UserInactivityDetectionListener absenceDetectionListener){
			mPeriodMS = periodMS;
			mAbsenceDetectionListener = absenceDetectionListener;
			mStop = false;
		}
		
		@Override
		public void run() {
			// Counts idle time from the loop's start, not from earlier activity.
			resetIdleTime();
			mIsRunning = true;
			while(!mStop){
		        mIdleTimeMS = System.currentTimeMillis() - mLastUsedMS;
		        // Fires on every wake while idle lasts; with a 5000 ms period the first call comes
		        // between 5 and 10 s after the last activity, and the listener runs on this
		        // background thread.
		        if (mIdleTimeMS > mPeriodMS && mAbsenceDetectionListener != null) mAbsenceDetectionListener.onUserInactivityDetection();
		        // An interrupt is ignored, so stop() takes effect only after the current sleep, up
		        // to one period later.
		        try{Thread.sleep(mPeriodMS);}catch(InterruptedException e){}
			}
			synchronized (this) {
				mIsRunning = false;
				// A start() after the last check of mStop found the loop still running.
				if (!mStop) start();
			}
		}
		
		public synchronized void resetIdleTime() {
			mLastUsedMS = System.currentTimeMillis();
		}
		
		public synchronized void setPeriod(long periodMS) {
			mPeriodMS = periodMS;
		}
		
		public synchronized long getPeriod() {
			return mPeriodMS;
		}
		
		public synchronized void start() {
			mStop = false;
			if (!isRunning()) {
				// Set here, not only in run(), so a second start() before the thread runs
				// starts no second thread.
				mIsRunning = true;
				new Thread(this).start();
			}
		}
		
		public synchronized void stop() {
			mStop = true;
		}
		
		/**
		 * False once stop() was called, even while the loop still sleeps out its last period.
		 */
		public boolean isRunning() {
			return mIsRunning && !mStop;
		}

		/**
		 * With no listener, which clearListener() sets, the loop keeps running but notifies
		 * nothing.
		 */
		public void registerListener(UserInactivityDetectionListener absenceDetectionListener) {
			mAbsenceDetectionListener = absenceDetectionListener;
		}
		
		public void clearListener() {
			mAbsenceDetectionListener = null;
		}

		@Override
		public void onSensorDetection() {
			resetIdleTime();
		}

		@Override
		public void onTouchDetection() {
			resetIdleTime();	
		}
	}
	
	/**
	 * Called on the loop's background thread, once per period while the user stays idle.
	 */
	public interface UserInactivityDetectionListener {
		public void onUserInactivityDetection();
	}

	/**
	 * Implemented by AbsenceDetectionThread; each call resets its idle time.
	 */
	public interface SensorDetectionListener {
		public void onSensorDetection();
	}
	
	public interface TouchDetectionListener {
		public void onTouchDetection();
	}
}
