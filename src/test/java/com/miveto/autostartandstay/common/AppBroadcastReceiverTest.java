/*
 * Tests how AppBroadcastReceiver handles system broadcasts, with an AndsyService created in setUp
 * so that receivers it registers are live. Each test stores AppIntentConfig rows through
 * AppConfigRepository on a worker thread and delivers a broadcast. It then advances the main
 * looper's clock and reads what the Robolectric shadows recorded: started activities, sent
 * broadcasts, the package moved to the background. Resetting before and after each test drops the
 * Room, WorkManager and startup singletons, so no rows or workers carry over between tests.
 */
package com.miveto.autostartandstay.common;

import static com.miveto.autostartandstay.common.AndsyTestSupport.app;
import static com.miveto.autostartandstay.common.AndsyTestSupport.background;
import static com.miveto.autostartandstay.common.AndsyTestSupport.deliver;
import static com.miveto.autostartandstay.common.AndsyTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.miveto.autostartandstay.SnPTestDevice;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.common.room.applist.AppInfo;
import com.miveto.autostartandstay.common.room.applist.AppListRepository;
import com.miveto.autostartandstay.common.service.AndsyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** System events reaching AppBroadcastReceiver, from the manifest or as registered by the running service. */
@RunWith(RobolectricTestRunner.class)
public class AppBroadcastReceiverTest {

    private ServiceController<AndsyService> service;
    private AppConfigRepository repository;

    @Before
    public void setUp() throws Exception {
        AndsyTestSupport.reset();
        repository = new AppConfigRepository(app());
        service = Robolectric.buildService(AndsyService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        AndsyTestSupport.reset();
    }

    /**
     * Gives the package a launcher activity, then inserts its config row on a worker thread, since
     * Room refuses the main thread. The label is always "App " plus the package name.
     */
    private void config(String packageName, int configType, int intent, int delay, String receiver, String action, String extra1) throws Exception {
        SnPTestDevice.launcher(packageName, Intent.CATEGORY_LAUNCHER);
        background(() -> {
            repository.insert(new AppIntentConfig("App " + packageName, packageName, configType, intent, delay, receiver, action, extra1));
            return null;
        });
    }

    /**
     * getNextStartedActivity consumes the most recent start first, so inserting each at index 0
     * restores start order; the queue is left empty.
     */
    private List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
            intents.add(0, intent);
        return intents;
    }

    /**
     * Intents without a component, such as the home intent, are listed by their action instead.
     */
    private List<String> startedPackages() {
        List<String> packages = new ArrayList<>();
        for (Intent intent : startedIntents())
            packages.add(intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getAction());
        return packages;
    }

    /**
     * Moves the looper clock forward, running tasks posted with delays up to ms.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void screenOnRunsEachConfigOfThatEventAfterItsDelay() throws Exception {
        // Only this row has a delay (1000), and the last row belongs to another event number, so
        // it must not run on screen on.
        config("com.example.start", 1, 21, 1000, "", "", "");
        config("com.example.stop", 3, 21, 0, "", "", "");
        config("com.example.bcast", 2, 21, 0, ".Receiver", "com.example.ACTION", "");
        config("com.example.other", 1, 22, 0, "", "", "");
        // Drops starts recorded while the packages were set up, so only starts caused by the
        // broadcast are counted.
        startedPackages();

        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        // At 400 ms the zero-delay rows have run: com.example.stop is in the background and the
        // broadcast is sent, while the 1000 ms start is still pending.
        idleFor(400);
        assertEquals("com.example.stop", shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        Intent broadcast = shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.example.ACTION".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(broadcast);
        // The relative receiver ".Receiver" is joined to its package to give
        // com.example.bcast.Receiver.
        assertEquals(new ComponentName("com.example.bcast", "com.example.bcast.Receiver"), broadcast.getComponent());
        assertTrue(startedPackages().isEmpty());

        idleFor(1000);
        // At 1400 ms the delayed start has run, and com.example.other was never started.
        assertEquals(List.of("com.example.start"), startedPackages());
    }

    @Test
    public void powerAndHeadsetEventsStartTheirOwnApps() throws Exception {
        config("com.example.power", 1, 10, 0, "", "", "");
        config("com.example.plug", 1, 6, 0, "", "", "");
        config("com.example.unplug", 1, 7, 0, "", "", "");

        deliver(new Intent(Intent.ACTION_POWER_CONNECTED));
        idleFor(400);
        // Each event starts only its own app; a plug with state 1 starts com.example.plug but not
        // com.example.unplug.
        assertEquals(List.of("com.example.power"), startedPackages());

        deliver(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idleFor(400);
        assertEquals(List.of("com.example.plug"), startedPackages());
    }

    @Test
    public void wifiConnectedStartsTheAppsWhoseSsidMatches() throws Exception {
        // The SSID "Home" matches, "Office" does not, and an empty SSID matches any network.
        config("com.example.home", 1, 4, 0, "", "", "Home");
        config("com.example.office", 1, 4, 0, "", "", "Office");
        config("com.example.any", 1, 4, 0, "", "", "");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        deliver(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        idleFor(1200);
        // Expected in this order: the matching SSID first, then the empty one.
        assertEquals(List.of("com.example.home", "com.example.any"), startedPackages());
    }

    @Test
    public void connectivityWithoutNetworkStatePermissionToastsAndRunsNothing() throws Exception {
        config("com.example.net", 1, 15, 0, "", "", "");
        // Without this permission the receiver shows the toast checked below and starts nothing.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(400);
        assertEquals("AndSY: ACCESS_NETWORK_STATE permission not granted! Abort.", ShadowToast.getTextOfLatestToast());
        assertTrue(startedPackages().isEmpty());
    }

    @Test
    public void bootLaunchesAndsyThenHomeThenTheBootConfigs() throws Exception {
        // The screen-on row must not run on boot, hence exactly three starts.
        config("com.example.boot", 1, 1, 0, "", "", "");
        config("com.example.screen", 1, 21, 0, "", "", "");

        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleFor(400);
        List<Intent> started = startedIntents();
        // First AndSY's own MainActivity, then home as a plain ACTION_MAIN without a component,
        // then the boot row's app.
        assertEquals(com.miveto.autostartandstay.ui.activity.MainActivity.class.getName(),
                started.get(0).getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.get(1).getAction()); // home
        assertEquals("com.example.boot", started.get(2).getComponent().getPackageName());
        assertEquals(3, started.size());
    }

    @Test
    public void packageRemovedDeletesItsRowsAndPackageAddedFillsTheAppList() throws Exception {
        // Seeds a config row and an app-list row for the package that will be removed.
        AppListRepository appList = new AppListRepository(app());
        background(() -> {
            repository.insert(new AppExtraConfig("Gone", "com.example.gone"));
            AppInfo info = new AppInfo();
            info.packageName = "com.example.gone";
            info.label = "Gone";
            appList.insert(info);
            return null;
        });
        // Robolectric joins a manifest receiver's filters into one without their data schemes, so
        // the intent names the receiver to reach it.
        deliver(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.gone"))
                .setClass(app(), AppBroadcastReceiver.class));
        // Removal is handled off the main thread, so both tables are polled until neither row
        // remains, for up to 20 s.
        assertTrue(waitFor(() -> background(() -> appList.getAppInfo("com.example.gone") == null
                && repository.getExtraConfig("Gone", "com.example.gone") == null)));

        // The app's WorkManager initialiser, as the manifest declares it
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
        // With the WorkManager initialiser in place, an added package gets its app-list row
        // filled.
        SnPTestDevice.launcher("com.example.added", Intent.CATEGORY_LAUNCHER);
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        assertTrue(waitFor(() -> background(() -> appList.getAppInfo("com.example.added") != null)));
        // Refilling the list does not bring back the removed package.
        assertNull(background(() -> appList.getAppInfo("com.example.gone")));
    }
}
