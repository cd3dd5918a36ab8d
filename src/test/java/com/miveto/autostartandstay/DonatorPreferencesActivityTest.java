/*
 * Robolectric tests of the donator options screen, opened from MainActivity's drawer. They cover
 * the locked state without a donation and the unlocked state once PaidStore.install() makes every
 * item owned. Helpers click a preference through its row in the preference list, search a view
 * tree for a text, and open the whitelist editor while waiting for its installed-apps list to
 * load. tearDown puts the default store back after each test, so a paid state does not carry over
 * into the next one.
 */
package com.miveto.autostartandstay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.PaidStore;
import com.miveto.autostartandstay.billing.IabHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonatorPreferencesActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The application's default preferences; the asserts read the donation flag and option values
	 * from here.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

	@After
	public void tearDown() {
		// Restores a plain store so that owned items from PaidStore never reach the next test.
		PaidStore.uninstall();
	}

	/** Opens the donator options from MainActivity's drawer. */
	private DonatorPreferencesActivity openFromMain(MainActivity main) {
		ListView drawer = main.findViewById(R.id.listView_drawer);
		// Clicks the drawer's donator entry by its position; no row view is needed.
		drawer.performItemClick(null, MainActivity.DRAWER_DONATOR_OPTIONS, 0);
		// peek reads the intent without consuming it; get then consumes it to check the request
		// code.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(DonatorPreferencesActivity.RESULT_ACTIVITY, shadowOf(main).getNextStartedActivityForResult().requestCode);
		return Robolectric.buildActivity(DonatorPreferencesActivity.class, intent).setup().get();
	}

	/**
	 * Clicks the preference's list row as a user would, so the screen's own click handling runs,
	 * then idles the main looper so posted work and dialogs finish. The row is matched by identity
	 * with the Preference object, and a key with no row fails the test.
	 */
	static void click(PreferenceActivity activity, String key) {
		Preference p = activity.findPreference(key);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == p) {
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no preference " + key);
	}

	static View findText(View v, String text) {
		// contentEquals compares the displayed CharSequence, which may be styled text, with the
		// plain string.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		// Searches children depth-first and returns the first match in tree order, or null.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private boolean checked(PreferenceActivity a, String key) {
		return ((CheckBoxPreference) a.findPreference(key)).isChecked();
	}

	@Test
	public void lockedOptionsLeadBackToAnUnpaidDonation() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a default of true, this passes only if false was actually stored, not if the key is
		// missing.
		assertFalse(prefs.getBoolean(IabHandler.KEY_HAS_DONATED, true));
		DonatorPreferencesActivity dpa = openFromMain(main);

		// Locked: a click does not toggle the option
		click(dpa, DonatorPreferencesActivity.KEY_SERVICE_NOTIFICATION);
		assertFalse(checked(dpa, DonatorPreferencesActivity.KEY_SERVICE_NOTIFICATION));
		click(dpa, DonatorPreferencesActivity.KEY_SYSTEM_ERROR_DIALOG_ANR);
		assertFalse(prefs.getBoolean(DonatorPreferencesActivity.KEY_SYSTEM_ERROR_DIALOG_ANR, false));
		// The entry that opens the inactivity sub-screen is disabled while options are locked.
		assertFalse(dpa.findPreference(DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_PREF).isEnabled());

		// The locked clicks showed a donation dialog; its button finishes the screen with
		// RESULT_OK.
		Dialog donate = ShadowDialog.getLatestDialog();
		assertNotNull(findText(donate.getWindow().getDecorView(), ctx.getString(R.string.dialog_donation_needed_to_unlock)));
		findText(donate.getWindow().getDecorView(), ctx.getString(R.string.button_get_me_there)).performClick();
		assertTrue(dpa.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dpa).getResultCode());

		// Hands that result back to MainActivity, which then offers a list of three donation
		// items.
		shadowOf(main).receiveResult(new Intent(main, DonatorPreferencesActivity.class), shadowOf(dpa).getResultCode(), shadowOf(dpa).getResultIntent());
		AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, items.getListView().getCount());
		shadowOf(items).clickOnItem(0);
		// Without PaidStore the purchase fails: a failure toast appears and the donation flag
		// stays false.
		assertEquals(ctx.getString(R.string.toast_donation_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean(IabHandler.KEY_HAS_DONATED, true));
	}

	private DonatorPreferencesActivity openPaid() {
		// Installed before MainActivity is built, so its setup already sees every item owned.
		PaidStore.install();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a default of false, this passes only if true was stored.
		assertTrue(prefs.getBoolean(IabHandler.KEY_HAS_DONATED, false));
		return openFromMain(main);
	}

	@Test
	public void whitelistEditorStoresPicks() throws Exception {
		SnPTestDevice.install("org.example.clock", "Clock", null);

		DonatorPreferencesActivity dpa = openPaid();
		Dialog dialog = whitelistDialog(dpa);
		ListView installed = dialog.findViewById(R.id.listView_dpref_installedApps);
		// Clicking an installed app adds it to the whitelist list shown in the same dialog.
		installedRow(installed, "Clock").performClick();
		assertEquals(1, ((ListView) dialog.findViewById(R.id.listView_dpref_whitelist)).getAdapter().getCount());

		findText(dialog.getWindow().getDecorView(), ctx.getString(R.string.button_ok)).performClick();
		// OK stores the whitelisted titles as the data string and shows them as the summary; one
		// app gives just its title.
		assertEquals("Clock", prefs.getString(DonatorPreferencesActivity.KEY_PERSIST_WHITELIST_DATA, null));
		assertEquals("Clock", dpa.findPreference(DonatorPreferencesActivity.KEY_PERSIST_WHITELIST).getSummary());

		// The root error dialog, on the same builder, shows its message without the editor's lists
		click(dpa, DonatorPreferencesActivity.KEY_SYSTEM_ERROR_DIALOG_ANR);
		Dialog root = ShadowDialog.getLatestDialog();
		assertNotNull(findText(root.getWindow().getDecorView(), ctx.getString(R.string.dialog_root_privileges_error)));
		assertNull(root.findViewById(R.id.listView_dpref_installedApps));
	}

	/** Opens the whitelist editor and waits until its lists are filled. */
	private static Dialog whitelistDialog(DonatorPreferencesActivity dpa) throws InterruptedException {
		click(dpa, DonatorPreferencesActivity.KEY_PERSIST_WHITELIST);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView installed = dialog.findViewById(R.id.listView_dpref_installedApps);
		// Polls up to 200 times at 10 ms each, about 2 s in total, idling the main looper between
		// sleeps so the loaded list can be posted. It returns even if the adapter is still null.
		for (int i = 0; i < 200 && installed.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	/**
	 * Builds a fresh row view from the adapter for the app with this title, so clicks go through
	 * the adapter's own handlers; an unknown title fails the test.
	 */
	private static View installedRow(ListView installed, String title) {
		ListAdapter apps = installed.getAdapter();
		for (int i = 0; i < apps.getCount(); i++)
			if (((com.miveto.autostartandstay.containers.App) apps.getItem(i)).sys_details.title.equals(title))
				return apps.getView(i, null, installed);
		throw new AssertionError("no app " + title);
	}

	/** A whitelisted app swipes away at once; an app ticked and unticked leaves no trace; Cancel puts the list back. */
	@Test
	public void whitelistSwipeAndCancel() throws Exception {
		SnPTestDevice.install("org.example.clock", "Clock", null);
		SnPTestDevice.install("org.example.maps", "Maps", null);
		// Committed before the screen opens, so the editor starts with Clock already whitelisted.
		prefs.edit().putString(DonatorPreferencesActivity.KEY_PERSIST_WHITELIST_DATA, "Clock").commit();
		DonatorPreferencesActivity dpa = openPaid();
		Dialog dialog = whitelistDialog(dpa);
		ListView whitelist = dialog.findViewById(R.id.listView_dpref_whitelist);
		// One swipe, using the TV tests' helper, empties the whitelist without any confirmation.
		TVMainActivityTest.swipe(TVMainActivityTest.row(whitelist, R.id.textView_whitelist_apptitle, "Clock"));
		assertEquals(0, whitelist.getAdapter().getCount());

		View maps = installedRow((ListView) dialog.findViewById(R.id.listView_dpref_installedApps), "Maps");
		maps.performClick();
		maps.performClick();
		findText(dialog.getWindow().getDecorView(), ctx.getString(R.string.button_cancel)).performClick();
		// Cancel also undoes the swipe, reloading Clock from the stored data.
		assertEquals(1, whitelist.getAdapter().getCount());
		assertEquals("Clock", ((com.miveto.autostartandstay.containers.App) whitelist.getAdapter().getItem(0)).sys_details.title);
	}

	@Test
	public void inactivitySubScreenKeepsOneDetector() {
		DonatorPreferencesActivity dpa = openPaid();
		click(dpa, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTOP_ONHOME);
		click(dpa, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY);
		assertTrue(checked(dpa, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY));
		click(dpa, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_PREF);

		// resolveActivity checks that the intent reaches the inactivity sub-screen.
		Intent intent = shadowOf(dpa).getNextStartedActivity();
		assertEquals(DonatorPreferencesActivity.DonatorInactivityPreferencesActivity.class.getName(),
				ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		PreferenceActivity sub = Robolectric.buildActivity(DonatorPreferencesActivity.DonatorInactivityPreferencesActivity.class, intent).setup().get();

		// Motion is the only detector: it cannot be unchecked until another one is on
		assertFalse(sub.findPreference(DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION).isEnabled());
		// Turning touch on lets motion be unchecked; after that, touch is the only detector and is
		// disabled in turn.
		click(sub, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_DTOUCH);
		click(sub, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION);
		assertFalse(checked(sub, DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION));
		assertFalse(sub.findPreference(DonatorPreferencesActivity.KEY_SERVICE_AUTOSTART_INACTIVITY_DTOUCH).isEnabled());
	}

	@Test
	public void notificationOptionsAndRootRequest() {
		DonatorPreferencesActivity dpa = openPaid();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each click toggles the sticky option, posting one notification and then removing it.
		click(dpa, DonatorPreferencesActivity.KEY_SERVICE_NOTIFICATION_STICKY);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		click(dpa, DonatorPreferencesActivity.KEY_SERVICE_NOTIFICATION_STICKY);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// Without root the ANR option stays off and asks for root
		click(dpa, DonatorPreferencesActivity.KEY_SYSTEM_ERROR_DIALOG_ANR);
		assertFalse(checked(dpa, DonatorPreferencesActivity.KEY_SYSTEM_ERROR_DIALOG_ANR));
		Dialog root = ShadowDialog.getLatestDialog();
		assertNotNull(findText(root.getWindow().getDecorView(), ctx.getString(R.string.dialog_root_privileges_error)));
	}
}
