/*
 * Each run opens an ephemeral, broadcast-enabled socket and sends the request. It then receives
 * until a deadline, shrinking the socket timeout to the time left, so the scan lasts about
 * SCAN_TIME. Replies are stamped with their sender's address and kept once per ip and port. The
 * finally block closes the socket and posts the list whether or not an IOException occurred.
 */
package com.miveto.autostartandstay.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.utils.HelperFunctions;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks for remote-control devices: sends one scan request to the Wi-Fi broadcast address on
 * RCDiscoveryServer.DISCOVERY_PORT, collects the replies for SCAN_TIME ms and then always posts
 * one list of UDPMessage (empty if nobody answered) to the handler as msg.obj.
 */
public class RCScanner extends Thread {

    private static final String TAG = RCScanner.class.getName();
    /**
     * The listening window in ms, counted from just after the send.
     */
    private static final int SCAN_TIME = 1000;

    private WifiManager mWifi;
    private Handler mHandler;

    public RCScanner(Context context, WifiManager wifi, Handler handler) {
        this.mWifi = wifi;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        List<UDPMessage> devices = new ArrayList<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // This must be enabled before a datagram can be sent to a broadcast address.
            socket.setBroadcast(true);

            UDPMessage request = new UDPMessage();
            request.msg = RCDiscoveryServer.SCAN_REQUEST;
            byte[] data = RCDiscoveryServer.toBytes(request);
            socket.send(new DatagramPacket(data, data.length,
                    HelperFunctions.getInstance().getBroadcast(mWifi), RCDiscoveryServer.DISCOVERY_PORT));

            byte[] buf = new byte[4096];
            long end = System.currentTimeMillis() + SCAN_TIME;
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                // The timeout is whatever remains of the window; for example, a reply at 700 ms
                // leaves 300 ms for the next receive.
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout means the window is used up, so the loop ends instead of retrying.
                    break;
                }
                Object o = RCDiscoveryServer.fromBytes(packet);
                if (o instanceof UDPMessage && RCDiscoveryServer.SCAN_REPLY.equals(((UDPMessage) o).msg)) {
                    UDPMessage device = (UDPMessage) o;
                    // The device is reached at the address its reply came from
                    device.ip = packet.getAddress().getHostAddress();
                    if (!contains(devices, device))
                        devices.add(device);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Scan failed: " + e);
        } finally {
            if (socket != null)
                socket.close();
            // Posted with what 0 in finally, so the handler gets a list even after a failed send.
            mHandler.obtainMessage(0, devices).sendToTarget();
        }
    }

    /**
     * Matched on ip and port: the same address with a different port counts as a separate device.
     */
    private static boolean contains(List<UDPMessage> devices, UDPMessage device) {
        for (UDPMessage d : devices)
            if (d.ip.equals(device.ip) && d.port == device.port)
                return true;
        return false;
    }
}
