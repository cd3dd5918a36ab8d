/*
 * Robolectric tests of the app details screen, reusing TVMainActivityTest's helpers for the
 * context, database lookups, list rows and the looper. The first test opens an app from the TV
 * main list and toggles its options. It then adds, edits and removes a broadcast receiver trigger
 * through the screen's dialogs, checking the database after each step. Finally it checks that the
 * TV list drops the app once nothing is stored for it. The second test checks that the start
 * button does nothing for a package without a launcher activity.
 */
package com.miveto.autostartandstay;

import static com.miveto.autostartandstay.TVMainActivityTest.CALC;
import static com.miveto.autostartandstay.TVMainActivityTest.MAPS;
import static com.miveto.autostartandstay.TVMainActivityTest.ctx;
import static com.miveto.autostartandstay.TVMainActivityTest.db;
import static com.miveto.autostartandstay.TVMainActivityTest.idle;
import static com.miveto.autostartandstay.TVMainActivityTest.row;
import static com.miveto.autostartandstay.TVMainActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The details of a local app, opened from the TV main screen's list. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {

    /**
     * The receiver class name that installWithReceiver gives CALC; the stored trigger's br_name is
     * expected to match it.
     */
    static final String RECEIVER = CALC + ".BootReceiver";

    /** Installs a package with one broadcast receiver and, if asked, a launcher activity. */
    static void installWithReceiver(String pkg, String label, boolean launcher) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        // The one receiver is named after the package plus ".BootReceiver" and shares the
        // package's ApplicationInfo.
        ActivityInfo receiver = new ActivityInfo();
        receiver.name = pkg + ".BootReceiver";
        receiver.packageName = pkg;
        receiver.applicationInfo = pi.applicationInfo;
        pi.receivers = new ActivityInfo[] { receiver };
        shadowOf(ctx().getPackageManager()).installPackage(pi);
        if (launcher) {
            SnPTestDevice.launcher(pkg, Intent.CATEGORY_LAUNCHER);
        }
    }

    static View option(Activity details, String name) {
        // Uses row() to find the options-list row whose option text equals name, and returns that
        // row's checkbox, which the test clicks to toggle the option.
        return row((ListView) details.findViewById(R.id.listView_appdetails_main_options),
                R.id.textView_apps_item_option, name).findViewById(R.id.checkBox_apps_item);
    }

    @Test
    public void optionsAndReceiverTriggersGoToTheDbAndBackUpdatesTheList() {
        installWithReceiver(CALC, "Calculator", true);
        SnPTestDevice.install(MAPS, "Maps", Intent.CATEGORY_LAUNCHER);
        stored(CALC, true, false);
        stored(MAPS, true, false);
        TVMainActivity tv = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        idle();

        TVMainActivityTest.group(tv, "Calculator").performClick();
        // The details screen is started for a result; the same intent is used later to deliver
        // that result back to the TV screen.
        Intent open = shadowOf(tv).getNextStartedActivityForResult().intent;
        Activity details = Robolectric.buildActivity(AppDetailsActivity.class, open).setup().get();
        idle();

        option(details, "Persist").performClick();
        // One click turns Persist on, and the change is in the database immediately.
        assertTrue(db(CALC).options.persist);

        // Add a receiver trigger: Wi-Fi connected on one SSID, empty delay.
        details.findViewById(R.id.button_appdetails_breceiver_add).performClick();
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_as_action)).setSelection(3);
        // Idling lets the spinner's selection callback run, so the extra field is visible before
        // it is checked.
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.editText_as_popup_custom2).getVisibility());
        ((EditText) dialog.findViewById(R.id.editText_as_popup_custom2)).setText("HomeNet");
        dialog.findViewById(R.id.button_as_ok).performClick();
        App stored = db(CALC);
        assertEquals(RECEIVER, stored.options.brcstRcvr.br_name.get(0));
        assertEquals(AppOptions.AOIntent.ACTION_WIFI_CONNECTED, stored.options.brcstRcvr.br_as_intent.get(0));
        assertEquals("HomeNet", stored.options.brcstRcvr.br_as_extra.get(0).extra_1);

        // Edit it: 5 s delay.
        TextView trigger = (TextView) details.findViewById(R.id.textView_appdetails_breceiver_as_intent);
        assertEquals(details.getString(R.string.action_wifi_connected), trigger.getText().toString());
        // The clickable row is the trigger text's grandparent; clicking it opens the edit dialog
        // for that trigger.
        View child = (View) trigger.getParent().getParent();
        child.performClick();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_as_popup)).setText("5");
        dialog.findViewById(R.id.button_as_ok).performClick();
        // Seconds typed into the dialog are stored as milliseconds: 5 becomes 5000.
        assertEquals(Integer.valueOf(5000), db(CALC).options.brcstRcvr.br_as_delay.get(0));
        // Editing replaces the trigger in place rather than adding a second one.
        assertEquals(1, db(CALC).options.brcstRcvr.br_name.size());

        // Edit it again to another trigger: boot completed. The removal below takes the new one.
        child.performClick();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_as_action)).setSelection(0);
        idle();
        dialog.findViewById(R.id.button_as_ok).performClick();
        assertEquals(AppOptions.AOIntent.ACTION_BOOT_COMPLETED, db(CALC).options.brcstRcvr.br_as_intent.get(0));

        // Remove it, then switch the remaining options off: the app leaves the DB.
        child.findViewById(R.id.button_appdetails_breceiver_remove).performClick();
        assertTrue(db(CALC).options.brcstRcvr.br_name.isEmpty());
        option(details, "Persist").performClick();
        option(details, "Stay").performClick();
        // With no trigger left and both options off, the app's row is deleted, so db returns null.
        assertNull(db(CALC));

        details.onBackPressed();
        // The result is delivered by hand through the shadow; the TV screen then rebuilds its list
        // without Calculator.
        shadowOf(tv).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        ExpandableListView list = TVMainActivityTest.list(tv);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(MAPS, ((App) list.getExpandableListAdapter().getGroup(0)).sys_details.packageName);
    }

    @Test
    public void startButtonWithoutALaunchIntentStartsNothing() {
        // Installed without a launcher activity, so the package has no launch intent.
        installWithReceiver(CALC, "Calculator", false);
        App app = new App();
        app.sys_details.packageName = CALC;
        app.sys_details.title = "Calculator";
        // The details screen is opened directly with an App extra instead of through the TV list.
        Intent open = new Intent(ctx(), AppDetailsActivity.class).putExtra("app", app).putExtra("app_type", 1);
        Activity details = Robolectric.buildActivity(AppDetailsActivity.class, open).setup().get();

        details.findViewById(R.id.button_appdetails_start_app).performClick();
        // Nothing is started, and the screen stays open.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }
}
