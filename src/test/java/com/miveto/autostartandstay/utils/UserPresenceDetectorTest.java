/*
 * Robolectric tests for two parts of the code. UserPresenceDetector.start must throw an
 * UnsupportedOperationException whose message names the gyroscope when none is present.
 * UserIntentListenerService is driven only by shared-preference writes after creation, and it must
 * keep exactly one touch overlay when the inactivity preference is switched off and on again. It
 * must keep none once that preference is off, including after the touches preference was toggled
 * while inactivity was off. Overlays are counted through the Robolectric shadow of the window
 * manager.
 */
package com.miveto.autostartandstay.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miveto.autostartandstay.service.UserIntentListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class UserPresenceDetectorTest {

    /** A device without a gyroscope is told so, not that the accelerometer is missing. */
    @Test
    public void missingGyroscopeIsNamed() {
        // Robolectric's sensor manager has no sensors unless a test adds them, so this detector
        // cannot find its gyroscope. The callback does nothing; only the exception from start
        // matters here.
        UserPresenceDetector d = new UserPresenceDetector(RuntimeEnvironment.getApplication(),
                UserPresenceDetector.DETECTOR_GYRO_SENSOR, 1000, () -> { });
        try {
            d.start();
            // This line runs only if start returns normally, which fails the test.
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Gyroscope is not available on device.", e.getMessage());
        }
    }

    private int overlays() {
        // Number of views added to the application's window manager; the test takes this count as
        // the number of touch overlays.
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews().size();
    }

    /** "Autostart on inactivity" turned off and on within one period, or on after touches were ticked
     *  while it was off, shows one touch overlay, and off removes it. */
    @Test
    public void inactivityOffAndOnKeepsOneTouchOverlay() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These preferences are written before the service is created, so it sees them from the
        // start.
        prefs.edit().putBoolean("dpref_service_autostop_onhome", true).putBoolean("dpref_service_inactivity_pref_touches", true)
                .putString("dpref_service_inactivity_pref_period", "1").commit();
        // Only create() is run. Everything after this point is triggered by preference writes.
        ServiceController<UserIntentListenerService> service = Robolectric.buildService(UserIntentListenerService.class).create();
        String inactivity = "dpref_service_autostart_inactivity";
        // On, off, then on again within one period must leave exactly one overlay, not one for
        // each time it was enabled.
        prefs.edit().putBoolean(inactivity, true).commit();
        prefs.edit().putBoolean(inactivity, false).commit();
        prefs.edit().putBoolean(inactivity, true).commit();
        assertEquals(1, overlays());

        prefs.edit().putBoolean(inactivity, false).commit();
        // Waits 1.5 seconds, so the toggles that follow happen after that wait while inactivity is
        // still off.
        Thread.sleep(1500);
        prefs.edit().putBoolean("dpref_service_inactivity_pref_touches", false).commit();
        prefs.edit().putBoolean("dpref_service_inactivity_pref_touches", true).commit();
        prefs.edit().putBoolean(inactivity, true).commit();
        prefs.edit().putBoolean(inactivity, false).commit();
        // The touches preference was re-enabled while inactivity was off, then inactivity was
        // turned on and off. That sequence must leave no overlay behind.
        assertEquals(0, overlays());
        // Destroys the service so that it does not outlive the test.
        service.destroy();
    }
}
