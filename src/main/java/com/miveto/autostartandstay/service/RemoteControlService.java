/*
 * Runs the remote-control servers in the background. At creation it reads the stored settings
 * once, and it starts the discovery server and the TCP server on the configured port only if
 * remote control is enabled. It stops both servers when the service is destroyed.
 */
package com.miveto.autostartandstay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.network.RCDiscoveryServer;
import com.miveto.autostartandstay.network.TCPServer;
import com.miveto.autostartandstay.utils.DatabaseHandler;

public class RemoteControlService extends Service {

    RCDiscoveryServer rcdserver;
    TCPServer tcpserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and starts the servers again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DatabaseHandler db = new DatabaseHandler(this);
        Settings prefs = db.getSettings();

        rcdserver = new RCDiscoveryServer(this, prefs);
        // Both servers are built even when rc_en is false, so onDestroy can call stop on them
        // without a null check.
        tcpserver = new TCPServer(this, prefs.rc_port);

        if (prefs.rc_en) {
            rcdserver.start();
            tcpserver.start();
        }

        // Settings are read only here, so later changes to the port or the enable flag apply only
        // when the service is created again.
        db.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("RemoteControlService", "Killing Service");
        rcdserver.stop();
        tcpserver.stop();
    }

}
