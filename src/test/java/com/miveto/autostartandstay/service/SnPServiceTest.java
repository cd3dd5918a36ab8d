/*
 * Robolectric tests for the watchers of SnPService on a device prepared with the SnPTestDevice
 * helpers. Apps and settings are stored through DatabaseHandler, and switches go into the default
 * SharedPreferences. The service is created, and the test then sleeps or polls for the packages
 * started, so each sleep is chosen against the polling interval set for that test. Several tests
 * change the database or preferences while the service runs to check that it follows changes made
 * after it started.
 */
package com.miveto.autostartandstay.service;

import static com.miveto.autostartandstay.SnPTestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnPServiceTest {

    private ServiceController<SnPService> snp;

    @After
    public void tearDown() {
        // The notification test destroys the service itself, so it is destroyed here only if it
        // still reports running.
        if (SnPService.isRunning()) snp.destroy();
    }

    /**
     * Stores the polling interval, in milliseconds, in the settings row; the tests that call it do
     * so before creating the service.
     */
    private void interval(int ms) {
        DatabaseHandler db = new DatabaseHandler(ctx());
        Settings s = db.getSettings();
        s.srvc_interval = ms;
        db.updateSettings(s);
        db.close();
    }

    /** Kiosk, the persist app, and Video Player are installed; the service polls every 100 ms. */
    private void kioskPersistsBesideVideo() {
        install("com.example.kiosk", "Kiosk", Intent.CATEGORY_LAUNCHER);
        install("com.example.video", "Video Player", Intent.CATEGORY_LAUNCHER);
        interval(100);
        App kiosk = app("com.example.kiosk");
        kiosk.options.persist = true;
        // The persist flag is stored with the kiosk's App row, which is where the service reads
        // it.
        new DatabaseHandler(ctx()).addApp(kiosk);
    }

    /** O5 persist: the persist app is brought back over another app, but not over a whitelisted one. */
    @Test
    public void persistWatcherRelaunchesPersistAppAndSkipsWhitelisted() throws Exception {
        kioskPersistsBesideVideo();
        install("com.example.game", "Game", Intent.CATEGORY_LAUNCHER);
        // The whitelist switch is on and its data includes "Video Player", the label given to the
        // video app at install.
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putBoolean("dpref_persist_whitelist_status", true)
                .putString("dpref_persist_whitelist_data", "Music\u201a\u2017\u201aVideo Player").commit();
        // As the later assertions rely on, the first listed package is the one on top: here Video
        // Player covers the running kiosk.
        processes("com.example.video", "com.example.kiosk");

        snp = Robolectric.buildService(SnPService.class).create();
        // The persist watcher is already running when create returns.
        assertTrue(SnPService.isPersistWatcherTaskRunning());
        // 500 ms is five 100 ms polls; the kiosk is never started because the app on top is
        // whitelisted.
        Thread.sleep(500);
        assertFalse(startedPackages().contains("com.example.kiosk"));

        // Game is not whitelisted, so the next polls must relaunch the kiosk within 3 s.
        processes("com.example.game", "com.example.kiosk");
        assertTrue(waitForStart("com.example.kiosk", 3000).contains("com.example.kiosk"));
    }

    /** O5 stay: a stay app without a process is relaunched, then the app that was on top comes back. */
    @Test
    public void stayWatcherRelaunchesStayAppWithoutProcess() throws Exception {
        install("com.example.music", "Music", Intent.CATEGORY_LAUNCHER);
        install("com.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        install("com.example.game", "Game", Intent.CATEGORY_LAUNCHER);
        for (String pkg : new String[]{"com.example.music", "com.example.mail"}) {
            App a = app(pkg);
            a.options.stay = true;
            new DatabaseHandler(ctx()).addApp(a);
        }
        // Mail has a process and music has none, with Game on top.
        processes("com.example.game", "com.example.mail");

        snp = Robolectric.buildService(SnPService.class).create();
        List<String> started = waitForStart("com.example.game", 5000);
        // Music, the stay app without a process, must be the first package started; Game, which
        // was on top, is started after it.
        assertEquals("com.example.music", started.get(0));
        assertTrue(started.contains("com.example.game"));
        // Mail already had a process, so it is not relaunched.
        assertFalse(started.contains("com.example.mail"));
    }

    /** O5 notification: its Start and Stop buttons resolve to the helper service, which starts and stops the services. */
    @Test
    public void notificationButtonsReachHelperService() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putBoolean("dpref_service_notification_status", true)
                .putBoolean("dpref_service_notification_sticky", true).commit();
        snp = Robolectric.buildService(SnPService.class).create();
        // Both preferences are on, so the service shows a foreground notification, which is read
        // back here.
        Notification n = shadowOf(snp.get()).getLastForegroundNotification();
        // Two actions are expected, Start first and Stop second, in the order the intents are read
        // below.
        assertEquals(2, n.actions.length);
        Intent start = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Intent stop = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        for (Intent i : new Intent[]{start, stop}) {
            List<ResolveInfo> r = ctx().getPackageManager().queryIntentServices(i, 0);
            assertEquals(SnPServiceNotificationHelperService.class.getName(), r.get(0).serviceInfo.name);
        }

        ShadowApplication app = shadowOf(ctx());
        // Each getNextStoppedService call consumes one recorded stop, so the two asserts also fix
        // the order: SnPService first, then the listener.
        Robolectric.buildService(SnPServiceNotificationHelperService.class, stop).create().startCommand(0, 1);
        assertEquals(SnPService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(UserIntentListenerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // The shadow only records the stop requests, so the running service is destroyed here and
        // its queued work is drained.
        snp.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // The start intent must start the same two services in the same order.
        Robolectric.buildService(SnPServiceNotificationHelperService.class, start).create().startCommand(0, 2);
        assertEquals(SnPService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(UserIntentListenerService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    /** Persist moved to another app (off and on within one interval), then turned off: the old app is no longer
     *  brought back, and the screen-on wake lock is let go. */
    @Test
    public void persistMovedThenTurnedOff() throws Exception {
        install("com.example.kiosk", "Kiosk", Intent.CATEGORY_LAUNCHER);
        install("com.example.game", "Game", Intent.CATEGORY_LAUNCHER);
        interval(400);
        DatabaseHandler db = new DatabaseHandler(ctx());
        Settings s = db.getSettings();
        // Screen-on is set before the service starts, so it takes a wake lock, which is checked
        // after a short pause.
        s.pmode_scrn_on = true;
        db.updateSettings(s);
        App kiosk = app("com.example.kiosk"), game = app("com.example.game");
        kiosk.options.persist = true;
        db.addApp(kiosk);
        processes("com.example.kiosk");
        snp = Robolectric.buildService(SnPService.class).create();
        Thread.sleep(100);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The move is done between polls: persist is cleared on the kiosk and set on Game, and
        // Game is the only process.
        kiosk.options.persist = false;
        db.addOrUpdate(kiosk);
        game.options.persist = true;
        db.addApp(game);
        processes("com.example.game");
        // 1000 ms covers two full 400 ms polls, and the old persist app must not be started in
        // that time.
        Thread.sleep(1000);
        assertFalse(startedPackages().contains("com.example.kiosk"));

        game.options.persist = false;
        db.addOrUpdate(game);
        // Checked right after the update with no wait, once no app is marked persist any more.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The whitelist switched on while the service runs: a whitelisted app on top is left there. */
    @Test
    public void whitelistEnabledWhileRunning() throws Exception {
        kioskPersistsBesideVideo();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx());
        // The whitelist data is stored while the switch is still off, so it is off when the
        // service starts.
        p.edit().putString("dpref_persist_whitelist_data", "Video Player").commit();
        processes("com.example.kiosk");
        snp = Robolectric.buildService(SnPService.class).create();

        // Switched on only after create, so the running service must see the change to leave Video
        // Player on top.
        p.edit().putBoolean("dpref_persist_whitelist_status", true).commit();
        processes("com.example.video", "com.example.kiosk");
        Thread.sleep(500);
        assertFalse(startedPackages().contains("com.example.kiosk"));
    }
}
