/*
 * Exercises the broadcast receivers on a Robolectric device: app and receiver configs are stored
 * through DatabaseHandler, the runtime receivers come from creating
 * RegisterBroadcastReceiversService, and deliver sends a system broadcast and runs the main
 * looper. The screen-on, power and Wi-Fi tests then check which packages were started, killed or
 * sent an explicit broadcast, sleeping past each configured delay. The boot test checks the
 * services started and the notification posted, and the package-removed test checks the persist
 * whitelist kept in preferences.
 */
package com.miveto.autostartandstay.utils;

import static com.miveto.autostartandstay.SnPTestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppOptions.AOIntent;
import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.service.FailSaveService;
import com.miveto.autostartandstay.service.RegisterBroadcastReceiversService;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.service.SnPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    /**
     * Holds the app and receiver configs the receivers read.
     */
    private DatabaseHandler db;
    /**
     * Shadow of the context's application; it records the broadcasts and service starts checked
     * below.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        db = new DatabaseHandler(ctx());
        app = shadowOf(ctx());
    }

    /**
     * Returns, without storing it, an app whose autostart is on with the given trigger, delay in
     * ms and SSID filter in extra_1.
     */
    private App autostart(String pkg, AOIntent trigger, int delay, String ssid) {
        App a = app(pkg);
        a.options.autostart.status = true;
        a.options.autostart.intent = trigger;
        a.options.autostart.delay = delay;
        a.options.autostart.extra.extra_1 = ssid;
        return a;
    }

    /**
     * Stores one broadcast-receiver entry for pkg. The parallel lists hold name, trigger, action,
     * delay and extra at the same index, and get(0) relies on this being the first entry of a
     * fresh App.
     */
    private void receiver(String pkg, AOIntent trigger, String action, String ssid) {
        App a = app(pkg);
        a.options.brcstRcvr.br_name.add(pkg + ".Receiver");
        a.options.brcstRcvr.br_as_intent.add(trigger);
        a.options.brcstRcvr.br_as_intent_action.add(action);
        a.options.brcstRcvr.br_as_delay.add(0);
        a.options.brcstRcvr.br_as_extra.add(a.options.brcstRcvr.new Extra());
        a.options.brcstRcvr.br_as_extra.get(0).extra_1 = ssid;
        db.addBrcstRcvr(a);
    }

    /** Receivers reached by the configured broadcasts, as "package/action". */
    private List<String> sentToReceivers() {
        // Only intents with an explicit component count, so the implicit system broadcasts sent by
        // deliver stay out of the list.
        List<String> sent = new ArrayList<>();
        for (Intent i : app.getBroadcastIntents())
            if (i.getComponent() != null) sent.add(i.getComponent().getPackageName() + "/" + i.getAction());
        return sent;
    }

    private void deliver(Intent intent) {
        ctx().sendBroadcast(intent);
        // Idling the main looper runs the registered receivers before deliver returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screen on reaches the runtime receiver; it launches the app set for it after its delay and kills the one set to stop. */
    @Test
    public void screenOnLaunchesAfterDelayAndKills() throws Exception {
        install("com.example.radio", "Radio", Intent.CATEGORY_LAUNCHER);
        install("com.example.charger", "Charger", Intent.CATEGORY_LAUNCHER);
        // Only radio matches screen on; charger waits for power connected and must not start.
        db.addApp(autostart("com.example.radio", AOIntent.ACTION_SCREEN_ON, 3000, ""));
        db.addApp(autostart("com.example.charger", AOIntent.ACTION_POWER_CONNECTED, 0, ""));
        App game = app("com.example.game");
        game.options.autostop.status = true;
        game.options.autostop.intent = AOIntent.ACTION_SCREEN_ON;
        db.addApp(game);
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(am).setTasks(Collections.singletonList(top));
        // Creating the service registers the runtime receivers, and destroying it later takes them
        // away.
        ServiceController<RegisterBroadcastReceiversService> rbr =
                Robolectric.buildService(RegisterBroadcastReceiversService.class).create();

        long t0 = System.currentTimeMillis();
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        // Under a second although radio has a 3000 ms delay, so the delay is not spent inside the
        // receiver call.
        assertTrue(System.currentTimeMillis() - t0 < 1000); // the receiver returns at once
        List<String> started = waitForStart("com.example.radio", 5000);
        assertTrue(System.currentTimeMillis() - t0 >= 3000);
        assertEquals(Collections.singletonList("com.example.radio"), started);
        // Robolectric's shadow records the package passed to killBackgroundProcesses; here it is
        // the autostop app.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        // With the service destroyed, a screen-on followed by a wait past the 3000 ms delay starts
        // nothing.
        rbr.destroy();
        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        Thread.sleep(3200);
        assertTrue(startedPackages().isEmpty());
    }

    /** Power connected sends the configured action to the receivers set for it, and to no other. */
    @Test
    public void powerConnectedBroadcastsToConfiguredReceivers() throws Exception {
        receiver("com.example.sync", AOIntent.ACTION_POWER_CONNECTED, "com.example.sync.START", "");
        // Backup is set for power disconnected and must receive nothing.
        receiver("com.example.backup", AOIntent.ACTION_POWER_DISCONNECTED, "com.example.backup.START", "");
        Robolectric.buildService(RegisterBroadcastReceiversService.class).create();

        deliver(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Gives the receiver time to send before the explicit broadcasts are counted.
        Thread.sleep(2300);
        assertEquals(Collections.singletonList("com.example.sync/com.example.sync.START"), sentToReceivers());
    }

    /** Wi-Fi connected honours each SSID filter; an SSID the system reports unquoted (hex) matches the receiver's filter too. */
    @Test
    public void wifiConnectedHonoursSsidFilter() throws Exception {
        install("com.example.home", "Home", Intent.CATEGORY_LAUNCHER);
        install("com.example.office", "Office", Intent.CATEGORY_LAUNCHER);
        WifiInfo info = new WifiInfo.Builder().setSsid(new byte[]{(byte) 0xc3, 0x28, (byte) 0xa0}).build();
        // The shadow reports this SSID without quotes, so filters stored as c328a0 must match that
        // form.
        assertEquals("c328a0", info.getSSID());
        shadowOf((WifiManager) ctx().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // One app and one receiver filter on the connected SSID; the other pair names Office and
        // must stay idle.
        db.addApp(autostart("com.example.home", AOIntent.ACTION_WIFI_CONNECTED, 0, "c328a0"));
        db.addApp(autostart("com.example.office", AOIntent.ACTION_WIFI_CONNECTED, 0, "Office"));
        receiver("com.example.sync", AOIntent.ACTION_WIFI_CONNECTED, "com.example.sync.START", "c328a0");
        receiver("com.example.mail", AOIntent.ACTION_WIFI_CONNECTED, "com.example.mail.START", "Office");
        Robolectric.buildService(RegisterBroadcastReceiversService.class).create();

        // The connected Wi-Fi NetworkInfo travels in the state-changed broadcast the receiver acts
        // on.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        deliver(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        Thread.sleep(4800);
        assertEquals(Collections.singletonList("com.example.home"), startedPackages());
        assertEquals(Collections.singletonList("com.example.sync/com.example.sync.START"), sentToReceivers());
    }

    /** O7 boot: the manifest receiver starts the remote control (when enabled), the runtime receivers and the
     *  fail-safe service, posts the sticky notification; the fail-safe service restarts what was running. */
    @Test
    public void bootStartsServicesTheSettingsAskFor() {
        Settings s = db.getSettings();
        // Remote control on in the database, plus prefs: notification on and sticky, SnP service
        // on, user-intent listener off.
        s.rc_en = true;
        db.updateSettings(s);
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putBoolean("dpref_service_notification_status", true)
                .putBoolean("dpref_service_notification_sticky", true)
                .putBoolean(SnPService.PreferencesKeys.KEY_SNP_SERVICE_STATUS, true)
                .putBoolean("key_userintentlistener_service", false).commit();

        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> services = new ArrayList<>();
        Intent i;
        // Drains every queued start, keeping this package's services in order; draining also
        // leaves the queue empty for the fail-safe check below.
        while ((i = app.getNextStartedService()) != null)
            if (i.getComponent().getClassName().startsWith("com.miveto.autostartandstay.service.")) services.add(i.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList(RemoteControlService.class.getName(),
                RegisterBroadcastReceiversService.class.getName(), FailSaveService.class.getName()), services);
        // The sticky notification is posted under the shared notification id.
        assertNotNull(shadowOf((android.app.NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(HelperFunctions.NOTIFICATION_ID));

        // The fail-safe service starts SnPService, which the prefs mark as running, and nothing
        // else.
        Robolectric.buildService(FailSaveService.class).create().startCommand(0, 1);
        assertEquals(SnPService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
    }

    /** Uninstalling a whitelisted app takes its title off the persist whitelist and keeps the others. */
    @Test
    public void packageRemovedDropsItsWhitelistEntry() {
        install("com.example.gone", "Gone", null);
        install("com.example.kept", "Kept", null);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx());
        // Two titles joined by the whitelist's separator; after removal only Kept must remain,
        // with no separator.
        prefs.edit().putString("dpref_persist_whitelist_data", "Gone\u201a\u2017\u201aKept").commit();
        shadowOf(ctx().getPackageManager()).removePackage("com.example.gone");

        // setClass makes the broadcast explicit so it reaches the manifest receiver; the package
        // is already gone from the package manager.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")).setClass(ctx(), MyBroadcastReceiver.class));
        assertEquals("Kept", prefs.getString("dpref_persist_whitelist_data", ""));
    }
}
