/*
 * Drives one app's edit screen under Robolectric: adding, refusing and editing trigger configs in
 * the config dialog, deleting with snackbar undo, the persist switch and its screen options, the
 * one-time tour, the ad and the root check. Each test opens the screen through open(), which waits
 * until the activity has stored the app's extra-config row and shows its package name. Stored
 * state is read back through the repository via background, and checks go through waitFor because
 * the screen stores and redraws after a click returns. Shared test state is reset before and after
 * every test.
 */
package com.miveto.autostartandstay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.miveto.autostartandstay.common.AndsyTestSupport.background;
import static com.miveto.autostartandstay.common.AndsyTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.util.PaidStore;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.containers.AppIntentConfigValues;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.common.AndsyTestSupport;
import com.miveto.autostartandstay.ui.fragment.AppConfigDialogFragment;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditAppActivityTest {

    /**
     * Package every test opens the screen for; its label is Maps.
     */
    private static final String PKG = "com.example.maps";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppConfigRepository repository;

    @Before
    public void setUp() {
        AndsyTestSupport.reset();
        // Created after the reset so each test works with its own repository instance.
        repository = new AppConfigRepository(app);
    }

    @After
    public void tearDown() {
        AndsyTestSupport.reset();
    }

    private EditAppActivity open() throws Exception {
        // The screen takes the label and package from these two extras, the same ones
        // AddAppActivity and MainActivity send.
        Intent intent = new Intent(app, EditAppActivity.class)
                .putExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME, "Maps")
                .putExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME, PKG);
        EditAppActivity activity = Robolectric.buildActivity(EditAppActivity.class, intent).setup().get();
        // Waits for both the extra-config row the screen creates for Maps and the package name in
        // its text view, so callers start from a loaded screen.
        assertTrue(waitFor(() -> extra("Maps", PKG) != null
                && PKG.equals(((TextView) activity.findViewById(R.id.textView_app_edit_packagename)).getText().toString())));
        return activity;
    }

    /**
     * Looks up the stored extra config by label and package through background; open() treats null
     * as not yet created.
     */
    private AppExtraConfig extra(String name, String pkg) throws Exception {
        return background(() -> repository.getExtraConfig(name, pkg));
    }

    private List<AppIntentConfig> configs() throws Exception {
        return background(() -> repository.getAllAppIntentConfigs());
    }

    /**
     * Returns the view laid out right after v in its parent; the layouts pair a title with its
     * input this way. The parent must be a ViewGroup, and getChildAt gives null when v is last.
     */
    private static View next(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        return parent.getChildAt(parent.indexOfChild(v) + 1);
    }

    /**
     * Taps the speed-dial action with the given id, waits for the config dialog fragment under its
     * tag and returns its root view; the assertion fails if no dialog appears.
     */
    private View openDialog(EditAppActivity activity, int action) throws Exception {
        ((FabWithLabelView) activity.findViewById(action)).getFab().performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID) != null));
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID)).requireView();
    }

    /**
     * Walks card, then first child, then first child to reach the button row; its children 2 and 3
     * are the two buttons used here, the first to edit and the second to delete.
     */
    private static Iterable<View> cardButtons(RecyclerView cards, int card) {
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) cards.getChildAt(card)).getChildAt(0)).getChildAt(0);
        return List.of(row.getChildAt(2), row.getChildAt(3));
    }

    @Test
    public void configsAreAddedEditedAndDeletedWithUndo() throws Exception {
        // Installs the package with one receiver so the broadcast config has a receiver to store.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = PKG;
        receiver.name = PKG + ".BootReceiver";
        info.receivers = new ActivityInfo[]{receiver};
        shadowOf(app.getPackageManager()).installPackage(info);
        EditAppActivity activity = open();

        // autostart on Wi-Fi "Home"; the first Save lacks the delay
        View dialog = openDialog(activity, R.id.spinner);
        ((Spinner) dialog.findViewById(R.id.spinner_config_intent)).setSelection(AppIntentConfigValues.WIFI_CONNECTED - 1);
        // Spinner positions sit one below the intent constants: selecting WIFI_CONNECTED - 1
        // stores WIFI_CONNECTED, as asserted below. The SSID row is only shown for this trigger,
        // so the test waits for it before typing.
        View ssidTitle = dialog.findViewById(R.id.textView_config_extra1_title);
        assertTrue(waitFor(() -> ((View) ssidTitle.getParent()).getVisibility() == View.VISIBLE));
        ((EditText) next(ssidTitle)).setText("Home");
        // The delay field is left empty for the first Save.
        EditText delay = (EditText) next(dialog.findViewById(R.id.textView_config_delay_title));
        // Save without a delay shows the warning row and stores nothing.
        dialog.findViewById(R.id.imageButton_config_save).performClick();
        assertTrue(waitFor(() -> ((View) dialog.findViewById(R.id.textView_config_warning).getParent()).getVisibility() == View.VISIBLE));
        assertTrue(configs().isEmpty());
        // With 1500 typed, the same Save stores one autostart config with trigger, SSID and delay.
        delay.setText("1500");
        dialog.findViewById(R.id.imageButton_config_save).performClick();
        assertTrue(waitFor(() -> configs().size() == 1));
        AppIntentConfig autostart = configs().get(0);
        assertEquals(AppIntentConfigValues.AUTOSTART, autostart.configType);
        assertEquals(AppIntentConfigValues.WIFI_CONNECTED, autostart.intent);
        assertEquals("Home", autostart.extra1);
        assertEquals(1500, autostart.delay);

        // the same trigger again is refused
        View again = openDialog(activity, R.id.spinner);
        ((Spinner) again.findViewById(R.id.spinner_config_intent)).setSelection(AppIntentConfigValues.WIFI_CONNECTED - 1);
        ((EditText) next(again.findViewById(R.id.textView_config_delay_title))).setText("300");
        // A second autostart on the same Wi-Fi trigger is refused with the duplicate warning even
        // with another delay, and closing the dialog leaves the one config.
        again.findViewById(R.id.imageButton_config_save).performClick();
        assertTrue(waitFor(() -> ((View) again.findViewById(R.id.textView_config_warning).getParent()).getVisibility() == View.VISIBLE));
        assertEquals(app.getString(R.string.config_warning_duplicate), ((TextView) again.findViewById(R.id.textView_config_warning)).getText().toString());
        again.findViewById(R.id.imageButton_config_close).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID) == null));
        assertEquals(1, configs().size());

        // broadcast to the app's receiver on screen on
        View broadcastDialog = openDialog(activity, R.id.spinner_config_intent);
        ((Spinner) broadcastDialog.findViewById(R.id.spinner_config_intent)).setSelection(AppIntentConfigValues.SCREEN_ON - 1);
        ((EditText) ((ViewGroup) broadcastDialog.findViewById(R.id.linearLayout_config_broadcast_rcv)).getChildAt(3)).setText("com.example.START");
        ((EditText) next(broadcastDialog.findViewById(R.id.textView_config_delay_title))).setText("0");
        // Runs queued main-thread work so the dialog's pending updates apply before Save reads its
        // fields.
        shadowOf(Looper.getMainLooper()).idle();
        broadcastDialog.findViewById(R.id.imageButton_config_save).performClick();
        assertTrue(waitFor(() -> configs().size() == 2));
        // Index 1 is the newer config. The receiver is stored relative to the package:
        // com.example.maps.BootReceiver is kept as .BootReceiver.
        AppIntentConfig broadcast = configs().get(1);
        assertEquals(AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER, broadcast.configType);
        assertEquals(AppIntentConfigValues.SCREEN_ON, broadcast.intent);
        assertEquals(".BootReceiver", broadcast.broadcastReceiver);
        assertEquals("com.example.START", broadcast.broadcastReceiverIntent);

        // the autostart card (sorted first) is edited
        RecyclerView cards = activity.findViewById(R.id.recyclerView_app_configuration);
        // One card per config; card 0 is the autostart one.
        assertTrue(waitFor(() -> cards.getChildCount() == 2));
        // The first card button opens the same dialog filled from the stored config, so its delay
        // reads 1500 before it is changed.
        cardButtons(cards, 0).iterator().next().performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID) != null));
        View editDialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID)).requireView();
        EditText editDelay = (EditText) next(editDialog.findViewById(R.id.textView_config_delay_title));
        assertTrue(waitFor(() -> editDelay.getText().toString().equals("1500")));
        editDelay.setText("2500");
        editDialog.findViewById(R.id.imageButton_config_save).performClick();
        assertTrue(waitFor(() -> configs().size() == 2 && configs().get(0).delay == 2500));
        // The edit updates the row in place: the id stays that of the first save and the count
        // stays two.
        assertEquals(autostart.id, configs().get(0).id);

        // delete, then undo
        View delete = null;
        // Keeps the last of the two buttons, the delete one.
        for (View button : cardButtons(cards, 0)) delete = button;
        delete.performClick();
        assertTrue(waitFor(() -> configs().size() == 1));
        // The snackbar's action restores the deleted config, so the count returns to two.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(waitFor(() -> configs().size() == 2));
    }

    @Test
    public void persistSwitchHandsPersistOverOnlyWhenConfirmed() throws Exception {
        // Clock already persists, so turning persist on for Maps must first ask whether to hand it
        // over.
        background(() -> {
            repository.insert(new AppExtraConfig("Clock", "com.example.clock", false, true));
            return null;
        });
        EditAppActivity activity = open();
        View persistSwitch = activity.findViewById(R.id.switch_persist);

        persistSwitch.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog handOver = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining keeps the switch off and leaves Clock as the app that persists.
        handOver.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> !((android.widget.Switch) persistSwitch).isChecked()));
        assertFalse(extra("Maps", PKG).persist);
        assertTrue(extra("Clock", "com.example.clock").persist);

        persistSwitch.performClick();
        // Waits for a new dialog instance, because the declined one stays the latest until the
        // second click shows another.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != handOver));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming moves persist to Maps and clears it on Clock.
        assertTrue(waitFor(() -> extra("Maps", PKG).persist && !extra("Clock", "com.example.clock").persist));
    }

    @Test
    public void screenOptionsAreStored() throws Exception {
        // No other app persists here, so the switch turns persist on without a hand-over dialog.
        EditAppActivity activity = open();
        activity.findViewById(R.id.switch_persist).performClick();
        assertTrue(waitFor(() -> extra("Maps", PKG).persist));
        // The screen options are the view after the switch's row, visible once persist is on.
        ViewGroup options = (ViewGroup) next((View) activity.findViewById(R.id.switch_persist).getParent());
        assertEquals(View.VISIBLE, options.getVisibility());

        // Children 0 and 1 turn on screen always-on and brightness control; the seek bar at 2 is
        // only enabled after brightness control is on.
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        View seekBar = options.getChildAt(2);
        assertTrue(waitFor(() -> seekBar.isEnabled()));
        long now = SystemClock.uptimeMillis();
        // A tap at 80% of the width is sent as down then up; the check accepts a stored level
        // between 60 and 100 rather than one exact value.
        float x = seekBar.getWidth() * 0.8f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(waitFor(() -> {
            AppExtraConfig stored = extra("Maps", PKG);
            return stored.persistScreenAlwaysOn && stored.persistScreenBrightnessControl
                    && stored.persistScreenBrightnessLevel > 60 && stored.persistScreenBrightnessLevel < 100;
        }));
    }

    @Test
    public void tourShowsOnceAndTheAdShowsUnpaid() throws Exception {
        // This tour text marks whether the tour is on screen.
        String tour = app.getString(R.string.description_tourguide_edit_app_new_intent);
        EditAppActivity first = open();
        assertTrue(MainActivityTest.text(first.getWindow().getDecorView()).contains(tour));
        View ad = first.findViewById(R.id.adView_edit_app);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Without a paid state the ad view is visible and its text contains Ad.
        assertTrue(MainActivityTest.text(ad).contains("Ad"));
        // Showing the tour stores false under pref_tourguide_edit_app, which is why the second
        // open shows no tour.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_tourguide_edit_app", true));

        EditAppActivity second = open();
        assertFalse(MainActivityTest.text(second.getWindow().getDecorView()).contains(tour));
    }

    @Test
    public void donorsGetNoAd() throws Exception {
        // Uninstalled in finally so later tests get the unpaid state even when an assertion fails.
        PaidStore.install();
        try {
            EditAppActivity activity = open();
            assertEquals(View.GONE, activity.findViewById(R.id.adView_edit_app).getVisibility());
        } finally {
            PaidStore.uninstall();
        }
    }

    @Test
    public void autostopNeedsRoot() throws Exception {
        // On the test device this action shows the not-rooted message and adds no config dialog
        // fragment.
        EditAppActivity activity = open();
        ((FabWithLabelView) activity.findViewById(R.id.spinner_config_broadcast_rcv)).getFab().performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals(app.getString(R.string.dialog_phone_not_rooted),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID));
    }
}
