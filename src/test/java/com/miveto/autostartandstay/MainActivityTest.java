/*
 * Robolectric tests of MainActivity's navigation drawer and of the enabled-apps search. The first
 * test clicks drawer positions in turn and checks each result: which container is visible, which
 * activity was started and how, and that a dialog appeared. The second test stores two apps
 * through DatabaseHandler before the activity is built, then drives the toolbar SearchView. It
 * reads the group count from the static adapter in TVMainActivity.EnabledAppsFragment, so it never
 * has to reach the fragment instance.
 */
package com.miveto.autostartandstay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void drawerEntriesOpenTheirScreens() {
		// setup() takes the activity through create, start and resume, so the drawer and
		// containers exist before they are looked up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = main.findViewById(R.id.listView_drawer);
		View enabled = main.findViewById(R.id.container_enabled_apps);
		View remote = main.findViewById(R.id.container_remote_control);
		// The enabled-apps container is the starting screen and the remote-control one is hidden.
		assertEquals(View.VISIBLE, enabled.getVisibility());
		assertEquals(View.GONE, remote.getVisibility());

		// Only the position argument matters here; the view is null and the id is 0.
		drawer.performItemClick(null, MainActivity.DRAWER_REMOTE_CONTROL, 0);
		assertEquals(View.GONE, enabled.getVisibility());
		assertEquals(View.VISIBLE, remote.getVisibility());
		drawer.performItemClick(null, MainActivity.DRAWER_ENABLED_APPS, 0);
		assertEquals(View.VISIBLE, enabled.getVisibility());

		drawer.performItemClick(null, MainActivity.DRAWER_SETTINGS, 0);
		// Settings opens with a plain start rather than for a result; getNextStartedActivity
		// consumes that intent from the queue.
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(UserSettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(UserSettingsActivity.LOCAL_SETTINGS, settings.getStringExtra(UserSettingsActivity.BUNDLE_TAG));

		drawer.performItemClick(null, MainActivity.DRAWER_DONATOR_OPTIONS, 0);
		// Donator options opens for a result, so it shows up in the for-result queue with its own
		// request code.
		ShadowActivity.IntentForResult options = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DonatorPreferencesActivity.class.getName(), options.intent.getComponent().getClassName());
		assertEquals(DonatorPreferencesActivity.RESULT_ACTIVITY, options.requestCode);

		drawer.performItemClick(null, MainActivity.DRAWER_DONATE, 0);
		AlertDialog donate = ShadowAlertDialog.getLatestAlertDialog();
		// The donate entry shows an AlertDialog whose list has three entries.
		assertEquals(3, donate.getListView().getCount());
	}

	/**
	 * Sets the query without submitting it, then waits 20 rounds of 10 ms, draining the main
	 * looper each round, so the filter result is published before the count is read.
	 */
	private static int groupsAfterQuery(SearchView search, String query) throws InterruptedException {
		search.setQuery(query, false);
		// The filter runs on a worker thread and publishes on the main looper
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return TVMainActivity.EnabledAppsFragment.adapter_enabled_apps.getGroupCount();
	}

	@Test
	public void searchNarrowsAndWidensTheEnabledApps() throws Exception {
		DatabaseHandler db = new DatabaseHandler(ctx);
		// Each package is installed with a null category, so it gets no launcher activity. It is
		// stored with Stay on, which is enough for it to count as enabled.
		for (String name : new String[] { "Alarm", "Browser" }) {
			SnPTestDevice.install("org.example." + name.toLowerCase(), name, null);
			App app = new App();
			app.sys_details.packageName = "org.example." + name.toLowerCase();
			app.sys_details.title = name;
			app.options.stay = true;
			db.addOrUpdate(app);
		}
		db.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_tv_search).getActionView();
		assertEquals(2, TVMainActivity.EnabledAppsFragment.adapter_enabled_apps.getGroupCount());
		// "Br" matches only Browser, so the count drops from 2 to 1. The empty query then brings
		// both apps back.
		assertEquals(1, groupsAfterQuery(search, "Br"));
		assertEquals(2, groupsAfterQuery(search, ""));
	}
}
