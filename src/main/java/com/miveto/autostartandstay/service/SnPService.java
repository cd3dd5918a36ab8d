/*
 * A long-running service that drives two periodic watchers from preference flags. The persist
 * watcher keeps one stored package in the foreground and relaunches it whenever another app is on
 * top, unless that app's label is whitelisted. The stay watcher launches each listed app marked
 * stay whose process is missing, then brings back the app that was on top. Each watcher runs on
 * its own Timer every INTERVAL ms; start methods set a running flag under a lock, and stop methods
 * only clear it, so a task cancels itself on its next tick. onCreate starts the watchers whose
 * status keys are set, and onSharedPreferenceChanged then starts, stops or restarts them and
 * updates the whitelist, notification and error-dialog options. Static accessors report the live
 * instance's state through mSelf.
 */
package com.miveto.autostartandstay.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SnPService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The live instance, read by the static accessors and used by the timer tasks as a Context. It
     * is null before onCreate and after onDestroy, and the accessors then report false or 0.
     */
    private static SnPService mSelf = null; // Self reference
    /*
     * Counters
     */
    public static int persistTaskCount = 0;
    /**
     * persistTaskCount and stayTaskCount count started persist and stay tasks. Each is incremented only after a
     * start passes its flag check, and decremented only when a running flag is cleared.
     */
    public static int stayTaskCount = 0;

    /**
     * Set true in onCreate and on every watcher tick, and false in onDestroy.
     */
    protected boolean RUNNING = false; // Whether the service is running
    /**
     * Zero, so the first tick of a newly scheduled watcher runs at once.
     */
    private int INITIAL_DELAY = 0; // Delay before the first run
    /**
     * The default is 5000 ms; onCreate replaces it with srvc_interval before any watcher is
     * scheduled. It is both the Timer period and the base of the restart delay.
     */
    protected int INTERVAL = 5000; // Interval between tasks
    /**
     * True while the persist watcher should keep running. Timer threads read it each tick, so it
     * is volatile, and start and stop change it under mPersistWatcherTaskLock.
     */
    protected volatile boolean mPersistWatcherTask;
    protected volatile boolean mStayWatcherTask;

    /**
     * Read by the persist task under mWhitelistStatusLock and written under the same lock by the
     * preference listener.
     */
    private boolean mWhitelistStatus;
    private boolean mClearCrashDialog;
    private boolean mClearANRDialog;
    /**
     * Holds application labels, not package names, which are compared with the label of the
     * foreground app. It is replaced as a whole under mWhitelistLock.
     */
    private ArrayList<String> mWhitelist;
    private Settings mSettings;
    /**
     * A screen-dim wake lock, acquired by the persist task only when pmode_scrn_on is set.
     */
    private PowerManager.WakeLock mWakeLock;
    // The timers of the last started tasks, cancelled when a task is started again
    private Timer mPersistWatcherTimer;
    private Timer mStayWatcherTimer;
    /*
     * Control flags for the watcher tasks to prevent resuming them when they're paused
     */
    private volatile boolean mStayWatcherTaskUnlock;
    /**
     * The start methods return without doing anything unless the matching flag is true, so every
     * caller sets it just before calling start.
     */
    private volatile boolean mPersistWatcherTaskUnlock;

    /*
     * Object lock so we can synchronize writings
     */
    private Object mPersistWatcherTaskLock = new Object();
    private Object mStayWatcherTaskLock = new Object();
    private Object mWhitelistLock = new Object();
    private Object mWhitelistStatusLock = new Object();

    /**
     * Cached so that onDestroy can decide whether to leave a sticky notification behind after the
     * service stops.
     */
    private boolean isNotificationSticky;
    private boolean hasNotification;

    public static boolean isRunning() {
        return mSelf == null ? false : mSelf.RUNNING;
    }

    public static boolean isPersistWatcherTaskRunning() {
        return mSelf == null ? false : mSelf.mPersistWatcherTask;
    }

    public static boolean isStayWatcherTaskRunning() {
        return mSelf == null ? false : mSelf.mStayWatcherTask;
    }

    /**
     * Returns the configured tick period in ms, or 0 when no instance exists.
     */
    public static int SnPServiceInterval() {
        return mSelf == null ? 0 : mSelf.INTERVAL;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, and onCreate then restarts the
        // watchers from the stored flags.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so the static accessors and the timer tasks started below see this instance.
        mSelf = this;
        RUNNING = true;

        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is registered before the status writes below, but it has no branch for the
        // status key, so those writes reach only other listeners.
        mPref.registerOnSharedPreferenceChangeListener(this);

        // Write false then true so listeners always see a change
        mPref.edit().putBoolean(SnPService.PreferencesKeys.KEY_SNP_SERVICE_STATUS, false).commit();
        mPref.edit().putBoolean(SnPService.PreferencesKeys.KEY_SNP_SERVICE_STATUS, true).commit();

        // The whitelist data is parsed only when the whitelist is enabled; otherwise an empty list
        // is used until the listener loads it.
        mWhitelistStatus = mPref.getBoolean("dpref_persist_whitelist_status", false);
        if (mWhitelistStatus) {
            mWhitelist = getWhitelist(mPref);
        } else {
            mWhitelist = new ArrayList<>();
        }

        // Retrieve preferences
        DatabaseHandler db = new DatabaseHandler(this);
        // Settings are read once. The persist task keeps using the pmode_scrn_on value read here,
        // and INTERVAL stays fixed for the life of the service.
        mSettings = db.getSettings();
        db.close();

        // Process preferences
        INTERVAL = mSettings.srvc_interval;

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // The lock is created here but is only acquired by the persist task, and only while a
        // package is set and pmode_scrn_on is true.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AndSY");

        // Start appropriate tasks if needed
        if (mPref.getBoolean(PreferencesKeys.KEY_STAY_STATUS, false)) {
            // The unlock flag must be set before the call, or startStayWatcherTask returns without
            // scheduling anything.
            mStayWatcherTaskUnlock = true;
            startStayWatcherTask();
        }
        if (mPref.getBoolean(PreferencesKeys.KEY_PERSIST_STATUS, false)) {
            mPersistWatcherTaskUnlock = true;
            startPersistWatcherTask();
        }

        isNotificationSticky = mPref.getBoolean("dpref_service_notification_sticky", false);
        hasNotification = mPref.getBoolean("dpref_service_notification_status", false);
        if (hasNotification) {
            if (isNotificationSticky) {
                // onDestroy posts a sticky notification when both flags are set, so it is
                // cancelled here before the service posts its own.
                HelperFunctions.getInstance().cancelStickyNotification(this);
                HelperFunctions.getInstance().createNotification(this, true);
            } else {
                HelperFunctions.getInstance().createNotification(this, false);
            }
        }

        mClearCrashDialog = mPref.getBoolean("dpref_system_error_dialogs_crash", false);
        mClearANRDialog = mPref.getBoolean("dpref_system_error_dialogs_anr", false);

        // The toast is posted to the main Looper, so it appears after onCreate returns.
        ToastServiceStarted();
    }

    /**
     * Splits the stored string on a fixed separator into a new mutable list. TextUtils.split
     * returns an empty array for an empty string, so missing data gives an empty whitelist.
     */
    private ArrayList<String> getWhitelist(SharedPreferences pref) {
        // Whitelisted app titles are stored as one delimited string
        String[] titles = TextUtils.split(pref.getString("dpref_persist_whitelist_data", ""), "‚‗‚");
        return new ArrayList<>(Arrays.asList(titles));
    }

    /**
     * The check-and-set under the lock lets only one caller pass while the task is marked running.
     * The persisted package name is read once here, so the running task keeps that value until it
     * is stopped and started again.
     */
    private void startPersistWatcherTask() {
        synchronized (mPersistWatcherTaskLock) {
            if (!mPersistWatcherTask && mPersistWatcherTaskUnlock) {
                mPersistWatcherTask = true;
            } else {
                return;
            }
        }

        persistTaskCount++;

        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        DatabaseHandler db = new DatabaseHandler(this);
        final String persistPackagename = db.getPersistPackagename();
        db.close();

        // Runs on the Timer's own thread, not the main thread, and starts activities through the
        // service Context.
        TimerTask task = new TimerTask() {
        @Override
        public void run() {
            synchronized (mPersistWatcherTaskLock) {
                // A cleared flag is only noticed here, so a stopped task runs at most one more
                // partial tick before it cancels its Timer.
                if (!mPersistWatcherTask) {
                    // Stop the task
                    cancel();
                    return;
                }
            }

            RUNNING = true;
            // With no package stored, a tick does nothing except release the wake lock when
            // pmode_scrn_on is set.
            if (!persistPackagename.equals("")) {
                // Only error entries for the persisted package are handled. A crashed process is
                // killed through killApp, and a process that is not responding is force-stopped by
                // running am through su; an IOException from exec is only printed.
                if (mClearCrashDialog || mClearANRDialog) {
                    Collection<ActivityManager.ProcessErrorStateInfo> errorStates = activityManager.getProcessesInErrorState();
                    if (errorStates != null) {
                        for (ActivityManager.ProcessErrorStateInfo proc : errorStates) {
                            if (proc.condition == ActivityManager.ProcessErrorStateInfo.CRASHED && proc.processName.equals(persistPackagename) && mClearCrashDialog) {
                                HelperFunctions.getInstance().killApp(mSelf, proc.processName);
                            } else if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && proc.processName.equals(persistPackagename) && mClearANRDialog) {
                                try {
                                    Runtime.getRuntime().exec(new String[] {"su","-c", "am force-stop " + proc.processName});
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Relaunch intent if its not the foreground task
                String foregroundTaskPackageName = HelperFunctions.getInstance().getTopProcessPackageName((ActivityManager) getSystemService(ACTIVITY_SERVICE));
                // If the persisted package is already on top, nothing is launched this tick. For
                // example, if the foreground app's label equals a whitelist entry, launch becomes
                // false and the persisted app stays in the background.
                if (!foregroundTaskPackageName.equals(persistPackagename)) {
                    boolean launch = true;

                    boolean hasWhitelist;
                    // The status is copied under its lock so the rest of the tick uses a single
                    // value.
                    synchronized (mWhitelistStatusLock) {
                        hasWhitelist = mWhitelistStatus;
                    }
                    if (hasWhitelist) {
                        final PackageManager pm = getApplicationContext().getPackageManager();
                        ApplicationInfo ai = null;
                        try {
                            // For an unknown package the exception is ignored and the label
                            // becomes "(unknown)", which matches only a whitelist entry of that
                            // exact text.
                            ai = pm.getApplicationInfo(foregroundTaskPackageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
                        synchronized (mWhitelistLock) {
                            for (String app_title : mWhitelist) {
                                if (app_title.equals(applicationName)) {
                                    launch = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (launch) {
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // entry, and the relaunch is then skipped.
                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(persistPackagename);
                        if (LaunchIntent != null) {
                            startActivity(LaunchIntent);
                        }
                    }
                }

                // This runs on every tick, but wakeLockAcquire does nothing while the lock is
                // already held.
                if (mSettings.pmode_scrn_on) wakeLockAcquire();
            } else if (mSettings.pmode_scrn_on) wakeLockRelease();
        }
        };
        // A task stopped and started again within one interval has not yet seen its cleared flag,
        // so its timer is cancelled here rather than left running beside the new one.
        if (mPersistWatcherTimer != null) mPersistWatcherTimer.cancel();
        Timer timer = new Timer();
        mPersistWatcherTimer = timer;
        timer.scheduleAtFixedRate(task, INITIAL_DELAY, INTERVAL);
    }

    /**
     * The counter is decremented only if the flag was set, so a second stop leaves it unchanged.
     * For example, stopping twice with persistTaskCount at 1 leaves it at 0, not -1.
     */
    private synchronized void stopPersistWatcherTask() {
        synchronized (mPersistWatcherTaskLock) {
            if (mPersistWatcherTask) persistTaskCount--;
            mPersistWatcherTask = false;
        }
        // The stopped task cancels on its next tick without touching the wake lock, so a lock it
        // holds is released here.
        wakeLockRelease();
    }

    /**
     * Follows the same start pattern as the persist watcher. The app list and the persisted
     * package are snapshotted here, which is why KEY_STAY_UPDATED restarts the task to take a new
     * snapshot.
     */
    private void startStayWatcherTask() {
        synchronized (mStayWatcherTaskLock) {
            if (!mStayWatcherTask && mStayWatcherTaskUnlock) {
                mStayWatcherTask = true;
            } else {
                return;
            }
        }

        stayTaskCount++;

        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        DatabaseHandler db = new DatabaseHandler(this);
        final ArrayList<App> appList = db.getAllApps(null);
        // A listed app whose package equals this one is never launched by this watcher while at
        // least one process is reported, which leaves it to the persist watcher.
        String persistAppPackageName = db.getPersistPackagename();
        db.close();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (mStayWatcherTaskLock) {
                    if (!mStayWatcherTask) {
                        // Stop the task
                        cancel();
                        return;
                    }
                }

                // Get running tasks, do nothing if no tasks are running
                RUNNING = true;
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

                String foregroundTaskPackageName = HelperFunctions.getInstance().getTopProcessPackageName((ActivityManager) getSystemService(ACTIVITY_SERVICE));

                // Without a process list or a foreground package, the tick does nothing; no app is
                // launched and nothing is restored.
                if (procInfos == null || foregroundTaskPackageName.equals("")) {
                    return;
                }

                // Stay on tasks logic
                boolean restoreForegroundApp = false;
                // Error states are queried again for each listed app, and only entries whose
                // process name equals that app's package are acted on.
                for (int i = 0; i < appList.size(); i++) {
                    if (mClearCrashDialog || mClearANRDialog) {
                        Collection<ActivityManager.ProcessErrorStateInfo> errorStates = activityManager.getProcessesInErrorState();
                        if (errorStates != null) {
                            for (ActivityManager.ProcessErrorStateInfo proc : errorStates) {
                                if (proc.condition == ActivityManager.ProcessErrorStateInfo.CRASHED && proc.processName.equals(appList.get(i).sys_details.packageName) && mClearCrashDialog) {
                                    HelperFunctions.getInstance().killApp(mSelf, proc.processName);
                                } else if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && proc.processName.equals(appList.get(i).sys_details.packageName) && mClearANRDialog) {
                                    try {
                                        Runtime.getRuntime().exec(new String[] {"su","-c", "am force-stop " + proc.processName});
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // For example, if an app marked stay has a package that no running process
                    // name equals, it is launched, and the tick then waits 1250 ms before checking
                    // the next app.
                    if (appList.get(i).options.stay) {
                        boolean reload = true;
                        for (int j = 0; j < procInfos.size(); j++) {
                            if (procInfos.get(j).processName.equals(appList.get(i).sys_details.packageName) || persistAppPackageName.equals(appList.get(i).sys_details.packageName)) {
                                reload = false;
                                break;
                            }
                        }

                        if (reload) {
                            // This is set even when the launch intent turns out to be null, so the
                            // foreground app is still brought back.
                            restoreForegroundApp = true;
                            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appList.get(i).sys_details.packageName);
                            if (LaunchIntent != null) {
                                startActivity(LaunchIntent);
                            }

                            try {
                                // The sleep blocks the Timer thread. With scheduleAtFixedRate,
                                // ticks that fall behind by this run back to back afterwards.
                                Thread.sleep(1250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } // !for

                // The app that was on top when the tick began is relaunched to undo the launches
                // above. If it has no launch intent, the home screen is shown instead.
                if (restoreForegroundApp) {
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(foregroundTaskPackageName);
                    if (LaunchIntent != null) {
                        startActivity(LaunchIntent);
                    } else {
                        HelperFunctions.getInstance().goToHomeScreen(mSelf);
                    }
                }
            }
        };
        // As for the persist task, a timer not yet cancelled by its own tick is cancelled here.
        if (mStayWatcherTimer != null) mStayWatcherTimer.cancel();
        Timer timer = new Timer();
        mStayWatcherTimer = timer;
        timer.scheduleAtFixedRate(task, INITIAL_DELAY, INTERVAL);
    }

    /**
     * Unlike the persist stop, this does not release the wake lock, because the stay task never
     * acquires it.
     */
    private void stopStayWatcherTask() {
        synchronized (mStayWatcherTaskLock) {
            if (mStayWatcherTask) stayTaskCount--;
            mStayWatcherTask = false;
        }
    }

    private void restartStayWatcherTask() {
        stopStayWatcherTask();

        // The new timer waits INTERVAL + 200 ms (5200 ms at 5000), by which time the old task has
        // reached a tick, seen the cleared flag and cancelled itself; startStayWatcherTask cancels
        // an old timer that is still running.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The unlock flag is set again because startStayWatcherTask refuses to start
                // without it.
                mStayWatcherTaskUnlock = true;
                startStayWatcherTask();
            }
        }, INTERVAL + 200);
    }

    /**
     * The isHeld check matters because wake locks are reference counted by default, and a second
     * acquire would need a second release. The method is synchronized so the timer thread and the
     * main thread do not interleave between the check and the call.
     */
    private synchronized void wakeLockAcquire() {
        if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
    }

    private synchronized void wakeLockRelease() {
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
    }

    @Override
    public void onDestroy() {
        // Stopping only clears the flags, and each Timer cancels itself on its next tick, which
        // returns before it sets RUNNING again.
        stopPersistWatcherTask();
        stopStayWatcherTask();
        wakeLockRelease();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SnPService.this);
        // Unregistered before the status write below, so this service does not react to its own
        // shutdown.
        pref.unregisterOnSharedPreferenceChangeListener(this);

        // Free the instance
        mSelf = null;
        RUNNING = false;

        // commit writes synchronously, so the stopped status is stored before onDestroy returns.
        pref.edit().putBoolean(SnPService.PreferencesKeys.KEY_SNP_SERVICE_STATUS, false).commit();

        HelperFunctions.getInstance().cancelNotification(this);
        // When both flags are set, a sticky notification replaces the service notification; the
        // next onCreate cancels it.
        if (isNotificationSticky && hasNotification) {
            HelperFunctions.getInstance().createStickyNotification(this, true, false);
        }

        super.onDestroy();

        // Posted to the main Looper, so the toast is shown after onDestroy has returned.
        ToastServiceStopped();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Dispatches on the key. Each status key starts or stops its watcher, KEY_STAY_UPDATED
        // restarts a running stay watcher, and the remaining keys refresh cached options that the
        // next tick reads.
        if (key.equals(PreferencesKeys.KEY_STAY_STATUS)) {
            if (sharedPreferences.getBoolean(key, false)) {
                // Start task if it's not already started
                if (!mStayWatcherTask) {
                    mStayWatcherTaskUnlock = true;
                    startStayWatcherTask();
                }
            } else {
                stopStayWatcherTask();
            }
        } else if (key.equals(PreferencesKeys.KEY_PERSIST_STATUS)) {
            if (sharedPreferences.getBoolean(key, false)) {
                // Start task if it's not already started
                if (!mPersistWatcherTask) {
                    mPersistWatcherTaskUnlock = true;
                    startPersistWatcherTask();
                }
            } else {
                stopPersistWatcherTask();
            }
        } else if (key.equals(PreferencesKeys.KEY_STAY_UPDATED)) {
            // SharedPreferences notifies listeners only when a stored value changes, so a sender
            // must write a different value to trigger a restart.
            if (mStayWatcherTask) {
                restartStayWatcherTask();
            }
        } else if (key.equals("dpref_persist_whitelist_status")) {
            // onCreate parses the data only when the whitelist is enabled, so enabling it later
            // loads the data here.
            synchronized (mWhitelistLock) {
                mWhitelist = getWhitelist(sharedPreferences);
            }
            synchronized (mWhitelistStatusLock) {
                // The data is reloaded before the status is set, so an enabled whitelist is never
                // checked against a list that was never parsed.
                mWhitelistStatus = sharedPreferences.getBoolean("dpref_persist_whitelist_status", false);
            }
        } else if (key.equals("dpref_persist_whitelist_data")) {
            synchronized (mWhitelistLock) {
                mWhitelist = getWhitelist(sharedPreferences);
            }
        } else if (key.equals("dpref_service_notification_status")) {
            // The notification is posted or cancelled at once; the sticky choice uses the last
            // value read for it.
            hasNotification = sharedPreferences.getBoolean(key, false);
            if (hasNotification) {
                if (isNotificationSticky) {
                    HelperFunctions.getInstance().createNotification(this, true);
                } else {
                    HelperFunctions.getInstance().createNotification(this, false);
                }
            } else {
                HelperFunctions.getInstance().cancelNotification(this);
            }
        } else if (key.equals("dpref_service_notification_sticky")) {
            isNotificationSticky = sharedPreferences.getBoolean(key, false);
            // The notification is posted again only while notifications are enabled.
            if (hasNotification) {
                HelperFunctions.getInstance().createNotification(this, isNotificationSticky);
            }
        } else if (key.equals("dpref_system_error_dialogs_crash")) {
            // Read by the timer threads on their next tick, so a change applies from that tick
            // onward.
            mClearCrashDialog = sharedPreferences.getBoolean(key, false);
        } else if (key.equals("dpref_system_error_dialogs_anr")) {
            mClearANRDialog = sharedPreferences.getBoolean(key, false);
        }
    }

    /**
     * Posted to the main Looper, so the toast is shown on that thread whichever thread calls this.
     */
    private void ToastServiceStarted() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SnPService.this, getResources().getString(R.string.toast_service_started), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ToastServiceStopped() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SnPService.this, getResources().getString(R.string.toast_service_stopped), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * KEY_SNP_SERVICE_STATUS is written by the service itself, while the other three keys are read
     * by it and drive the watchers.
     */
    public class PreferencesKeys {
        public final static String KEY_SNP_SERVICE_STATUS = "key_snp_service_status";
        public final static String KEY_STAY_STATUS = "key_stay_status";
        public final static String KEY_PERSIST_STATUS = "key_persist_status";
        /* Used for sending update command in case they are already active */
        public final static String KEY_STAY_UPDATED = "key_stay_updated";
    }
}
