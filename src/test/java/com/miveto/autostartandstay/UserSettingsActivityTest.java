package com.miveto.autostartandstay;

import static com.miveto.autostartandstay.network.LoopbackRemote.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    /** O8: the local settings screen stores each setting and starts/stops the remote-control service. */
    @Test
    public void localSettingsAreStoredAndToggleRemoteControl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UserSettingsActivity.class)
                .putExtra(UserSettingsActivity.BUNDLE_TAG, UserSettingsActivity.LOCAL_SETTINGS);
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class, intent).setup().get();
        // Opening the screen writes the stored state into the preferences (remote control off)
        Thread.sleep(300);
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
        assertEquals(12000, stored.srvc_interval);
        assertTrue(stored.pmode_scrn_on);
        assertEquals("Kitchen", stored.rc_dname);
        assertEquals(9500, stored.rc_port);
        assertTrue(stored.rc_en);
        assertEquals(RemoteControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        rc.setChecked(false);
        assertFalse(db.getSettings().rc_en);
        waitFor(() -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && RemoteControlService.class.getName().equals(stopped.getComponent().getClassName());
        });
    }
}
