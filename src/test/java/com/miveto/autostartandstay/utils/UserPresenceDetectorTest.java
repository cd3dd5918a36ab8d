package com.miveto.autostartandstay.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPresenceDetectorTest {

    /** A device without a gyroscope is told so, not that the accelerometer is missing. */
    @Test
    public void missingGyroscopeIsNamed() {
        UserPresenceDetector d = new UserPresenceDetector(RuntimeEnvironment.getApplication(),
                UserPresenceDetector.DETECTOR_GYRO_SENSOR, 1000, () -> { });
        try {
            d.start();
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Gyroscope is not available on device.", e.getMessage());
        }
    }
}
