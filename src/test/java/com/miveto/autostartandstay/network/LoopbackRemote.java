package com.miveto.autostartandstay.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs RemoteControlService in this process on a free loopback port and points the
 * Wi-Fi (own address, DHCP broadcast) at 127.0.0.x, so scans and queries never leave the machine.
 */
public class LoopbackRemote {
    public static int port;

    public static ServiceController<RemoteControlService> start(Context ctx, String name) throws Exception {
        prepare(ctx, name);
        return start();
    }

    /** Points the Wi-Fi at loopback and stores a free port, the name and rc_en in the settings. */
    public static void prepare(Context ctx, String name) throws Exception {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;   // 127.0.0.1, lowest byte first
        dhcp.netmask = 0x00FFFFFF;     // 255.255.255.0 -> broadcast 127.0.0.255
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);

        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        DatabaseHandler db = new DatabaseHandler(ctx);
        Settings s = db.getSettings();
        s.rc_en = true;
        s.rc_port = port;
        s.rc_dname = name;
        db.updateSettings(s);
        db.close();
    }

    public static ServiceController<RemoteControlService> start() throws Exception {
        ServiceController<RemoteControlService> service = Robolectric.buildService(RemoteControlService.class).create();
        Thread.sleep(300); // lets both server threads open their sockets
        return service;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
