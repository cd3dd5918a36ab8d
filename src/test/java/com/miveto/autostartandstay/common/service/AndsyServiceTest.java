/*
 * Tests AndsyService's foreground notification, its persist monitor and its inactivity start
 * through Robolectric shadows. These shadows stand in for the notification, usage-stats, app-ops
 * and window managers. The service updates the notification and its settings asynchronously, so
 * assertions poll them with waitFor and read settings on a worker thread. Resetting before and
 * after each test drops the shared singletons, and tearDown destroys any service a test left
 * running.
 */
package com.miveto.autostartandstay.common.service;

import static com.miveto.autostartandstay.common.AndsyTestSupport.app;
import static com.miveto.autostartandstay.common.AndsyTestSupport.awaitReceiverThreads;
import static com.miveto.autostartandstay.common.AndsyTestSupport.background;
import static com.miveto.autostartandstay.common.AndsyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.miveto.autostartandstay.SnPTestDevice;
import com.miveto.autostartandstay.common.AndsyTestSupport;
import com.miveto.autostartandstay.common.room.AndsySettings;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.ui.AppNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;


@RunWith(RobolectricTestRunner.class)
public class AndsyServiceTest {

    private AppConfigRepository repository;
    private ServiceController<AndsyService> service;

    @Before
    public void setUp() {
        AndsyTestSupport.reset();
        repository = new AppConfigRepository(app());
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        AndsyTestSupport.reset();
    }

    /**
     * The notification posted under AppNotification.NOTIFICATION_ID, or null if none is shown.
     */
    private Notification shownNotification() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(AppNotification.NOTIFICATION_ID);
    }

    /**
     * True only when a notification is shown and its action titles equal the given ones in count
     * and order. A false result inside waitFor just means the next poll tries again.
     */
    private boolean buttonsAre(String... titles) {
        Notification notification = shownNotification();
        if (notification == null || notification.actions == null || notification.actions.length != titles.length) return false;
        for (int i = 0; i < titles.length; i++)
            if (!titles[i].equals(notification.actions[i].title.toString())) return false;
        return true;
    }

    /**
     * Sends the PendingIntent of each action with this title. It then runs the main looper and
     * joins the receiver's worker threads, so the click is handled before the next assertion.
     */
    private void click(String title) throws Exception {
        for (Notification.Action action : shownNotification().actions)
            if (title.equals(action.title.toString())) action.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        awaitReceiverThreads();
    }

    private AndsySettings settings() throws Exception {
        return background(() -> repository.getAndsySettings());
    }

    @Test
    public void notificationButtonsStartAndStopThePersistMonitorAndStopTheService() throws Exception {
        service = Robolectric.buildService(AndsyService.class).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(waitFor(() -> buttonsAre("Start persist monitor", "Stop service")));
        // The settings row is written asynchronously after creation.
        assertTrue(waitFor(() -> settings() != null));

        click("Start persist monitor");
        // Once the monitor runs, its stop button replaces both buttons, and the stored flag turns
        // on.
        assertTrue(waitFor(() -> buttonsAre("Stop persist monitor")));
        assertTrue(waitFor(() -> settings().andsyPersistMonitorTaskEnable));

        click("Stop persist monitor");
        assertTrue(waitFor(() -> buttonsAre("Start persist monitor", "Stop service")));
        assertTrue(waitFor(() -> !settings().andsyPersistMonitorTaskEnable));

        click("Stop service");
        // "Stop service" is recorded as a stop of AndsyService itself.
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(AndsyService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void persistMonitorBringsThePersistAppBackWhenAnotherAppIsInFront() throws Exception {
        SnPTestDevice.launcher("com.example.kiosk", Intent.CATEGORY_LAUNCHER);
        AppExtraConfig kiosk = new AppExtraConfig("Kiosk", "com.example.kiosk", false, true);
        AndsySettings settings = new AndsySettings();
        settings.andsyPersistMonitorTaskAutostart = true;
        settings.andsyPersistMonitorTaskInterval = 100;
        background(() -> {
            repository.insert(kiosk);
            return null;
        });
        // Settings are inserted asynchronously, unlike the config row, so the test waits for them
        // to appear.
        repository.insertAsync(settings);
        assertTrue(waitFor(() -> settings() != null));
        // Allows usage-stats access for this app's uid, so the service can query the foreground
        // events below.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usageStats = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // The kiosk app moved to the front 2 s ago, so it is the latest app in front and the
        // monitor starts nothing.
        shadowOf(usageStats).addEvent("com.example.kiosk", System.currentTimeMillis() - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);

        service = Robolectric.buildService(AndsyService.class).create();
        assertTrue(waitFor(() -> buttonsAre("Stop persist monitor")));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // A later move of another app puts it in front, and the monitor is then expected to start
        // com.example.kiosk again.
        shadowOf(usageStats).addEvent("com.example.other", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertTrue(waitFor(() -> {
            Intent started = shadowOf(app()).getNextStartedActivity();
            return started != null && "com.example.kiosk".equals(started.getComponent().getPackageName());
        }));
    }

    @Test
    public void inactivityStartsThePersistMonitorAndStopRemovesTheTouchOverlay() throws Exception {
        service = Robolectric.buildService(AndsyService.class).create();
        assertTrue(waitFor(() -> buttonsAre("Start persist monitor", "Stop service")));
        // Turns on the touch detector and the inactivity autostart with a period of "6".
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("dpref_service_inactivity_pref_touches", true)
                .putString("dpref_service_inactivity_pref_period", "6")
                .putBoolean("dpref_service_autostart_inactivity", true).commit();
        // Before the overlay is added: another detector, then the option off and on again
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("dpref_service_inactivity_pref_motion", true).commit();
        // Switching the option off and on before the overlay exists must still leave exactly one
        // overlay view, as checked below.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("dpref_service_autostart_inactivity", false).commit();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("dpref_service_autostart_inactivity", true).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The monitor has not started yet, since the inactivity period has not passed.
        assertTrue(buttonsAre("Start persist monitor", "Stop service"));
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());

        // With no touches through the period, the inactivity start turns the monitor on.
        assertTrue(waitFor(() -> buttonsAre("Stop persist monitor")));

        service.destroy();
        // Cleared so tearDown does not destroy the service a second time.
        service = null;
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the service removed the touch overlay from the window manager.
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
    }
}
