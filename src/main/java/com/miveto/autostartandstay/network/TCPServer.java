/*
 * Runs a blocking remote-control server on its own thread. Each accepted connection carries one
 * deserialized TCPMessage. Its query either reads state and writes one reply object back (app
 * lists, settings), or changes local state without replying: stored settings and app options, the
 * background service, launching or killing an app, rebooting. start sets the run flag and spawns
 * the thread, and stop clears it; the loop sees the change within one accept timeout. The most
 * recently constructed instance is held statically so receivers can be told, on the server thread,
 * after an app command is stored.
 */
package com.miveto.autostartandstay.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.RemoteAppStatus;
import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.containers.TCPMessage.Query;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;
import com.miveto.autostartandstay.utils.ReorderApps;
import com.miveto.autostartandstay.utils.SnPServiceHandler;
import com.miveto.autostartandstay.utils.root.RootTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCPServer implements Runnable {

    /**
     * Called on the server thread after each SEND_CMD has been written to the database.
     */
    public static interface RemoteCommandReceiver {
        public void onCMDReceived();
    }

    /**
     * Reads the remote-control messages (TCPMessage, UDPMessage): resolves only the classes that
     * they carry, so a peer cannot have any other class deserialized.
     */
    static class MessageInputStream extends ObjectInputStream {
        MessageInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            String name = desc.getName();
            // Number and Enum are listed because reading an Integer or an enum value also resolves
            // the descriptor of its superclass.
            if (name.startsWith("com.miveto.autostartandstay.containers.") || name.equals("java.util.ArrayList")
                    || name.equals("java.lang.Integer") || name.equals("java.lang.Number")
                    || name.equals("java.lang.Enum"))
                return super.resolveClass(desc);
            // This is an IOException subclass, so run's outer IOException handler logs it and the
            // finally block closes the connection.
            throw new InvalidClassException(name, "not part of a remote-control message");
        }
    }

    /**
     * Last instance constructed; the static receiver methods act on it and do nothing while it is
     * null.
     */
    private static TCPServer mSelf = null;
    /**
     * Copy-on-write so receivers can be added or removed from other threads while
     * notifyCMDReceivers iterates on the server thread.
     */
    private List<RemoteCommandReceiver> mRemoteCommandReceivers = new CopyOnWriteArrayList<>();

    private static final String TAG = TCPServer.class.getName();
    /**
     * Volatile because stop writes it from another thread while run polls it on the server thread.
     */
    private volatile boolean run;
    private Context mContext;

    private DatabaseHandler db;
    /**
     * Accept timeout in milliseconds, also used as the pause between stopping and restarting the
     * remote-control service.
     */
    public static int TCPSERVER_INTERVAL = 3500;

    private ServerSocket server_socket;
    private int port;

    public TCPServer(Context context, int port) {
        this.port = port;
        mContext = context;
        // Replaces any earlier instance, so receivers registered on an earlier instance stay with
        // it.
        mSelf = this;
    }

    public static void addRemoteCommandReceiver(RemoteCommandReceiver receiver) {
        if (TCPServer.mSelf != null)
            TCPServer.mSelf.mRemoteCommandReceivers.add(receiver);
    }

    public static void removeRemoteCommandReceiver(RemoteCommandReceiver receiver) {
        if (TCPServer.mSelf != null)
            TCPServer.mSelf.mRemoteCommandReceivers.remove(receiver);
    }

    @Override
    public void run() {
        // Each pass handles at most one connection. When accept times out, the silent
        // InterruptedIOException handler lets the loop recheck run, so stop takes effect within
        // about TCPSERVER_INTERVAL ms.
        while (run) {
            Socket socket = null;
            try {
                // One listening socket serves every connection, so a command that arrives while
                // the one before it is handled waits in the backlog and is not refused.
                if (server_socket == null) {
                    server_socket = new ServerSocket(port);
                    server_socket.setSoTimeout(TCPSERVER_INTERVAL);
                }
                socket = server_socket.accept();
                // Only one object is read per connection, through the class-restricted stream.
                ObjectInputStream ois = new MessageInputStream(socket.getInputStream());
                try {
                    Object o = ois.readObject();

                    if (o instanceof TCPMessage) {
                        TCPMessage msg = (TCPMessage) o;

                        // The three list queries share one reply. Only GET_LIST_CUSTOM uses the
                        // title in msg.app as a prefix, and a missing app gives the empty prefix,
                        // which matches every title.
                        if (msg.query == Query.GET_LIST_ALL || msg.query == Query.GET_LIST_EN
                                || msg.query == Query.GET_LIST_CUSTOM) {
                            TCPMessage msg_reply = new TCPMessage();

                            ArrayList<AppTCP> appList = null;
                            if (msg.app != null)
                                appList = getInstalledApps(msg.query, msg.app.sys_details.title);
                            else
                                appList = getInstalledApps(msg.query, "");

                            msg_reply.query = msg.query;
                            msg_reply.appList = appList;
                            msg_reply.app = null;
                            // Built from the service-running flag and the results of hasRoot and
                            // isDeviceRooted.
                            msg_reply.status = new RemoteAppStatus(SnPServiceHandler.getInstance().isSnPServiceRunning(),
                                    HelperFunctions.getInstance().hasRoot(mContext),
                                    new RootTools().isDeviceRooted(mContext));
                            // The reply stream is opened only after the request is read, and the
                            // finally block closes the socket right after the write.
                            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                            oos.writeObject(msg_reply);
                        } else if (msg.query == Query.GET_SETTINGS) {
                            TCPMessage msg_reply = new TCPMessage();
                            msg_reply.query = msg.query;
                            msg_reply.appList = null;
                            msg_reply.app = null;
                            msg_reply.status = null;

                            // A new handler is opened and closed around each access instead of
                            // being kept open between connections.
                            this.db = new DatabaseHandler(mContext);
                            msg_reply.settings = this.db.getSettings();
                            this.db.close();

                            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                            oos.writeObject(msg_reply);
                        } else if (msg.query == Query.SEND_SETTINGS) {
                            this.db = new DatabaseHandler(mContext);
                            Settings old_settings = this.db.getSettings();
                            this.db.updateSettings(msg.settings);
                            this.db.close();

                            // A changed port or device name restarts RemoteControlService. This
                            // thread sleeps TCPSERVER_INTERVAL ms between stop and start and
                            // accepts nothing meanwhile.
                            if (old_settings.rc_port != msg.settings.rc_port
                                    || !old_settings.rc_dname.equals(msg.settings.rc_dname)) {
                                this.port = msg.settings.rc_port;
                                mContext.stopService(new Intent(mContext,
                                        RemoteControlService.class));
                                try {
                                    Thread.sleep(TCPServer.TCPSERVER_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mContext.startService(new Intent(mContext,
                                        RemoteControlService.class));
                            }

                            if (old_settings.srvc_interval != msg.settings.srvc_interval) {
                                // The previous interval is passed along; the new one is already
                                // stored.
                                SnPServiceHandler.getInstance().restartSnPService(mContext,
                                        old_settings.srvc_interval);
                            }
                        } else if (msg.query == Query.SEND_CMD) {
                            this.db = new DatabaseHandler(mContext);
                            // An app with no options left is deleted, along with its
                            // broadcast-receiver row, keyed by package name; otherwise it is
                            // inserted or updated.
                            if (HelperFunctions.getInstance().appHasNoOptions(msg.app)) {
                                this.db.deleteApp(msg.app.sys_details.packageName);
                                this.db.deleteBrcstRcvr(msg.app.sys_details.packageName);
                            } else
                                this.db.addOrUpdate(msg.app);
                            this.db.close();
                            // Receivers run synchronously here, so a slow one delays the next
                            // accepted connection.
                            notifyCMDReceivers();
                        } else if (msg.query == Query.TOGGLE_SERVICE) {
                            boolean service_running = SnPServiceHandler.getInstance()
                                    .isSnPServiceRunning();
                            if (service_running)
                                SnPServiceHandler.getInstance().stopSnPService(mContext, true);
                            else
                                SnPServiceHandler.getInstance().startSnPService(mContext);
                        } else if (msg.query == Query.START_RMT_APP) {
                            String app_packagename = msg.app.sys_details.packageName;
                            // getLaunchIntentForPackage returns null for a package with no
                            // launcher entry, and then nothing is started.
                            Intent LaunchIntent = mContext.getPackageManager()
                                    .getLaunchIntentForPackage(app_packagename);
                            if (LaunchIntent != null)
                                mContext.startActivity(LaunchIntent);
                        } else if (msg.query == Query.KILL_RMT_APP) {
                            String app_packagename = msg.app.sys_details.packageName;
                            HelperFunctions.getInstance().killApp(mContext, app_packagename);
                        } else if (msg.query == Query.REBOOT_DEVICE) {
                            try {
                                // Needs su on the device; if it cannot be run, the IOException is
                                // only logged. No reply is sent for this query or the other
                                // state-changing ones.
                                Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot now"});
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any deserialized object that is not a TCPMessage is only logged, and the
                        // connection is still closed in finally.
                        Log.e(TAG, "Error! Unknown packet!");
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (InterruptedIOException e) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only after stop; releasing the listening socket frees the port to be bound
        // again.
        if (server_socket != null) {
            try {
                server_socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the reply list for one list query. Each installed package becomes an AppTCP stamped
     * with this device's IP and remote-control port, plus its stored options when the database has
     * an entry for that package. GET_LIST_ALL keeps every package and GET_LIST_EN only those with
     * a stored entry. GET_LIST_CUSTOM keeps those whose label starts with appNameSearch, ignoring
     * case under the default locale. The result is sorted with ReorderApps.AZ.
     */
    private ArrayList<AppTCP> getInstalledApps(Query query, String appNameSearch) {
        ArrayList<AppTCP> appList = new ArrayList<AppTCP>();
        this.db = new DatabaseHandler(mContext);
        ArrayList<App> appList_en = this.db.getAllApps(null);
        int my_port = this.db.getSettings().rc_port;
        this.db.close();

        String my_ip = HelperFunctions.getInstance().myIP(mContext);

        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> appsPackageInfo = HelperFunctions.getInstance().getInstalledPackages(
                mContext, 0);

        // Tracks package names already seen, so a package listed twice yields one entry.
        HashSet<String> uniqueAppset = new HashSet<String>();
        for (PackageInfo packageInfo : appsPackageInfo) {
            String app_packageName = packageInfo.packageName;
            if (!uniqueAppset.contains(app_packageName)) {
                boolean add = false;

                if (query == Query.GET_LIST_ALL)
                    add = true;

                AppTCP app = new AppTCP();
                app.ip = my_ip;
                app.port = my_port;
                app.sys_details.title = packageInfo.applicationInfo.loadLabel(pm).toString();
                app.sys_details.packageName = app_packageName;
                // Linear scan for each package; the first stored entry with the same package name
                // supplies the options.
                for (App app_en : appList_en) {
                    if (app.sys_details.packageName.equals(app_en.sys_details.packageName)) {
                        app.options = app_en.options;
                        if (query == Query.GET_LIST_EN)
                            add = true;
                        break;
                    }
                }

                if (query == Query.GET_LIST_CUSTOM) {
                    // E.g. the search "cal" keeps the label "Calculator" but not "My Calc".
                    if (app.sys_details.title.toLowerCase(Locale.getDefault()).startsWith(
                            appNameSearch.toLowerCase(Locale.getDefault()))) {
                        add = true;
                    }
                }

                if (add) {
                    appList.add(app);
                }
                uniqueAppset.add(app_packageName);
            }
        }

        new ReorderApps<AppTCP>(appList).sort(ReorderApps.AZ);

        return appList;
    }

    /**
     * Each call starts another thread on this same instance, sharing its listening socket and
     * fields.
     */
    public void start() {
        run = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // Does not interrupt a blocked accept; the thread exits once the current timeout expires
        // or the current connection is handled.
        run = false;
    }

    private void notifyCMDReceivers() {
        if (!mRemoteCommandReceivers.isEmpty()) {
            for (RemoteCommandReceiver receiver : mRemoteCommandReceivers)
                receiver.onCMDReceived();
        }
    }
}
