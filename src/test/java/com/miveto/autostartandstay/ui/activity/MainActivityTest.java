/*
 * Checks the main screen: starting it starts AndsyService and lists one card per stored app extra
 * config; the persist-monitor switch stores its flag and relays a start or stop action over
 * LocalBroadcastManager; the expanding panel stores the interval and the autostart flag; an info
 * button shows a dialog; and the speed dial and the cards start the add and edit screens. Settings
 * are read back through the repository via background. The static text helper, which flattens a
 * view tree's texts, is also used by the other screen tests.
 */
package com.miveto.autostartandstay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.miveto.autostartandstay.common.AndsyTestSupport.background;
import static com.miveto.autostartandstay.common.AndsyTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.room.AndsySettings;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.service.AndsyService;
import com.miveto.autostartandstay.common.AndsyTestSupport;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppConfigRepository repository;

    @Before
    public void setUp() {
        AndsyTestSupport.reset();
        repository = new AppConfigRepository(app);
    }

    @After
    public void tearDown() {
        AndsyTestSupport.reset();
    }

    private AndsySettings settings() throws Exception {
        // Reads the settings row via background; null until the asynchronous insert below has
        // landed.
        return background(repository::getAndsySettings);
    }

    @Test
    public void serviceSectionStoresItsSettingsAndCardsOpenTheirApps() throws Exception {
        // The insert is asynchronous, so the test waits for the row before it starts the activity.
        repository.insertAsync(new AndsySettings());
        background(() -> {
            repository.insert(new AppExtraConfig("Maps", "com.example.maps"));
            return null;
        });
        assertTrue(waitFor(() -> settings() != null));
        List<String> relayed = new ArrayList<>();
        // Records each relayed action in arrival order; the filter takes both the start and the
        // stop action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction());
            }
        }, new IntentFilter("key_start_persist_monitor_task") {{ addAction("key_stop_persist_monitor_task"); }});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the screen starts AndsyService, which the shadow queues instead of running.
        assertEquals(AndsyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        RecyclerView cards = activity.findViewById(R.id.recyclerView_main_appList);
        assertTrue(waitFor(() -> cards.getChildCount() == 1));
        assertTrue(MainActivityTest.text(cards.getChildAt(0)).contains("Maps"));

        // the switch starts and stops the persist monitor
        Switch monitorSwitch = activity.findViewById(R.id.switch_persist_service);
        // Each click flips the stored flag and relays exactly one action, first start and then
        // stop.
        monitorSwitch.performClick();
        assertTrue(waitFor(() -> settings().andsyPersistMonitorTaskEnable));
        assertEquals(List.of("key_start_persist_monitor_task"), relayed);
        monitorSwitch.performClick();
        assertTrue(waitFor(() -> !settings().andsyPersistMonitorTaskEnable));
        assertEquals(List.of("key_start_persist_monitor_task", "key_stop_persist_monitor_task"), relayed);

        // the settings panel expands; interval and autostart are stored
        View row = (View) activity.findViewById(R.id.imageView_persist_service_edit_icon).getParent();
        // The panel is the sibling after the edit icon's row and starts hidden.
        ViewGroup panel = (ViewGroup) ((ViewGroup) row.getParent()).getChildAt(((ViewGroup) row.getParent()).indexOfChild(row) + 1);
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.imageView_persist_service_edit_icon).performClick();
        assertTrue(waitFor(() -> panel.getVisibility() == View.VISIBLE));
        ((EditText) panel.getChildAt(0)).setText("5000");
        ((CheckBox) panel.getChildAt(1)).performClick();
        // Typing 5000 and ticking the checkbox are stored without a save button, and the info text
        // then shows the new interval.
        assertTrue(waitFor(() -> settings().andsyPersistMonitorTaskInterval == 5000 && settings().andsyPersistMonitorTaskAutostart));
        assertTrue(waitFor(() -> ((TextView) activity.findViewById(R.id.textView_persist_service_interval_info)).getText().toString().contains("5000")));

        // info opens its dialog
        ((ViewGroup) monitorSwitch.getParent()).getChildAt(1).performClick();
        // Child 1 of the switch's row is the info button; its dialog shows the service
        // explanation.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.andsy_service_explanation), ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        info.dismiss();

        // the speed dial adds an app, a card opens its app's edit screen
        ((SpeedDialView) activity.findViewById(R.id.fab_main)).getMainFab().performClick();
        // The main speed-dial button goes straight to the add screen.
        assertEquals(AddAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A card click passes that app's package and label to the edit screen.
        cards.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAppActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("com.example.maps", edit.getStringExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME));
        assertEquals("Maps", edit.getStringExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME));
    }


    /** The texts shown in a view's tree, one a line. */
    static String text(View v) {
        // A TextView ends the descent with its text and a newline, a ViewGroup joins its
        // children's texts depth-first in child order, and any other view adds nothing. A row
        // holding texts Maps and com.example.maps gives "Maps\ncom.example.maps\n".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
