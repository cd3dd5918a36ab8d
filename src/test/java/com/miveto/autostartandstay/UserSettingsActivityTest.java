/*
 * Robolectric tests of UserSettingsActivity, which an intent extra opens on either local or remote
 * settings. The local tests set preferences directly. They then check what DatabaseHandler stored
 * and which service start and stop intents the shadow application recorded. The remote tests point
 * the screen at 127.0.0.1. One uses the port of a running LoopbackRemote. The other uses a port
 * just released by a ServerSocket, so no one answers.
 */
package com.miveto.autostartandstay;

import static com.miveto.autostartandstay.network.LoopbackRemote.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.network.LoopbackRemote;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    /** The local settings screen stores each setting and starts/stops the remote-control service. */
    @Test
    public void localSettingsAreStoredAndToggleRemoteControl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UserSettingsActivity.class)
                .putExtra(UserSettingsActivity.BUNDLE_TAG, UserSettingsActivity.LOCAL_SETTINGS);
        // setup() takes the activity through its usual lifecycle up to resumed, so its preferences
        // are loaded before the test changes them.
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class, intent).setup().get();
        // Opening the screen writes the stored state into the preferences (remote control off)
        Thread.sleep(300);
        // Runs what the opening posted to the main looper. The two loops then drain every recorded
        // stop and start, so the next getNextStartedService below sees only what the checkbox
        // changes cause.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStoppedService() != null) ;
        while (shadowOf(app).getNextStartedService() != null) ;

        ((CheckBoxPreference) screen.findPreference("pref_srvc_autostart")).setChecked(true);
        ((EditTextPreference) screen.findPreference("pref_srvc_polling_intrv")).setText("12");
        ((CheckBoxPreference) screen.findPreference("pref_pmode_scrn_on")).setChecked(true);
        ((EditTextPreference) screen.findPreference("pref_rc_deviceName")).setText("Kitchen");
        ((EditTextPreference) screen.findPreference("pref_rc_port")).setText("9500");
        CheckBoxPreference rc = (CheckBoxPreference) screen.findPreference("pref_rc_enable");
        rc.setChecked(true);

        DatabaseHandler db = new DatabaseHandler(app);
        Settings stored = db.getSettings();
        assertTrue(stored.srvc_autostart);
        // The interval field is taken in seconds and stored multiplied by 1000: "12" becomes
        // 12000.
        assertEquals(12000, stored.srvc_interval);
        assertTrue(stored.pmode_scrn_on);
        assertEquals("Kitchen", stored.rc_dname);
        assertEquals(9500, stored.rc_port);
        assertTrue(stored.rc_en);
        // Checking pref_rc_enable must have started RemoteControlService, and it is the first
        // start recorded since the drain above.
        assertEquals(RemoteControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        rc.setChecked(false);
        assertFalse(db.getSettings().rc_en);
        // The stop may arrive later, so it is polled. Each poll consumes one recorded stop, and
        // stops of other services are passed over until RemoteControlService's appears.
        waitFor(() -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && RemoteControlService.class.getName().equals(stopped.getComponent().getClassName());
        });
    }

    /** An emptied interval or a non-numeric port keeps the stored value and puts it back in the field. */
    @Test
    public void invalidNumbersKeepStoredValues() {
        Application app = RuntimeEnvironment.getApplication();
        // Read before the screen opens, so these are the values the bad input must leave
        // untouched.
        Settings before = new DatabaseHandler(app).getSettings();
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class, new Intent(app, UserSettingsActivity.class)
                .putExtra(UserSettingsActivity.BUNDLE_TAG, UserSettingsActivity.LOCAL_SETTINGS)).setup().get();
        EditTextPreference interval = (EditTextPreference) screen.findPreference("pref_srvc_polling_intrv");
        EditTextPreference port = (EditTextPreference) screen.findPreference("pref_rc_port");
        interval.setText("");
        // An empty interval and a port with a letter are both rejected as numbers.
        port.setText("80a");

        Settings stored = new DatabaseHandler(app).getSettings();
        assertEquals(before.srvc_interval, stored.srvc_interval);
        assertEquals(before.rc_port, stored.rc_port);
        // The field shows seconds again: a stored 12000 would read back as "12".
        assertEquals(before.srvc_interval / 1000 + "", interval.getText());
        assertEquals(before.rc_port + "", port.getText());
    }

    private static UserSettingsActivity openRemote(int port) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(UserSettingsActivity.class, new Intent(app, UserSettingsActivity.class)
                .putExtra(UserSettingsActivity.BUNDLE_TAG, UserSettingsActivity.REMOTE_SETTINGS)
                .putExtra(UserSettingsActivity.BUNDLE_IP, "127.0.0.1")
                .putExtra(UserSettingsActivity.BUNDLE_PORT, port)).setup().get();
    }

    /** Remote settings with remote control on check the box but start no remote-control service here. */
    @Test
    public void remoteSettingsStartNoLocalService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned controller is kept so the remote service can be destroyed at the end; its
        // port is read from LoopbackRemote.port.
        org.robolectric.android.controller.ServiceController<RemoteControlService> remote = LoopbackRemote.start(app, "TV");
        UserSettingsActivity screen = openRemote(LoopbackRemote.port);
        CheckBoxPreference rc = (CheckBoxPreference) screen.findPreference("pref_rc_enable");
        waitFor(rc::isChecked); // GET_SETTINGS answered
        // The box reflects the remote device's state only: no service start is recorded on this
        // application.
        assertNull(shadowOf(app).getNextStartedService());
        Thread.sleep(300);
        remote.destroy();
    }

    /** When the device does not answer, a change on the screen after the wait does not crash it. */
    @Test
    public void remoteSettingsWithoutReplyIgnoreChanges() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket at the end of the try leaves
        // that port with no listener.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        UserSettingsActivity screen = openRemote(closed);
        // Advances the main looper's clock by 5 s, so timed tasks of the screen run without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((CheckBoxPreference) screen.findPreference("pref_srvc_autostart")).setChecked(true);
        // The test holds as long as the change raises nothing and the activity is not finishing.
        assertFalse(screen.isFinishing());
    }
}
