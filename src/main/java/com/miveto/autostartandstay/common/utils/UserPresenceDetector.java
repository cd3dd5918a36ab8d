/*
 * Watches for signs that someone is using the device, namely significant changes from the light
 * sensor, accelerometer or gyroscope and touches caught by a one-pixel overlay window, and reports
 * when none has arrived for a whole period. A bitmask of DETECTOR_ flags picks the sources.
 * changePreferences keeps only the flags whose hardware exists, then tears down and rebuilds the
 * listener objects. Every source calls back into one AbsenceDetectionThread, whose callbacks only
 * stamp the last-used time, while its own background thread wakes once per period and notifies the
 * UserInactivityDetectionListener whenever that stamp is older than the period. At least one
 * source must be selected before start() can succeed.
 */
package com.miveto.autostartandstay.common.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the chosen mask, the listener objects and the single worker they all report to; the inner
 * detector classes reach mSensorManager and mContext through this instance.
 */
public class UserPresenceDetector {

    private static final String TAG = UserPresenceDetector.class.getSimpleName();
    /**
     * Each flag is a distinct bit so several can be OR-ed together; for example LIGHT|GYRO is 0x5.
     */
    public static final int DETECTOR_LIGHT_SENSOR = 0x00000001;
    public static final int DETECTOR_ACCELEROMETER = 0x00000002;
    public static final int DETECTOR_GYRO_SENSOR = 0x00000004;
    public static final int DETECTOR_SCREEN_TOUCHES = 0x00000008;
    /**
     * Zero means no source at all, and start() refuses to run while mDetector holds it.
     */
    private static final int DETECTOR_UNAVAILABLE = 0x00000000;
    private SensorManager mSensorManager;
    /**
     * Mask of sources that were both requested and found on the device the last time it was set.
     */
    private int mDetector;
    /**
     * The worker keeps its own copy of the period, and only that copy drives the timing.
     */
    private long mPollingPeriodMS;
    private AccelerometerSensorDetector mAccelerometerSensorDetector;
    private GyroSensorDetector mGyroSensorDetector;
    private LightSensorDetector mLightSensorDetector;
    private ScreenTouchDetector mScreenTouchDetector;
    private UserPresenceDetector.AbsenceDetectionThread mAbsenceDetectionThread;
    private Context mContext;
    /**
     * True between registerDetectors and unregisterDetectors, so start() does not build a second
     * set of listeners.
     */
    private boolean mDetectorsRegistered;

    /**
     * Registers nothing; mDetector starts empty, so addDetector or changePreferences must run
     * before start() returns true.
     */
    public UserPresenceDetector(final Context context, int pollingPeriodMS, UserInactivityDetectionListener userInactivityDetectionListener) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mDetector = UserPresenceDetector.DETECTOR_UNAVAILABLE;
        mPollingPeriodMS = pollingPeriodMS;

        /* listener will be notified after period of no detectable events from the available sensors */
        mAbsenceDetectionThread = new UserPresenceDetector.AbsenceDetectionThread(mPollingPeriodMS, userInactivityDetectionListener);
    }

    void addDetector(int detectorType) {
        // Passing -1 leaves the period unchanged, since changePreferences applies only positive
        // periods.
        changePreferences(mDetector | detectorType, -1);
    }

    void removeDetector(int detectorType) {
        // If this clears the last flag, the mask becomes zero, changePreferences treats that as
        // nothing available, and the earlier sources stay registered.
        changePreferences(mDetector & ~detectorType, -1);
    }

    /**
     * Returns the requested flags whose hardware exists; for example, a request of 0x7 on a device
     * without a gyroscope gives 0x3.
     */
    private int getAvailableDetector(int detectorTypes) {
        int availableDetectors = DETECTOR_UNAVAILABLE;

        if ((detectorTypes & DETECTOR_LIGHT_SENSOR) == DETECTOR_LIGHT_SENSOR) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
                Log.i(TAG, "Light-sensor detected");
                availableDetectors |= DETECTOR_LIGHT_SENSOR;
            }
        }
        if ((detectorTypes & DETECTOR_ACCELEROMETER) == DETECTOR_ACCELEROMETER) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                availableDetectors |= DETECTOR_ACCELEROMETER;
                Log.i(TAG, "Accelerometer detected");
            }
        }
        if ((detectorTypes & DETECTOR_GYRO_SENSOR) == DETECTOR_GYRO_SENSOR) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null){
                availableDetectors |= DETECTOR_GYRO_SENSOR;
                Log.i(TAG, "Gyro detected");
            }
        }
        if ((detectorTypes & DETECTOR_SCREEN_TOUCHES) == DETECTOR_SCREEN_TOUCHES) {
            /* we assume that the screen touch detector will always be available */
            availableDetectors |= DETECTOR_SCREEN_TOUCHES;
        }

        return availableDetectors;
    }

    /**
     * The mask and the period are applied independently, each only when valid. Old listeners and
     * the overlay are removed before the new ones are built, and this happens even if the worker
     * is not running, so sources begin listening here rather than in start().
     */
    public void changePreferences(int detectors, long periodMS) {
        int availableDetector = getAvailableDetector(detectors);

        if (availableDetector != DETECTOR_UNAVAILABLE) {
            mDetector = availableDetector;
            unregisterDetectors();
            registerDetectors();
        }
        if (periodMS > 0) {
            mPollingPeriodMS = periodMS;
            mAbsenceDetectionThread.setPeriod(periodMS);
        }
    }

    /**
     * This returns false if no detector is selected or the worker is already running. A worker
     * that is still ending after stop() keeps running.
     */
    public boolean start() {
        if (mDetector == DETECTOR_UNAVAILABLE) {
            Log.e(TAG, "Detector type not set!");
            return false;
        }
        if (mAbsenceDetectionThread.isRunning()) {
            return false;
        }

        // changePreferences or addDetector may have registered them already.
        if (!mDetectorsRegistered) registerDetectors();
        mAbsenceDetectionThread.start();

        return true;
    }

    /**
     * The worker does not end at once, because its loop sees the stop flag only after its current
     * sleep of up to one period.
     */
    public void stop() {
        unregisterDetectors();
        mAbsenceDetectionThread.stop();
    }

    /**
     * Changes only the worker's timing; mPollingPeriodMS keeps its old value.
     */
    public void setPollingPeriod(long pollingPeriodMS) {
        /* TODO: we might want to check that the period value is valid */
        mAbsenceDetectionThread.setPeriod(pollingPeriodMS);
    }

    /**
     * Building a detector registers it: each sensor detector calls registerListener in its
     * constructor, and the touch detector posts its overlay window. Every detector gets the worker
     * as its callback target.
     */
    private void registerDetectors() {
        mDetectorsRegistered = true;
        if ((mDetector & DETECTOR_LIGHT_SENSOR) == DETECTOR_LIGHT_SENSOR) {
            mLightSensorDetector = new LightSensorDetector(mAbsenceDetectionThread);
        }
        if ((mDetector & DETECTOR_ACCELEROMETER) == DETECTOR_ACCELEROMETER) {
            mAccelerometerSensorDetector = new AccelerometerSensorDetector(mAbsenceDetectionThread);
        }
        if ((mDetector & DETECTOR_GYRO_SENSOR) == DETECTOR_GYRO_SENSOR) {
            mGyroSensorDetector = new GyroSensorDetector(mAbsenceDetectionThread);
        }
        if ((mDetector & DETECTOR_SCREEN_TOUCHES) == DETECTOR_SCREEN_TOUCHES) {

            mScreenTouchDetector = new ScreenTouchDetector(mAbsenceDetectionThread);
        }
    }

    /**
     * Calls unregisterDetector on every field that was ever set, because these fields are never
     * cleared; a failed overlay removal is caught and logged.
     */
    private void unregisterDetectors() {
        mDetectorsRegistered = false;
        if (mLightSensorDetector != null){
            mLightSensorDetector.unregisterDetector();
        }
        if (mAccelerometerSensorDetector != null) {
            mAccelerometerSensorDetector.unregisterDetector();
        }
        if (mGyroSensorDetector != null) {
            mGyroSensorDetector.unregisterDetector();
        }
        if (mScreenTouchDetector != null) {
            mScreenTouchDetector.unregisterDetector();
        }
    }

    /**
     * A simple sensor detector that can be extended
     */
    public abstract class SensorDetector implements SensorEventListener {
        /**
         * Receives the significant-change callbacks; here it is always the worker.
         */
        SensorDetectionListener mSensorDetectionListener;
        /**
         * Nanosecond timestamp of the last compared event; starting at 0 lets the first event
         * always pass the interval check.
         */
        long mPreviousTimeStamp;
        /**
         * Low-pass filtered values, null until the first event arrives.
         */
        float[] mSensorValues;
        /**
         * Baseline the next comparison is measured against, starting at zero on every axis.
         */
        float[] mPreviousSensorValue;
        /**
         * 500000 ns is half a millisecond, the least spacing between two comparisons.
         */
        long POLLING_INTERVAL_NS;
        /**
         * Per-axis change threshold, overwritten by each subclass constructor.
         */
        float SENSITIVITY;
        /**
         * Weight given to a new reading by the low-pass filter.
         */
        float ALPHA;

        SensorDetector(SensorDetectionListener userPresenceDetectionThread) {
            mSensorDetectionListener = userPresenceDetectionThread;
            mPreviousTimeStamp = 0;
            mPreviousSensorValue = new float[3];
            mPreviousSensorValue[0] = 0;
            mPreviousSensorValue[1] = 0;
            mPreviousSensorValue[2] = 0;
            POLLING_INTERVAL_NS = 500000;
            SENSITIVITY = 0.35f;
            ALPHA = 0.25f;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // On the first event the input array itself becomes the filter state, so the clone
            // keeps it apart from the event's array. Example with ALPHA 0.25: state 0 and reading
            // 4 give 0 + 0.25 * 4 = 1.
            mSensorValues = Utils.lowPass(event.values.clone(), mSensorValues, ALPHA);

            /* we check for a significant change on the mobile's sensor */
            if (event.timestamp - mPreviousTimeStamp > POLLING_INTERVAL_NS) {
                // Raw readings are compared here against the previously stored filtered values.
                if (Utils.sensorDataChanged(event.values, mPreviousSensorValue, SENSITIVITY)) {
                    mSensorDetectionListener.onSensorDetection();
                }
                // Cloned because lowPass rewrites mSensorValues in place; sharing the array would
                // make the baseline follow every later event.
                mPreviousSensorValue = mSensorValues.clone();
                mPreviousTimeStamp = event.timestamp;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        void unregisterDetector() {
            // The sensor subclasses all registered themselves with this same manager, so one call
            // removes the listener from its sensor.
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Static helpers shared by the sensor detectors.
     */
    public static class Utils {
        /* check if a difference greater than SENSITIVITY is detected on the supplied sensor values (currentValues[]) */
        static boolean sensorDataChanged(float[] currentValues, float[] previousValues, float SENSITIVITY) {
            boolean changed;
            // Reads exactly three elements, so both arrays need at least three values. Example
            // with SENSITIVITY 1.5: previous (0, 0, 9.8) and current (1.6, 0, 9.8) give true on
            // the first axis.
            changed = (Math.abs(previousValues[0] - currentValues[0]) > SENSITIVITY);
            changed |= (Math.abs(previousValues[1] - currentValues[1]) > SENSITIVITY);
            changed |= (Math.abs(previousValues[2] - currentValues[2]) > SENSITIVITY);

            return changed;
        }

        /* check if a difference greater than SENSITIVITY is detected on the supplied sensor value (currentValue) */
        static boolean sensorDataChanged(float currentValue, float previousValue, float SENSITIVITY) {
            // The test is strictly greater, so a difference exactly equal to SENSITIVITY counts as
            // no change.
            return (Math.abs(previousValue - currentValue) > SENSITIVITY);
        }

        /*
         * time smoothing constant for low-pass filter
         * 0 <= alpha <= 1 ; a smaller value basically means more smoothing
         */
        static float[] lowPass(float[] input, float[] output, float ALPHA) {
            // A null output means there is no state yet, so the input is returned unfiltered and
            // becomes the state.
            if (output == null)
                return input;

            for (int i = 0; i < input.length; i++) {
                // Updates output in place and returns that same array.
                output[i] = output[i] + ALPHA * (input[i] - output[i]);
            }
            return output;
        }
    }

    /**
     * Our accelerometer detector class
     */
    protected class AccelerometerSensorDetector extends SensorDetector {

        AccelerometerSensorDetector(SensorDetectionListener userPresenceDetectionThread) throws UnsupportedOperationException {
            super(userPresenceDetectionThread);
            // Set after super() so it replaces the base value of 0.35.
            SENSITIVITY = 1.5f;
            // registerDetectors builds this only after getAvailableDetector found the sensor.
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                throw new UnsupportedOperationException("Accelerometer is not available on device.");
            }
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Our gyroscope sensor detector class
     */
    protected class GyroSensorDetector extends SensorDetector  {

        GyroSensorDetector(SensorDetectionListener sensorDetectionListener) throws UnsupportedOperationException {
            super(sensorDetectionListener);
            // Equal to the base default, set again here.
            SENSITIVITY = 0.35f;
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
                throw new UnsupportedOperationException("Gyroscope is not available on device.");
            } else {
                Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                mSensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public class ScreenTouchDetector {
        private CustomView mCustomView;
        private WindowManager mWindowManager;
        private UserPresenceDetector.TouchDetectionListener mTouchDetectionListener;

        /**
         * The overlay is added through a main-looper Handler, so the window is added from the main
         * thread whichever thread builds the detector.
         */
        ScreenTouchDetector(UserPresenceDetector.TouchDetectionListener touchDetectionListener) {

            mTouchDetectionListener = touchDetectionListener;

            mCustomView = new CustomView(mContext);

            final int overlayType;
            // TYPE_APPLICATION_OVERLAY is the overlay type from Android 8.0 (API 26); earlier
            // releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                overlayType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            /* a full-width, one pixel high overlay that is notified about touches outside of it */
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    1,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);

            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                try {
                    // If addView throws, touches simply go undetected while the sensor sources
                    // keep working.
                    mWindowManager.addView(mCustomView, layoutParams);
                } catch (Exception ex) {
                    Log.e(TAG, "ScreenTouchDetector: " + ex.getMessage());
                }
            });
        }

        void unregisterDetector() {
            // Posted like the addView above, so it runs after it even when that has not run yet.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    mWindowManager.removeView(mCustomView);
                } catch (Exception e) {
                    Log.w(TAG, "WindowManager removeView exception!");
                }
            });
        }

        /**
         * Every event this view receives counts as presence, including outside touches reported
         * through FLAG_WATCH_OUTSIDE_TOUCH.
         */
        public class CustomView extends View {
            public CustomView(Context context) {
                super(context);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                mTouchDetectionListener.onTouchDetection();
                // Returning true consumes events that land on the one-pixel strip itself.
                return true;
            }
        }

    }

    /**
     * Our Light sensor detector class
     */
    protected class LightSensorDetector extends SensorDetector {

        LightSensorDetector(SensorDetectionListener userPresenceDetectionThread) throws UnsupportedOperationException {
            super(userPresenceDetectionThread);
            // Compared against raw light readings, since this subclass skips the smoothing.
            SENSITIVITY = 0.7f;
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                throw new UnsupportedOperationException("Light Sensor is not available on the device.");
            }
            Sensor lightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            mSensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * Overrides the base to use only values[0], the light level, with no low-pass filter.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {

            /* we check for a significant change on the mobile's sensor */
            if (event.timestamp - mPreviousTimeStamp > POLLING_INTERVAL_NS) {
                // Example with SENSITIVITY 0.7: a baseline of 10.0 and a reading of 10.5 count as
                // no change, while 11.0 does.
                if (Utils.sensorDataChanged(event.values[0], mPreviousSensorValue[0], SENSITIVITY)) {
                    mSensorDetectionListener.onSensorDetection();
                }
                // The raw reading becomes the next baseline.
                mPreviousSensorValue[0] = event.values[0];
                mPreviousTimeStamp = event.timestamp;
            }
        }
    }

    /**
     * Our main AbsenceDetectionThread which implements the SensorDetectionListener
     * and runs in the background until you call its stop() method.
     */
    protected class AbsenceDetectionThread implements Runnable, SensorDetectionListener, TouchDetectionListener {
        private UserPresenceDetector.UserInactivityDetectionListener mAbsenceDetectionListener;
        /**
         * Volatile because setPeriod writes it from the caller's thread while the loop reads it.
         */
        private volatile long mPeriodMS;
        /**
         * Written by sensor and touch callbacks on other threads and read by the loop.
         */
        private volatile long mLastUsedMS;
        /**
         * Used only by the loop thread.
         */
        private long mIdleTimeMS;
        private volatile boolean mIsRunning;
        /**
         * Set by stop(); the loop checks it once per period.
         */
        private volatile boolean mStop;

        AbsenceDetectionThread(long absencePeriodMS, UserPresenceDetector.UserInactivityDetectionListener absenceDetectionListener) {
            mPeriodMS = absencePeriodMS;
            mAbsenceDetectionListener = absenceDetectionListener;
            mStop = false;
        }

        @Override
        public void run() {
            // Starting the clock here gives a full idle period before the first possible report.
            resetIdleTime();
            mIsRunning = true;
            while (!mStop) {
                mIdleTimeMS = System.currentTimeMillis() - mLastUsedMS;

                // Example with a 5000 ms period and no events: at 5000 ms the idle time is 5000,
                // not above the period, so nothing happens. At about 10000 ms the listener fires,
                // and it fires again each period until an event resets the time.
                if (mIdleTimeMS > mPeriodMS) {
                    if (mAbsenceDetectionListener != null) {
                        mAbsenceDetectionListener.onUserInactivityDetection();
                    }
                }
                try {
                    // The same period sets the check rate, so a report comes between one and two
                    // periods after the last event.
                    Thread.sleep(mPeriodMS);
                } catch (InterruptedException e) {
                    // An interrupt only cuts this sleep short; the loop goes on unless mStop is
                    // set.
                    Log.w(TAG, "Thread.sleep exception!");
                }
            }

            // Synchronized with start(), so a concurrent start() either sees mIsRunning still true
            // and leaves the restart to this block, or runs afterwards and sees false.
            synchronized (this) {
                mIsRunning = false;
                // A start() after the last check of mStop found the loop still running.
                if (!mStop) start();
            }
        }

        /**
         * Called from the sensor and touch callbacks; locking on the worker serialises it with
         * setPeriod, start and stop.
         */
        synchronized void resetIdleTime() {
            mLastUsedMS = System.currentTimeMillis();
        }

        synchronized void setPeriod(long periodMS) {
            mPeriodMS = periodMS;
        }
        /**
         * Clearing mStop first means a call during the last sleep after stop() revives the loop
         * that is still running instead of creating a thread.
         */
        synchronized public void start() {
            mStop = false;
            if (!isRunning()) {
                // Set here, not only in run(), so a second start() before the thread runs starts
                // no second thread.
                mIsRunning = true;
                Thread thread = new Thread(this);
                thread.start();
            }
        }

        /**
         * Does not interrupt the sleeping thread.
         */
        synchronized void stop() {
            mStop = true;
        }
        /**
         * False once stop() was called, even while the loop still sleeps out its last period.
         */
        boolean isRunning() {
            return mIsRunning && !mStop;
        }

        /* so our AbsenceDetectionThread instance is the main class that also implements
         * the SensorDetectionListener and the TouchDetectionListener,
         * so it's job is the resetIdleTime is called every time the screen is getting touched
         * or when any of the available sensor has noticed a significant change.
         */
        @Override
        public void onSensorDetection() {
            resetIdleTime();
        }

        @Override
        public void onTouchDetection() {
            resetIdleTime();
        }
    }

    /* INTERFACES */

    /* Base callback for our main thread */
    public interface UserInactivityDetectionListener {
        /**
         * Called on the worker's thread, once per period for as long as the user stays absent.
         */
        void onUserInactivityDetection();
    }

    /* Internal callback called from each of the available sensors */
    public interface SensorDetectionListener {
        /**
         * Implemented by the worker; sensor detectors call it from their sensor callbacks.
         */
        void onSensorDetection();
    }

    /* Internal callback only for touches */
    public interface TouchDetectionListener {
        /**
         * Called from the overlay view's onTouchEvent.
         */
        void onTouchDetection();
    }
}
