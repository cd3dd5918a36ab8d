/*
 * Checks that TVMainActivity's service toggle starts SnPService and then
 * UserIntentListenerService, and that a second click stops both. That second click starts nothing,
 * and its stop requests come through only after the main looper has advanced.
 */
package com.miveto.autostartandstay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miveto.autostartandstay.service.SnPService;
import com.miveto.autostartandstay.service.UserIntentListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TVMainActivityServiceToggleTest {

    /**
     * Gives the class name of an intent taken from the shadow's started or stopped queues.
     */
    private static String next(Intent i) {
        return i.getComponent().getClassName();
    }

    /** The TV screen's toggle starts SnPService and the listener, and a second click stops both (the stopping
     *  dialog itself is covered by TVMainActivityTest). */
    @Test
    public void toggleStartsAndStopsBothServices() {
        TVMainActivity activity = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());

        activity.findViewById(R.id.button_service_toggle).performClick();
        // The order matters: SnPService is queued first and the listener second.
        assertEquals(SnPService.class.getName(), next(app.getNextStartedService()));
        assertEquals(UserIntentListenerService.class.getName(), next(app.getNextStartedService()));
        // Creating both services makes them exist when the next click comes, so the toggle takes
        // its stopping path.
        ServiceController<SnPService> snp = Robolectric.buildService(SnPService.class).create();
        ServiceController<UserIntentListenerService> uil = Robolectric.buildService(UserIntentListenerService.class).create();

        activity.findViewById(R.id.button_service_toggle).performClick();
        assertNull(app.getNextStartedService());
        // The stop requests are posted with a delay and only appear after 250 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(SnPService.class.getName(), next(app.getNextStoppedService()));
        assertEquals(UserIntentListenerService.class.getName(), next(app.getNextStoppedService()));
        // Ends both services created here.
        snp.destroy();
        uil.destroy();
    }
}
