/*
 * Lazily created singleton that starts, stops and restarts SnPService together with
 * UserIntentListenerService, and reports whether they or SnPService's watcher tasks are running.
 * Most checks read the services' own static running flags; one overload instead asks
 * ActivityManager for the running services. Restart stops both services, waits for both flags to
 * clear, then posts the start of both to the main looper.
 */
package com.miveto.autostartandstay.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miveto.autostartandstay.service.SnPService;
import com.miveto.autostartandstay.service.UserIntentListenerService;

public class SnPServiceHandler {

    private static SnPServiceHandler instance = null;

    /**
     * Protected, so code outside the package and its subclasses gets the instance through
     * getInstance.
     */
    protected SnPServiceHandler() {
    }

    public static SnPServiceHandler getInstance() {
        if (instance == null) {
            instance = new SnPServiceHandler();
        }
        return instance;
    }

    /** Start S&P service */
    public void startSnPService(Context c) {
        // Nothing starts if SnPService already reports running, even when the listener service is
        // down; the listener is started only alongside a fresh SnPService.
        if (!isSnPServiceRunning()) {
            c.startService(new Intent(c, SnPService.class));
            if (!isUserIntentListenerServiceRunning()) {
                c.startService(new Intent(c, UserIntentListenerService.class));
            }
        }
    }

    /** Stop S&P service */
    public void stopSnPService(Context c, boolean stop_IntentListenerService) {
        c.stopService(new Intent(c, SnPService.class));
        try {
            // Gives SnPService 200 ms to stop before the listener service is stopped; this blocks
            // the calling thread.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (stop_IntentListenerService) {
            c.stopService(new Intent(c, UserIntentListenerService.class));
        }
    }

    /** Restart S&P service */
    public void restartSnPService(final Context c, int after_ms) {
        c.stopService(new Intent(c, SnPService.class));
        c.stopService(new Intent(c, UserIntentListenerService.class));
        // Busy-waits on both static flags, spinning on the calling thread until each service has
        // cleared its flag.
        while (isSnPServiceRunning() || isUserIntentListenerServiceRunning()) { } // wait until services have stopped
        // On restart, after after_ms, the listener service is started before SnPService.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper once after_ms milliseconds have passed; a zero delay
                // posts it for the next turn of the loop.
                c.startService(new Intent(c, UserIntentListenerService.class));
                c.startService(new Intent(c, SnPService.class));
            }
        }, after_ms);
    }

    /** check if Service is already running **/
    public boolean isSnPServiceRunning() {
        // Reads the service's static flag rather than asking the system, unlike the Context
        // overload below.
        return SnPService.isRunning();
    }

    /** check if Service is already running with additional context **/
    public boolean isSnPServiceRunning(Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; a match is by SnPService's class name
        // alone.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SnPService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isUserIntentListenerServiceRunning() {
        return UserIntentListenerService.isRunning();
    }

    public boolean isPersistWatcherTaskRunning() {
        return SnPService.isPersistWatcherTaskRunning();
    }

    public boolean isStayWatcherTaskRunning() {
        return SnPService.isStayWatcherTaskRunning();
    }

}
