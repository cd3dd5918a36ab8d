/*
 * Robolectric tests for the detectors in UserIntentListenerService, using the SnPTestDevice
 * helpers for installs and running processes. Switches go into the default SharedPreferences and
 * the persist app into the database. The results are read from the start and stop requests that
 * the shadow application records. The local wait helper polls for one stop at a time, so
 * consecutive calls see the stops in the order they were made.
 */
package com.miveto.autostartandstay.service;

import static com.miveto.autostartandstay.SnPTestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UserIntentListenerServiceTest {

    private ServiceController<UserIntentListenerService> uil;

    @After
    public void tearDown() {
        // Destroyed only if still running, because the home test expects the listener to stop
        // itself.
        if (UserIntentListenerService.isRunning()) uil.destroy();
    }

    /**
     * Polls every 50 ms for the next recorded stop and returns null once ms has passed. Each found
     * intent is consumed, so a second call returns the next stop.
     */
    private static Intent waitForStopped(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent i;
        while ((i = shadowOf(ctx()).getNextStoppedService()) == null && System.currentTimeMillis() < end)
            Thread.sleep(50);
        return i;
    }

    /** With autostop-on-home, the home screen on top stops SnPService and the listener itself. */
    @Test
    public void homeDetectorStopsService() throws Exception {
        // A HOME-category app is the only process, so the home screen counts as being on top.
        install("com.example.launcher", "Launcher", Intent.CATEGORY_HOME);
        processes("com.example.launcher");
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putBoolean("key_stay_status", true)
                .putBoolean("dpref_service_autostop_onhome", true).commit();

        uil = Robolectric.buildService(UserIntentListenerService.class).create();
        // The first stop must come within 3 s and be SnPService; the listener's own stop must
        // follow within another second.
        Intent stopped = waitForStopped(3000);
        assertNotNull(stopped);
        assertEquals(SnPService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(UserIntentListenerService.class.getName(), waitForStopped(1000).getComponent().getClassName());
    }

    /** The manual-start detector stays off while stay and persist are off (no top app and no persist app must not
     *  count as a match), and starts the service once the persist app is on top. */
    @Test
    public void manualStartDetectorWaitsForPersistApp() throws Exception {
        install("com.example.kiosk", "Kiosk", Intent.CATEGORY_LAUNCHER);
        // Stay and persist are both off here and no app has a process, so neither side of the
        // match exists yet.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putBoolean("dpref_service_autostop_onhome", true)
                .putBoolean("dpref_service_autostart_manualStarted", true).commit();
        ShadowApplication app = shadowOf(ctx());

        uil = Robolectric.buildService(UserIntentListenerService.class).create();
        // Half a second with no start request shows that an empty top app and no persist app are
        // not treated as a match.
        Thread.sleep(500);
        assertNull(app.getNextStartedService());

        // Now the kiosk is on top and is marked persist, which the detector must see while it
        // runs.
        processes("com.example.kiosk");
        App kiosk = app("com.example.kiosk");
        kiosk.options.persist = true;
        new DatabaseHandler(ctx()).addApp(kiosk);
        // Polls for up to 2 s for the first recorded start, which must be SnPService.
        long end = System.currentTimeMillis() + 2000;
        Intent started;
        while ((started = app.getNextStartedService()) == null && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals(SnPService.class.getName(), started.getComponent().getClassName());
    }
}
