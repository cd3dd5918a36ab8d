/*
 * Runs all monitor work on one single-thread scheduled executor. Receivers, the inactivity
 * callback and onCreate only post to it, so mPersistMonitorTask and mStayMonitorTask are read and
 * written on that thread alone. Each tick schedules its own next run with the interval read from
 * AndsySettings at that moment, so a changed interval takes effect from the following tick. The
 * persist loop ends when setPersistMonitorTask clears its future, because a tick reschedules only
 * while the field is set. The stay loop ends when it finds the stay monitor disabled. Preference
 * changes re-tune the UserPresenceDetector, whose inactivity callback starts the persist monitor.
 */
package com.miveto.autostartandstay.common.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miveto.autostartandstay.common.AppBroadcastReceiver;
import com.miveto.autostartandstay.common.room.AndsySettings;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.ui.AppNotification;
import com.miveto.autostartandstay.common.utils.UserPresenceDetector;
import com.miveto.autostartandstay.common.utils.fgchecker.detectors.LollipopDetector;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Foreground service with the AppNotification. It runs the persist monitor (brings the persist app
 * back to the front) and the stay monitor (relaunches the stay apps) at the AndsySettings
 * intervals, registers AppBroadcastReceiver for the broadcasts that only run-time receivers get,
 * and starts the persist monitor on user inactivity when that option is on.
 * The persist monitor follows the relayed actions key_start_persist_monitor_task and
 * key_stop_persist_monitor_task, and stores its state in andsyPersistMonitorTaskEnable; it starts
 * with the service when andsyPersistMonitorTaskAutostart is set.
 */
public class AndsyService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener,
        UserPresenceDetector.UserInactivityDetectionListener {

    private static final String TAG = AndsyService.class.getSimpleName();
    /**
     * These action strings are matched literally by senders such as AppMainOverviewModel's switch
     * handler, so changing them breaks that link.
     */
    public static final String KEY_START_PERSIST_MONITOR_TASK = "key_start_persist_monitor_task";
    public static final String KEY_STOP_PERSIST_MONITOR_TASK = "key_stop_persist_monitor_task";

    private AppConfigRepository mAppConfigRepository;
    private ScheduledExecutorService mExecutor;
    /**
     * Non-null exactly while the persist monitor runs. Each tick replaces it with the future of
     * the next tick.
     */
    private ScheduledFuture<?> mPersistMonitorTask;
    /**
     * Future of the next stay tick. It is set to null once a tick finds the stay monitor disabled.
     */
    private ScheduledFuture<?> mStayMonitorTask;
    private final AppBroadcastReceiver mAppBroadcastReceiver = new AppBroadcastReceiver();
    private SharedPreferences mSharedPreferences;
    private UserPresenceDetector mUserPresenceDetector;
    /**
     * The detectors and period last handed to the detector, kept so that unchanged options cause
     * no re-registration.
     */
    private int mInactivityDetectors;
    private int mInactivityPeriod;
    /**
     * True only after start() returned true, and stop() is called only while it is set.
     */
    private boolean mInactivityDetectorStarted;
    /** From screen off until the user is present again, the persist monitor brings nothing back. */
    private volatile boolean mScreenOff;

    /**
     * Runs on the main thread. Start and stop are posted to the executor so they never overlap a
     * running tick, while the screen flag is written directly because it is volatile.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KEY_START_PERSIST_MONITOR_TASK.equals(action)) {
                mExecutor.execute(() -> setPersistMonitorTask(true));
            } else if (KEY_STOP_PERSIST_MONITOR_TASK.equals(action)) {
                mExecutor.execute(() -> setPersistMonitorTask(false));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenOff = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenOff = false;
            }
        }
    };

    /**
     * onDestroy then shuts down the executor and removes the receivers, the listener and the
     * notification.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, AndsyService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not used, since all setup happens in onCreate; after the system restarts
        // the sticky service it may be null.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // setPersistMonitorTask later updates this notification ID and onDestroy cancels it.
        startForeground(AppNotification.NOTIFICATION_ID, AppNotification.createNotification(this));

        mAppConfigRepository = new AppConfigRepository(this);
        // Created before the local receiver is registered, because that receiver posts to it.
        mExecutor = Executors.newSingleThreadScheduledExecutor();

        IntentFilter localFilter = new IntentFilter(KEY_START_PERSIST_MONITOR_TASK);
        localFilter.addAction(KEY_STOP_PERSIST_MONITOR_TASK);
        localFilter.addAction(Intent.ACTION_SCREEN_OFF);
        localFilter.addAction(Intent.ACTION_USER_PRESENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, localFilter);

        registerAppBroadcastReceiver();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Applies the inactivity options already stored, since the listener reports only later
        // changes.
        updateInactivityDetector();

        // Settings are read on the executor. A missing row is replaced by a default AndsySettings,
        // which is used at once while its insert runs asynchronously.
        mExecutor.execute(() -> {
            AndsySettings settings = mAppConfigRepository.getAndsySettings();
            if (settings == null) {
                settings = new AndsySettings();
                mAppConfigRepository.insertAsync(settings);
            }
            // With autostart off this still stores enable as false. For example, a stored enable
            // of true becomes false on start, and the notification shows the monitor stopped.
            setPersistMonitorTask(settings.andsyPersistMonitorTaskAutostart);
            // The first stay tick runs after one full interval, not at once.
            if (settings.andsyStayMonitorTaskEnable)
                mStayMonitorTask = mExecutor.schedule(this::stayMonitorTick, settings.andsyStayMonitorTaskInterval, TimeUnit.MILLISECONDS);
        });
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks and interrupts a running one. After this, onUserInactivityDetection
        // returns early.
        mExecutor.shutdownNow();
        if (mInactivityDetectorStarted) mUserPresenceDetector.stop();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        // One call covers all four filters, because each was registered with the same receiver
        // object.
        unregisterReceiver(mAppBroadcastReceiver);
        stopForeground(true);
        AppNotification.cancelNotification(this);
        super.onDestroy();
    }

    /**
     * The actions that a manifest receiver does not get. The manifest filters of
     * AppBroadcastReceiver hold the others; no action is in both, so none is handled twice.
     */
    private void registerAppBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT,
                Intent.ACTION_HEADSET_PLUG, WifiManager.NETWORK_STATE_CHANGED_ACTION, ConnectivityManager.CONNECTIVITY_ACTION,
                Intent.ACTION_AIRPLANE_MODE_CHANGED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED})
            filter.addAction(action);
        registerAppBroadcastReceiver(filter);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // An intent that carries data matches only a filter listing its scheme. That is why each
        // data-carrying action gets its own filter with the scheme its intents use.
        packageFilter.addDataScheme("package");
        registerAppBroadcastReceiver(packageFilter);

        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addDataScheme("file");
        registerAppBroadcastReceiver(mediaFilter);

        IntentFilter providerFilter = new IntentFilter(Intent.ACTION_PROVIDER_CHANGED);
        providerFilter.addDataScheme("content");
        registerAppBroadcastReceiver(providerFilter);
    }

    private void registerAppBroadcastReceiver(IntentFilter filter) {
        // From API 33 a runtime receiver must say whether it is exported. RECEIVER_EXPORTED lets
        // broadcasts from other senders reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(mAppBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(mAppBroadcastReceiver, filter);
    }

    /**
     * Runs on the executor: starts or stops the persist monitor, stores its state and shows it in
     * the notification.
     */
    private void setPersistMonitorTask(boolean run) {
        // A start while running keeps the existing loop instead of adding a second one. A stop
        // with nothing running only updates the stored state and the notification. The first tick
        // runs with no delay.
        if (run && mPersistMonitorTask == null) {
            mPersistMonitorTask = mExecutor.schedule(this::persistMonitorTick, 0, TimeUnit.MILLISECONDS);
        } else if (!run && mPersistMonitorTask != null) {
            // No tick can be running here, since both share the one thread, so cancelling drops
            // only the queued next tick.
            mPersistMonitorTask.cancel(false);
            mPersistMonitorTask = null;
        }
        // Writes only on a difference. For example, starting with a stored enable of true and run
        // true leaves the row untouched.
        AndsySettings settings = mAppConfigRepository.getAndsySettings();
        if (settings != null && settings.andsyPersistMonitorTaskEnable != run) {
            settings.andsyPersistMonitorTaskEnable = run;
            mAppConfigRepository.updateAsync(settings);
        }
        // Shows run even when no settings row exists.
        AppNotification.updateNotification(this, run);
    }

    /** Brings the persist app back to the front when another app is there. */
    private void persistMonitorTick() {
        AppExtraConfig persistConfig = mAppConfigRepository.getPersistAppExtraConfig();
        // With the screen off or no persist app configured, the check is skipped but the loop
        // keeps rescheduling.
        if (persistConfig != null && !mScreenOff) {
            String foregroundApp = new LollipopDetector().getForegroundApp(this);
            if (foregroundApp != null && !foregroundApp.equals(persistConfig.appPackageName))
                launch(persistConfig.appPackageName);
        }
        AndsySettings settings = mAppConfigRepository.getAndsySettings();
        // Reschedules only while the monitor is still on, using 8000 ms when there is no settings
        // row.
        if (mPersistMonitorTask != null)
            mPersistMonitorTask = mExecutor.schedule(this::persistMonitorTick, settings == null ? 8000 : settings.andsyPersistMonitorTaskInterval, TimeUnit.MILLISECONDS);
    }

    /** Relaunches the stay apps that have no running process; the persist app is left to its monitor. */
    private void stayMonitorTick() {
        AndsySettings settings = mAppConfigRepository.getAndsySettings();
        // With no settings row the loop keeps running on the 8000 ms default; only a stored
        // disabled flag ends it.
        if (settings != null && !settings.andsyStayMonitorTaskEnable) {
            mStayMonitorTask = null;
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (AppExtraConfig stayConfig : mAppConfigRepository.getAllStayAppExtraConfigs()) {
            boolean running = stayConfig.persist;
            // A process counts only when its name equals the package name exactly. For example,
            // with stay apps A (persist) and B, and no process named B, only B is launched.
            if (processes != null)
                for (ActivityManager.RunningAppProcessInfo process : processes)
                    running |= process.processName.equals(stayConfig.appPackageName);
            if (!running) launch(stayConfig.appPackageName);
        }
        // Scheduled after the work above finishes, so one interval separates the end of one tick
        // from the start of the next.
        mStayMonitorTask = mExecutor.schedule(this::stayMonitorTick, settings == null ? 8000 : settings.andsyStayMonitorTaskInterval, TimeUnit.MILLISECONDS);
    }

    private void launch(String packageName) {
        // Null when the package has no launch activity or is not installed, in which case nothing
        // happens.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            Log.i(TAG, "Relaunching: " + packageName);
            // Needed to start an activity from a service context.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Matches every inactivity option key, such as dpref_service_inactivity_pref_light and
        // dpref_service_autostart_inactivity.
        if (key != null && key.startsWith("dpref_service_") && key.contains("inactivity"))
            updateInactivityDetector();
    }

    /**
     * Follows the inactivity options: the detector runs while dpref_service_autostart_inactivity is
     * on, with the chosen detectors and period.
     */
    private void updateInactivityDetector() {
        // The period is stored as text in seconds, so the default "5" gives 5000 ms.
        int period = Integer.parseInt(mSharedPreferences.getString("dpref_service_inactivity_pref_period", "5")) * 1000;
        int detectors = 0;
        if (mSharedPreferences.getBoolean("dpref_service_inactivity_pref_touches", false)) detectors |= UserPresenceDetector.DETECTOR_SCREEN_TOUCHES;
        // The motion option selects two detector bits at once.
        if (mSharedPreferences.getBoolean("dpref_service_inactivity_pref_motion", false)) detectors |= UserPresenceDetector.DETECTOR_ACCELEROMETER | UserPresenceDetector.DETECTOR_GYRO_SENSOR;
        if (mSharedPreferences.getBoolean("dpref_service_inactivity_pref_light", false)) detectors |= UserPresenceDetector.DETECTOR_LIGHT_SENSOR;

        // When the option is turned off, the detector object is kept with its last options, so
        // turning it on again only starts it.
        if (mSharedPreferences.getBoolean("dpref_service_autostart_inactivity", false)) {
            if (mUserPresenceDetector == null)
                mUserPresenceDetector = new UserPresenceDetector(this, period, this);
            // Only a change is handed on: each change re-registers the detectors and their overlay.
            if (detectors != mInactivityDetectors || period != mInactivityPeriod)
                mUserPresenceDetector.changePreferences(detectors, period);
            mInactivityDetectors = detectors;
            mInactivityPeriod = period;
            // The result of start() is kept, so a failed start is tried again on the next
            // inactivity option change.
            if (!mInactivityDetectorStarted)
                mInactivityDetectorStarted = mUserPresenceDetector.start();
        } else if (mUserPresenceDetector != null && mInactivityDetectorStarted) {
            mUserPresenceDetector.stop();
            mInactivityDetectorStarted = false;
        }
    }

    @Override
    public void onUserInactivityDetection() {
        // The detector's thread ends only after its current sleep, so it may call after onDestroy.
        if (mExecutor.isShutdown()) return;
        mExecutor.execute(() -> {
            // Checked on the executor, so an inactivity report while the monitor runs leaves the
            // stored state and the notification alone.
            if (mPersistMonitorTask == null) setPersistMonitorTask(true);
        });
    }
}
