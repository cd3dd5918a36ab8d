/*
 * Turns system and app-private broadcasts into per-app actions that are stored in the config
 * database. onReceive hands each broadcast to a new worker thread. That thread maps the action,
 * and sometimes an extra or a live system query, to an intent code and passes it to handleIntent.
 * handleIntent loads every stored config whose intent code matches. For each match it posts a
 * launch, a kill or a targeted broadcast to the main looper after the config's delay plus 400 ms,
 * then sleeps 700 ms so matches are spaced apart. Boot actions first open this app's own launcher
 * activity and then the home screen, package events update the database, and a few actions are
 * relayed in-process through LocalBroadcastManager.
 */
package com.miveto.autostartandstay.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miveto.autostartandstay.common.containers.AppIntentConfigValues;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.common.room.applist.AppListRepository;
import com.miveto.autostartandstay.common.service.AndsyService;
import com.miveto.autostartandstay.common.utils.Tools;
import com.miveto.autostartandstay.common.utils.UserPermissions;
import com.miveto.autostartandstay.common.workmanager.Worker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class AppBroadcastReceiver extends BroadcastReceiver {

    final static String TAG = AppBroadcastReceiver.class.getSimpleName();
    /**
     * Added to every configured delay, and used as the pause between opening this app's launcher
     * activity and showing the home screen.
     */
    private final int IMPLICIT_START_DELAY_MS = 400;
    /**
     * Pause on the worker thread after each scheduled command, so three matching configs hold the
     * thread for about 2.1 s.
     */
    private final int DELAY_AFTER_EACH_CMD_MS = 700;
    /**
     * Static so the state outlives each receiver instance, and shared by every broadcast thread.
     * Starting true lets the first connected or disconnected broadcast through.
     */
    private static boolean WIFI_CONNECT_ALLOW = true;
    private static boolean WIFI_DISCONNECT_ALLOW = true;


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null action is dropped here, since the string switch below would throw on null.
        if(intent.getAction() == null) return;
        // The Thread.sleep calls in handleIntent and startAndsyServiceImplicitly run on this
        // thread, not on the main thread that delivers onReceive.
        new Thread(() -> {

            //init database
            AppConfigRepository appConfigRepository = new AppConfigRepository(context);
            // Only the package-removal case uses this repository.
            AppListRepository appListRepository = new AppListRepository(context);

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    // Any -1 that toAndsyIntent returns is rejected and logged by handleIntent.
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_SCREEN_OFF:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    // The in-process relay carries only the action; the original intent's extras
                    // are not copied.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
                    break;

                case Intent.ACTION_USER_PRESENT:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
                    break;

                case Intent.ACTION_HEADSET_PLUG:
                    // A missing extra yields -1, which falls to the default branch and is only
                    // logged.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0: //Headset is unplugged
                            handleIntent(AppIntentConfigValues.HEADSET_UNPLUG, context, appConfigRepository);
                            break;
                        case 1: //Headset is plugged
                            handleIntent(AppIntentConfigValues.HEADSET_PLUG, context, appConfigRepository);
                            break;
                        default:
                            Log.e(TAG, "AppBroadcastReceiver: ACTION_HEADSET_PLUG: Unknown!");
                            break;
                    }
                    break;

                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {

                        // Both flags flip before handleIntent runs, so a second connected
                        // broadcast arriving meanwhile is skipped. Each broadcast runs on its own
                        // thread, so the flags are checked and flipped under one lock.
                        synchronized (AppBroadcastReceiver.class) {
                            // For the sequence connected, connected, disconnected, the first fires
                            // WIFI_CONNECTED, the second is skipped because the connect flag is
                            // false, and the third fires WIFI_DISCONNECTED. handleIntent runs with
                            // the lock held, so other Wi-Fi broadcast threads wait through its 700
                            // ms sleeps.
                            if (networkInfo.isConnected() && WIFI_CONNECT_ALLOW) {
                                //Connected
                                WIFI_DISCONNECT_ALLOW = true;
                                WIFI_CONNECT_ALLOW = false;
                                handleIntent(AppIntentConfigValues.WIFI_CONNECTED, context, appConfigRepository);

                            } else if (!networkInfo.isConnected() && WIFI_DISCONNECT_ALLOW) {
                                //Disconnected
                                WIFI_DISCONNECT_ALLOW = false;
                                WIFI_CONNECT_ALLOW = true;
                                handleIntent(AppIntentConfigValues.WIFI_DISCONNECTED, context, appConfigRepository);
                            }
                        }

                    } else Log.w(TAG, "NetworkInfo null!");
                    break;

                case ConnectivityManager.CONNECTIVITY_ACTION:

                    //Get connectivity manager
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    //Check required permission
                    if (!UserPermissions.checkManifestPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                        Log.e(TAG, "android.permission.ACCESS_NETWORK_STATE not granted!");

                        // No toast on API 24 and 25. It is posted to the main looper because this
                        // worker thread has no looper for a Toast.
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                            new Handler(Looper.getMainLooper()).post(() ->
                                    Toast.makeText(context, "AndSY: ACCESS_NETWORK_STATE permission not granted! Abort.", Toast.LENGTH_LONG).show());

                        break;
                    }

                    // Stays false when there is no active network or its type is not Wi-Fi, mobile
                    // or Ethernet, so other types such as VPN also fire INTERNET_ON_DISCONNECTION.
                    boolean networkAvailable = false;
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        // These are separate ifs, but a network has one type, so at most one of
                        // the three events fires.
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            networkAvailable = true;
                            handleIntent(AppIntentConfigValues.INTERNET_ON_WIFI, context, appConfigRepository);
                        }
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            networkAvailable = true;
                            handleIntent(AppIntentConfigValues.INTERNET_ON_MOBILE, context, appConfigRepository);
                        }
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            networkAvailable = true;
                            handleIntent(AppIntentConfigValues.INTERNET_ON_ETHERNET, context, appConfigRepository);
                        }
                    }
                    if (!networkAvailable) {
                        //Network disconnected
                        handleIntent(AppIntentConfigValues.INTERNET_ON_DISCONNECTION, context, appConfigRepository);
                    }

                    break;

                case Intent.ACTION_PROVIDER_CHANGED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_MEDIA_MOUNTED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_PACKAGE_ADDED:
                    //Refresh app list database when new package was installed (Worker will handle it)
                    Worker.startUpdateAppListDbWorker(context);
                    break;

                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                    // The data URI has the form "package:com.example", so getSchemeSpecificPart
                    // yields "com.example".
                    if (intent.getData() != null) {
                        String packageName = intent.getData().getSchemeSpecificPart();
                        if (packageName != null) {
                            Log.i(TAG, "Package uninstall: " + packageName);
                            //Delete data from tables
                            appConfigRepository.deleteAsync(packageName);
                            appListRepository.deleteAsync(packageName);
                        }
                    }
                    break;

                case Intent.ACTION_MEDIA_EJECT:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_MEDIA_UNMOUNTED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_MEDIA_UNMOUNTABLE:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_MEDIA_REMOVED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_MEDIA_SCANNER_FINISHED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // Reads the current airplane state from the device rather than from an intent
                    // extra.
                    if (Tools.isAirplaneModeOn(context)) {
                        //Airplane mode enabled
                        handleIntent(AppIntentConfigValues.AIRPLANE_MODE_ON, context, appConfigRepository);
                    } else {
                        //Airplane mode disabled
                        handleIntent(AppIntentConfigValues.AIRPLANE_MODE_OFF, context, appConfigRepository);
                    }
                    break;

                case Intent.ACTION_POWER_CONNECTED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_POWER_DISCONNECTED:
                    handleIntent(AppIntentConfigValues.toAndsyIntent(action), context, appConfigRepository);
                    break;

                case Intent.ACTION_BOOT_COMPLETED:
                // The two quick-boot actions take the same path as a normal boot.
                case "android.intent.action.QUICKBOOT_POWERON":
                case "com.htc.intent.action.QUICKBOOT_POWERON":
                    //Start AndSY implicitly via its launch activity
                    startAndsyServiceImplicitly(context);
                    //Handle boot intents as a regular boot completed event
                    handleIntent(AppIntentConfigValues.toAndsyIntent(Intent.ACTION_BOOT_COMPLETED), context, appConfigRepository);
                    break;

                // Plain action strings, so a sender must use exactly these values to reach the
                // matching case.
                case "key_andsy_service_stop":
                    AndsyService.stop(context);
                    break;

                case "key_start_persist_monitor_task":
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
                    break;

                case "key_stop_persist_monitor_task":
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
                    break;

                default:
                    break;
            }

        }).start();
    }

    /**
     * Takes an intent code and runs on the broadcast's worker thread, blocking it 700 ms per
     * matching config. The actions themselves run later on the main looper, each capturing its own
     * config.
     */
    private void handleIntent(final int intentSelected, final Context context, final AppConfigRepository appConfigRepository) {

        if (intentSelected == -1) {
            Log.w(TAG, "handleIntent: No matching AndSY intent found!");
            return;
        }

        // Every config is loaded and filtered here on each call; an empty list means nothing
        // happens.
        List<AppIntentConfig> configList = appConfigRepository.getAllAppIntentConfigs();

        for (AppIntentConfig currentConfig : configList) {
            if (intentSelected == currentConfig.intent) {

                //WiFi connect intent only applies when the configured SSID matches
                //the connected one, or when no SSID is configured
                if (intentSelected == AppIntentConfigValues.WIFI_CONNECTED) {
                    // Android reports SSIDs in double quotes, so "\"Home\"" becomes Home before it
                    // is compared.
                    String connectedWifi = Tools.getConnectedWifiSSID(context);

                    if (connectedWifi.startsWith("\"") && connectedWifi.endsWith("\"")) {
                        connectedWifi = connectedWifi.substring(1, connectedWifi.length() - 1);
                    }

                    // An empty extra1 matches any network; otherwise it must equal the SSID
                    // exactly, so a config for Home is skipped on Office.
                    if (!(currentConfig.extra1.equals(connectedWifi) || currentConfig.extra1.equals(""))) {
                        //Matching wifi was not found --> skip this config
                        continue;
                    }
                }

                switch (currentConfig.configType) {
                    case AppIntentConfigValues.AUTOSTART: //Autostart
                        // A configured delay of 2000 ms schedules the launch 2400 ms after
                        // posting.
                        int startDelay = currentConfig.delay + IMPLICIT_START_DELAY_MS;
                        // The delay counts from posting, and each later match is posted 700 ms
                        // later, so equal-delay launches from one event run 700 ms apart.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            // Looked up when the action runs, so an app that has no launcher
                            // activity or was uninstalled by then is silently skipped.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(currentConfig.appPackageName);

                            if (launchIntent != null) {
                                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                                    Toast.makeText(context, "AndSY: Autostarting: " + currentConfig.appPackageName, Toast.LENGTH_SHORT).show();

                                Log.i(TAG, "AndSY: Autostarting: " + currentConfig.appPackageName);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(launchIntent);
                            }
                        }, startDelay);

                        // The sleep spaces out the posting of commands, not their completion; a
                        // long configured delay still overlaps later matches.
                        try {
                            Thread.sleep(DELAY_AFTER_EACH_CMD_MS);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "AppIntentConfigValues.AUTOSTART: Thread sleep error: " + e.getMessage());
                        }
                        break;

                    case AppIntentConfigValues.AUTOSTOP: //Autostop
                        // Uses the same delay rule as autostart, so a 0 ms delay kills the app 400
                        // ms after posting.
                        int stopDelay = currentConfig.delay + IMPLICIT_START_DELAY_MS;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                                Toast.makeText(context, "AndSY: Autostopping: " + currentConfig.appPackageName, Toast.LENGTH_SHORT).show();

                            Log.i(TAG, "AndSY: Autostopping: " + currentConfig.appPackageName);
                            Tools.killApp(context, currentConfig.appPackageName);

                        }, stopDelay);

                        try {
                            Thread.sleep(DELAY_AFTER_EACH_CMD_MS);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "AppIntentConfigValues.AUTOSTOP: Thread sleep error: " + e.getMessage());
                        }
                        break;

                    // The receiver class name is built by plain concatenation, so appPackageName
                    // "com.x" with broadcastReceiver ".MyReceiver" targets com.x.MyReceiver.
                    case AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER: //Send broadcast to receiver
                        int broadcastDelay = currentConfig.delay + IMPLICIT_START_DELAY_MS;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                                Toast.makeText(context, "AndSY: Sending broadcast to: " + currentConfig.appPackageName + currentConfig.broadcastReceiver + " with intent: " + currentConfig.broadcastReceiverIntent, Toast.LENGTH_SHORT).show();

                            Log.i(TAG, "AndSY: Sending broadcast to: " + currentConfig.appPackageName + currentConfig.broadcastReceiver + " with intent: " + currentConfig.broadcastReceiverIntent);

                            Intent broadcastIntent = new Intent(currentConfig.broadcastReceiverIntent);
                            // FLAG_INCLUDE_STOPPED_PACKAGES lets the explicit broadcast reach apps
                            // in the stopped state.
                            broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            broadcastIntent.setComponent(new ComponentName(currentConfig.appPackageName, currentConfig.appPackageName + currentConfig.broadcastReceiver));

                            // Runs on the main looper, so a failure is reported through a toast,
                            // Crashlytics and the log, and it does not escape into the looper.
                            try {
                                context.sendBroadcast(broadcastIntent);
                            } catch (Exception ex) {
                                Toast.makeText(context, "AndSY: Broadcast error: " + currentConfig.appPackageName + currentConfig.broadcastReceiver, Toast.LENGTH_SHORT).show();

                                FirebaseCrashlytics.getInstance().recordException(ex);
                                Log.e(TAG, "sendBroadcast error: " + ex.getMessage());
                            }

                        }, broadcastDelay);

                        try {
                            Thread.sleep(DELAY_AFTER_EACH_CMD_MS);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER: Thread sleep error: " + e.getMessage());
                        }
                        break;

                    // A config with an unknown type is logged and skipped, with no sleep, so the
                    // next match is handled at once.
                    default:
                        Log.e(TAG, "handleIntent: ConfigType not found!");
                        break;
                }
            }
        }
    }

    /**
     * Opens this app's own launcher activity so that its startup code runs, then brings the home
     * screen to the front. The caller's handleIntent waits for both sleeps here.
     */
    private void startAndsyServiceImplicitly(final Context context) {

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // Without a launch intent nothing is opened and there are no sleeps, so boot configs are
        // handled at once.
        if (launchIntent != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
            });

            try {
                // Gives the launcher activity 400 ms to start before the home intent is posted.
                Thread.sleep(IMPLICIT_START_DELAY_MS);
            } catch (InterruptedException e) {
                Log.e(TAG, "startAndsyServiceImplicitly: Sleep 1: Thread sleep error: " + e.getMessage());
            }

            //Send MainActivity to background by showing the home screen
            new Handler(Looper.getMainLooper()).post(() -> {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                // non-activity context.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(homeIntent);
                } catch (Exception e) {
                    Log.e(TAG, "startAndsyServiceImplicitly: startActivity() error: " + e.getMessage());
                }
            });

            try {
                // Waits 700 ms after the home intent before control returns to the boot case.
                Thread.sleep(DELAY_AFTER_EACH_CMD_MS);
            } catch (InterruptedException e) {
                Log.e(TAG, "startAndsyServiceImplicitly: Sleep 1: Thread sleep error: " + e.getMessage());
            }

        }
    }

}
