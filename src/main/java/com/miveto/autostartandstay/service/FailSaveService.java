package com.miveto.autostartandstay.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.miveto.autostartandstay.utils.SnPServiceHandler;

/**
 * Started at boot. SnPService and UserIntentListenerService write their status preference true
 * when they are created and false when they are destroyed, so a status still true while the
 * service is not running means it was stopped without being asked to (process killed, device
 * shut down). Such a service is started again; then this service stops itself.
 */
public class FailSaveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        if (pref.getBoolean(SnPService.PreferencesKeys.KEY_SNP_SERVICE_STATUS, false)
                && !SnPServiceHandler.getInstance().isSnPServiceRunning()) {
            startService(new Intent(this, SnPService.class));
        }
        if (pref.getBoolean(UserIntentListenerService.KEY_USERINTENTLISTENER_SERVICE, false)
                && !SnPServiceHandler.getInstance().isUserIntentListenerServiceRunning()) {
            startService(new Intent(this, UserIntentListenerService.class));
        }

        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
