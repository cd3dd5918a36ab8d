package com.miveto.autostartandstay;

import static com.miveto.autostartandstay.network.LoopbackRemote.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.RCActivityParcel;
import com.miveto.autostartandstay.network.LoopbackRemote;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.service.SnPService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device screen against RemoteControlService running in this process on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest {
    private static final String TV = "com.example.tv";
    private static final String OTHER = "com.example.other";
    private Application app;
    private DatabaseHandler db;
    private ServiceController<RemoteControlService> service;
    private ActivityController<RemoteControlActivity> controller;
    private RemoteControlActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SnPTestDevice.install(TV, "Example TV", Intent.CATEGORY_LAUNCHER);
        SnPTestDevice.install(OTHER, "Other Player", Intent.CATEGORY_LAUNCHER);
        db = new DatabaseHandler(app);
        App stored = new App();
        stored.sys_details.packageName = TV;
        stored.options.persist = true;
        db.addOrUpdate(stored);
        LoopbackRemote.prepare(app, "Living room");
        service = LoopbackRemote.start();

        // The device answers the query of onCreate before the first frame builds the menu.
        Intent intent = new Intent(app, RemoteControlActivity.class).putExtra(RCActivityParcel.PARCEL_TAG,
                new RCActivityParcel("127.0.0.1", LoopbackRemote.port, "Living room", false, false, 1));
        controller = Robolectric.buildActivity(RemoteControlActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list_enabled_apps);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first frame
    }

    /** Adds an app from the all-apps list through its details screen; the searched list holds only the
     *  typed name, and its row opens the same details screen. */
    @Test
    public void addsAppFromAllAndSearchedLists() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        ListView apps = activity.findViewById(R.id.listView_applist);
        waitFor(() -> apps.getAdapter().getCount() > 1);
        int other = 0;
        while (!OTHER.equals(((AppTCP) apps.getAdapter().getItem(other)).sys_details.packageName))
            other++;
        apps.getAdapter().getView(other, null, apps).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, details.intent.getIntExtra("app_type", 0));
        AppDetailsActivity detailsScreen = Robolectric.buildActivity(AppDetailsActivity.class, details.intent).setup().get();
        ListView options = detailsScreen.findViewById(R.id.listView_appdetails_main_options);
        options.getAdapter().getView(2, null, options).performClick(); // Stay
        detailsScreen.onBackPressed();
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, shadowOf(detailsScreen).getResultIntent());
        waitFor(() -> db.getApp(OTHER) != null && db.getApp(OTHER).options.stay);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        activity.onBackPressed(); // closes the layer
        activity.findViewById(R.id.fab).performLongClick();
        EditText search = activity.findViewById(R.id.editText_applist_searchfield);
        search.setText("oth");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> apps.getAdapter().getCount() == 1);
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent found = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OTHER, ((AppTCP) found.getSerializableExtra("app")).sys_details.packageName);
    }

    /** A swiped app, after a drag on the list, comes back on undo; swiped again, the delete reaches the
     *  remote database. */
    @Test
    public void deletesWithUndo() throws Exception {
        View first = row(0);
        drag(list, 0, 100); // scrolls, then comes to rest
        swipe(first);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        ViewGroup undoBar = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        undoBar.getChildAt(1).performClick();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        swipe(row(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the undo bar hides
        waitFor(() -> db.getApp(TV) == null);
    }

    /** The long-press menu starts the app on the remote device and kills it there. */
    @Test
    public void startsAndKillsRemoteApp() throws Exception {
        drag(row(0), 0, 0); // a long press opens the menu, not the details screen too
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && TV.equals(started.getComponent().getPackageName());
        });

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(am).setTasks(Collections.singletonList(top));
        row(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> TV.equals(shadowOf(am).getBackgroundPackage()));
    }

    /** Remote settings change the server's DB and keep the device's port unless edited; later commands
     *  reach the device; the service button toggles the remote service; Back hands name, port and
     *  service state to the scan row. */
    @Test
    public void editsRemoteSettingsTogglesServiceAndHandsBack() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_rc_settings);
        ShadowActivity.IntentForResult settingsIntent = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<UserSettingsActivity> settingsScreen = Robolectric.buildActivity(UserSettingsActivity.class, settingsIntent.intent).setup();
        UserSettingsActivity settings = settingsScreen.get();
        CheckBoxPreference autostart = (CheckBoxPreference) settings.findPreference("pref_srvc_autostart");
        waitFor(() -> autostart.getSummary() != null); // GET_SETTINGS answered
        autostart.setChecked(true);
        waitFor(() -> db.getSettings().srvc_autostart);
        ((EditTextPreference) settings.findPreference("pref_rc_deviceName")).setText("Bedroom");
        waitFor(() -> "Bedroom".equals(db.getSettings().rc_dname));
        while (shadowOf(app).getNextStartedService() != null) ;
        waitFor(() -> shadowOf(app).getNextStartedService() != null); // the server restarts on the new name
        Thread.sleep(300); // the restarted server thread opens its socket
        settings.finish();
        settingsScreen.pause().stop().destroy();
        shadowOf(activity).receiveResult(settingsIntent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bedroom (127.0.0.1:" + LoopbackRemote.port + ")", activity.getSupportActionBar().getTitle().toString());

        // Pull to refresh still reaches the device
        refreshWithOther();

        activity.findViewById(R.id.button_service_toggle).performClick();
        waitFor(() -> {
            Intent s = shadowOf(app).getNextStartedService();
            return s != null && SnPService.class.getName().equals(s.getComponent().getClassName());
        });

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("RCROWPOSITION", -1));
        assertEquals("Bedroom", result.getStringExtra("RCNAME"));
        assertEquals(LoopbackRemote.port, result.getIntExtra("RCPORT", 0));
        assertTrue(result.getBooleanExtra("RCSRVC", false));
    }

    /** Touches v near its top left corner, moves by (dx, dy), holds past the long-press timeout and lets go. */
    static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float w = row.getWidth();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.4f, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.8f, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.8f, y, 0));
    }

    /** The list row at a flat position, scrolled into view. */
    private View row(int flat) {
        list.setSelection(flat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** A device that doesn't answer the settings query: an emptied port keeps the screen and its port. */
    @Test
    public void silentSettingsKeepThePort() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_rc_settings);
        ShadowActivity.IntentForResult settingsIntent = shadowOf(activity).getNextStartedActivityForResult();
        int closed;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        ActivityController<UserSettingsActivity> settingsScreen = Robolectric.buildActivity(UserSettingsActivity.class,
                new Intent(settingsIntent.intent).putExtra(UserSettingsActivity.BUNDLE_PORT, closed)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((EditTextPreference) settingsScreen.get().findPreference("pref_rc_port")).setText("");
        settingsScreen.pause().stop().destroy();
        shadowOf(activity).receiveResult(settingsIntent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.getSupportActionBar().getTitle().toString().endsWith(":" + LoopbackRemote.port + ")"));
    }

    /** The device gains a stay app (OTHER); pull to refresh lists it. */
    private void refreshWithOther() throws Exception {
        App other = new App();
        other.sys_details.packageName = OTHER;
        other.options.stay = true;
        db.addOrUpdate(other);
        activity.onRefresh();
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** An app edited while searching leaves the other apps' options shown once the search is cleared. */
    @Test
    public void showsOptionsAfterEditWhileSearching() throws Exception {
        refreshWithOther();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_rc_search).getActionView();
        search.setQuery("Oth", false);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        row(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent()
                .putExtra("APPUPDATE", details.getSerializableExtra("app")).putExtra("APPUPDATEACTION", true));
        search.setQuery("", false);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.expandGroup(0);
        assertTrue(row(1).isShown()); // Example TV's Autostart
    }

    /** Lists the remote enabled apps; ticking Stay on a row changes the remote database. */
    @Test
    public void listsEnabledAppsAndChangesAnOption() throws Exception {
        list.expandGroup(0);
        row(3).performClick(); // group row, then Autostart, Autostop, Stay
        waitFor(() -> db.getApp(TV).options.stay);
        assertTrue(db.getApp(TV).options.persist);
    }
}
