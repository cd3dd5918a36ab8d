// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase): a Service that calls onTokenRefresh
// when the token is first made on this machine.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!FirebaseInstanceId.getInstance().hasToken()) {
            FirebaseInstanceId.getInstance().getToken();
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token has been (re)made; subclasses read the new token. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
