package com.miveto.autostartandstay.network;

import android.os.Handler;
import android.util.Log;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.containers.TCPMessage.Query;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of TCPServer: one connection per message. The message is written on a background thread;
 * when a handler is given, the one reply is read back and posted to it as msg.obj. Nothing is
 * posted when the device cannot be reached or does not answer.
 */
public class TCPSend implements Runnable {

    private static final String TAG = TCPSend.class.getName();
    private static final int TIMEOUT = 5000;

    private String ip;
    private int port;
    private Handler mHandler;
    private TCPMessage msg = new TCPMessage();

    public TCPSend(String ip, int port, Query query, Handler handler) {
        this.ip = ip;
        this.port = port;
        this.mHandler = handler;
        msg.query = query;
    }

    public TCPSend(String ip, int port, Query query) {
        this(ip, port, query, null);
    }

    public TCPSend(AppTCP app, Query query) {
        this(app.ip, app.port, query, null);
        msg.app = app;
    }

    public TCPSend(String ip, int port, Query query, String search, Handler handler) {
        this(ip, port, query, handler);
        // TCPServer reads the search text from the app's title
        msg.app = new App();
        msg.app.sys_details.title = search;
    }

    public TCPSend(String ip, int port, Settings settings) {
        this(ip, port, Query.SEND_SETTINGS, null);
        msg.settings = settings;
    }

    public void send() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(msg);
            oos.flush();

            if (mHandler != null) {
                ObjectInputStream ois = new TCPServer.MessageInputStream(socket.getInputStream());
                Object reply = ois.readObject();
                if (reply instanceof TCPMessage)
                    mHandler.obtainMessage(0, reply).sendToTarget();
            }
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "No answer from " + ip + ":" + port + " (" + e + ")");
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
