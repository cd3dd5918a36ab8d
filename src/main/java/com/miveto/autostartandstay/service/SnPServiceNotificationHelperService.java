package com.miveto.autostartandstay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.miveto.autostartandstay.utils.SnPServiceHandler;

/**
 * Started by notification actions; it starts or stops SnPService according to the intent action,
 * then closes the notification shade and stops itself.
 */
public class SnPServiceNotificationHelperService extends Service {

    public static final String ACTION_START = "com.miveto.autostartandstay.service.ACTION_START";
    public static final String ACTION_STOP = "com.miveto.autostartandstay.service.ACTION_STOP";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, an empty action or any unknown action does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_START)) {
                        startSnPService();
                } else if (action.equals(ACTION_STOP)) {
                        stopSnPService();
                }
            }
        }
        // Each action is handled at once, so the service does not stay running after it.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startSnPService() {
        SnPServiceHandler.getInstance().startSnPService(this);
        // Close the notification shade
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void stopSnPService() {
        SnPServiceHandler.getInstance().stopSnPService(this, true);
        // Close the notification shade
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
