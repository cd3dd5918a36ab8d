/*
 * Integration tests for RemoteControlService running in the test process on a free loopback port
 * set up by LoopbackRemote. RCScanner and TCPSend report back through the main-looper handler,
 * which stores what they send in the shared reply field. LoopbackRemote.waitFor idles that looper
 * until reply is set, so each wait needs reply reset to null first. The delete test has no handler
 * to report to, so it polls the database instead. One raw-socket test speaks the object-stream
 * protocol directly to check that the server closes each connection.
 */
package com.miveto.autostartandstay.network;

import static com.miveto.autostartandstay.network.LoopbackRemote.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.containers.TCPMessage.Query;
import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlServerTest {
    private Application app;
    /**
     * Created fresh for each test in setUp and destroyed in tearDown, so every test gets its own
     * server on a new port.
     */
    private ServiceController<RemoteControlService> service;
    private Object reply;
    /**
     * Runs only while waitFor idles the main looper, so reply changes on the test thread between
     * its checks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply = msg.obj;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = LoopbackRemote.start(app, "Living room");
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** The running service answers a scan with its name and port, then answers TCP queries there. */
    @Test
    public void serviceAnswersScanAndQueries() throws Exception {
        new RCScanner(app, (WifiManager) app.getSystemService(Context.WIFI_SERVICE), handler).start();
        waitFor(() -> reply != null);
        List<UDPMessage> devices = (List<UDPMessage>) reply;
        // Exactly one device is expected because only the one service is running.
        assertEquals(1, devices.size());
        UDPMessage device = devices.get(0);
        assertEquals("127.0.0.1", device.ip);
        assertEquals(LoopbackRemote.port, device.port);
        assertEquals("Living room", device.dname);

        // Without this reset the next wait would return at once with the scan list still stored.
        reply = null;
        // Queries the address and port taken from the scan reply, so the test covers the whole
        // path from scan to query.
        new TCPSend(device.ip, device.port, Query.GET_SETTINGS, handler).send();
        waitFor(() -> reply != null);
        assertEquals("Living room", ((TCPMessage) reply).settings.rc_dname);
    }

    /** A remote delete (SEND_CMD with no options) drops the app's receiver rows too, like a local delete. */
    @Test
    public void remoteDeleteDropsReceiverRows() throws Exception {
        DatabaseHandler db = new DatabaseHandler(app);
        App stored = new App();
        stored.sys_details.packageName = "com.example.tv";
        stored.options.stay = true;
        // The five receiver lists are parallel, one entry each, so they describe a single receiver
        // row.
        stored.options.brcstRcvr.br_name.add("com.example.tv.Receiver");
        stored.options.brcstRcvr.br_as_intent.add(AppOptions.AOIntent.ACTION_SCREEN_ON);
        stored.options.brcstRcvr.br_as_intent_action.add("com.example.tv.WAKE");
        stored.options.brcstRcvr.br_as_delay.add(0);
        // Extra is an inner class, so it is created through the owning receiver-options instance.
        stored.options.brcstRcvr.br_as_extra.add(stored.options.brcstRcvr.new Extra());
        db.addOrUpdate(stored);
        db.addOrUpdateBrcstRcvr(stored);

        // No options are set on this AppTCP, which is what marks the SEND_CMD as a delete.
        AppTCP deleted = new AppTCP();
        deleted.ip = "127.0.0.1";
        deleted.port = LoopbackRemote.port;
        deleted.sys_details.packageName = "com.example.tv";
        new TCPSend(deleted, Query.SEND_CMD).send();

        // Passes only once both the app row and its receiver rows are gone; otherwise it fails
        // after the 20 s waitFor limit.
        waitFor(() -> db.getApp("com.example.tv") == null
                && db.getAllBrcstRcvrOptions("com.example.tv").br_name.isEmpty());
    }

    /** Starting a remote app that has no launch intent is skipped; the server keeps answering, also a
     *  command sent right after, while the first is still handled. */
    @Test
    public void startWithoutLaunchIntentKeepsServerAlive() throws Exception {
        AppTCP noLauncher = new AppTCP();
        noLauncher.ip = "127.0.0.1";
        noLauncher.port = LoopbackRemote.port;
        // This package was never installed, so it has no launch intent.
        noLauncher.sys_details.packageName = "com.example.nolauncher";
        new TCPSend(noLauncher, Query.START_RMT_APP).send();

        // Sent without waiting for the first command; its reply shows the server still accepts
        // connections.
        new TCPSend("127.0.0.1", LoopbackRemote.port, Query.GET_SETTINGS, handler).send();
        waitFor(() -> reply != null);
        // No activity was started for the app without a launcher.
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Each connection is closed once its reply is sent: a client reading on sees the end of the stream. */
    @Test
    public void connectionClosedAfterReply() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", LoopbackRemote.port)) {
            // A server that keeps the socket open makes the reads below throw after 5 s instead of
            // hanging the test.
            socket.setSoTimeout(5000);
            TCPMessage query = new TCPMessage();
            query.query = Query.GET_SETTINGS;
            // ObjectInputStream's constructor waits for the server's stream header, so the query
            // is written and flushed before the input stream is built.
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(query);
            oos.flush();
            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            assertEquals("Living room", ((TCPMessage) ois.readObject()).settings.rc_dname);
            // read returns -1 only at end of stream, which means the server closed its side after
            // replying.
            assertEquals(-1, socket.getInputStream().read());
        }
    }
}
