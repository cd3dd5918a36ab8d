/*
 * Runs a UDP listen loop on its own thread between start and stop. Each datagram is deserialized,
 * and a reply goes back to the sender's address and port only for a UDPMessage whose msg is
 * SCAN_REQUEST. toBytes and fromBytes are shared with RCScanner, so both sides use the same Java
 * serialization. stop clears the volatile run flag and closes the socket, which ends even a
 * blocked receive.
 */
package com.miveto.autostartandstay.network;

import android.content.Context;
import android.util.Log;

import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.utils.SnPServiceHandler;
import com.miveto.autostartandstay.utils.root.RootTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * Answers the scans of RCScanner: a serialized UDPMessage asking on DISCOVERY_PORT gets one back
 * with this device's name, TCP port, service state and root state.
 */
public class RCDiscoveryServer implements Runnable {

    private static final String TAG = RCDiscoveryServer.class.getName();

    /** The one UDP port that scanners ask on and servers listen on. */
    public static final int DISCOVERY_PORT = 9091;
    /**
     * These are compared with equals on the msg field; RCScanner sends the first string and
     * accepts only replies carrying the second.
     */
    static final String SCAN_REQUEST = "RC_SCAN";
    static final String SCAN_REPLY = "RC_HERE";

    private Context mContext;
    private Settings settings;
    /**
     * volatile so that the false written by stop on another thread is seen by the loop.
     */
    private volatile boolean run;
    private DatagramSocket socket;

    public RCDiscoveryServer(Context context, Settings settings) {
        this.mContext = context;
        this.settings = settings;
    }

    @Override
    public void run() {
        try {
            // The socket is created unbound so address reuse is set before bind, which is the only
            // point where it applies.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(DISCOVERY_PORT));
            // The timeout wakes the loop every TCPServer.TCPSERVER_INTERVAL ms to recheck run,
            // even when no traffic arrives.
            socket.setSoTimeout(TCPServer.TCPSERVER_INTERVAL);
            // One 4096-byte buffer is reused; a longer datagram is cut to fit it.
            byte[] buf = new byte[4096];
            while (run) {
                // A new packet on each pass restores the full buffer length, because receive
                // shrinks the packet's length to the last datagram's size.
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // Unreadable data yields null, which fails the instanceof test and is dropped
                // without a reply.
                Object o = fromBytes(packet);
                if (o instanceof UDPMessage && SCAN_REQUEST.equals(((UDPMessage) o).msg)) {
                    UDPMessage reply = new UDPMessage();
                    reply.msg = SCAN_REPLY;
                    reply.dname = settings.rc_dname;
                    reply.port = settings.rc_port;
                    reply.serviceRun = SnPServiceHandler.getInstance().isSnPServiceRunning();
                    // Root state is checked afresh for each request.
                    reply.deviceIsRooted = new RootTools().isDeviceRooted(mContext);
                    byte[] data = toBytes(reply);
                    socket.send(new DatagramPacket(data, data.length, packet.getAddress(), packet.getPort()));
                }
            }
        } catch (IOException e) {
            // Only logs while run is still true, because the close in stop raises an IOException
            // that is expected.
            if (run)
                Log.e(TAG, "Discovery server stopped: " + e);
        } finally {
            if (socket != null)
                socket.close();
        }
    }

    public void start() {
        run = true;
        // run is set before the thread starts; otherwise the loop could see false and exit at
        // once.
        new Thread(this).start();
    }

    public void stop() {
        run = false;
        // Closing the socket unblocks a pending receive instead of waiting for the timeout.
        if (socket != null)
            socket.close();
    }

    static byte[] toBytes(UDPMessage msg) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(msg);
        oos.close();
        // close flushes the object stream before the bytes are taken.
        return bytes.toByteArray();
    }

    static Object fromBytes(DatagramPacket packet) {
        try {
            // Only the packet's offset and length are read, so leftover bytes from an earlier,
            // longer datagram in the shared buffer are ignored.
            return new TCPServer.MessageInputStream(new ByteArrayInputStream(packet.getData(),
                    packet.getOffset(), packet.getLength())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "Error! Unknown packet!");
            return null;
        }
    }
}
