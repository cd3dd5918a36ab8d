package com.miveto.autostartandstay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.vending.billing.util.Inventory;
import com.miveto.autostartandstay.billing.IabHandler;
import com.miveto.autostartandstay.ui.NavDrawerItem;
import com.miveto.autostartandstay.utils.listadapters.NavDrawerListAdapter;

import java.util.ArrayList;

/**
 * The older main screen: the TV main screen's enabled apps and remote scan inside a navigation
 * drawer that also leads to the local settings, the donator options and the donation.
 */
public class MainActivity extends TVMainActivity {

	// Root privileges granted to the app (pref "pref_has_root_priv") / su found on the device
	public static boolean HAS_ROOT, IS_ROOTED;

	// Drawer rows: header, lists, options
	static final int DRAWER_ENABLED_APPS = 1, DRAWER_REMOTE_CONTROL = 2, DRAWER_SETTINGS = 4,
			DRAWER_DONATOR_OPTIONS = 5, DRAWER_DONATE = 6;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private IabHandler mIabHandler;
	private ArrayList<String> mSKUList;
	private Inventory mInventory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The TV screen's start sets HAS_ROOT and IS_ROOTED
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		items.add(new NavDrawerItem(R.drawable.ic_launcher));
		items.add(new NavDrawerItem(getString(R.string.drawer_enabled_apps), android.R.drawable.ic_menu_agenda));
		items.add(new NavDrawerItem(getString(R.string.drawer_remote_control), android.R.drawable.ic_menu_share));
		items.add(new NavDrawerItem(getString(R.string.drawer_header_options)));
		items.add(new NavDrawerItem(getString(R.string.drawer_settings), android.R.drawable.ic_menu_preferences));
		items.add(new NavDrawerItem(getString(R.string.drawer_donator_options), android.R.drawable.ic_menu_manage));
		items.add(new NavDrawerItem(getString(R.string.drawer_donate), android.R.drawable.ic_menu_send));
		mDrawerList.setAdapter(new NavDrawerListAdapter(this, items));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDrawerItemClick(position);
			}
		});

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerToggle.syncState();

		// The donation state comes only from the billing verdict
		mIabHandler = new IabHandler(this);
		mIabHandler.registerQuerryInvetoryListener(new IabHandler.QuerryInvetoryListener() {
			@Override
			public void onFailure() {
			}

			@Override
			public void onHasDonated(boolean has_donated, ArrayList<String> sKUList, Inventory inv) {
				prefs.edit().putBoolean(IabHandler.KEY_HAS_DONATED, has_donated).commit();
				mSKUList = sKUList;
				mInventory = inv;
			}
		});
		mIabHandler.registerPurchaseListener(new IabHandler.PurchaseListener() {
			@Override
			public void onFailure() {
				Toast.makeText(MainActivity.this, R.string.toast_donation_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess() {
				prefs.edit().putBoolean(IabHandler.KEY_HAS_DONATED, true).commit();
				Toast.makeText(MainActivity.this, R.string.toast_donation_thanks, Toast.LENGTH_LONG).show();
			}
		});
		mIabHandler.onCreate();

		showList(DRAWER_ENABLED_APPS);
	}

	/** Shows one of the two lists of the TV screen. */
	void showList(int list) {
		findViewById(R.id.container_enabled_apps).setVisibility(list == DRAWER_ENABLED_APPS ? View.VISIBLE : View.GONE);
		findViewById(R.id.container_remote_control).setVisibility(list == DRAWER_REMOTE_CONTROL ? View.VISIBLE : View.GONE);
		getSupportActionBar().setTitle(list == DRAWER_ENABLED_APPS ? R.string.drawer_enabled_apps : R.string.drawer_remote_control);
	}

	/** Puts the TV screen's layout into the drawer's content frame. */
	@Override
	public void setContentView(int layoutResID) {
		mDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_main_drawer, null);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) mDrawerLayout.findViewById(R.id.frameLayout_main_content), true);
		mDrawerList = (ListView) mDrawerLayout.findViewById(R.id.listView_drawer);
		super.setContentView(mDrawerLayout);
	}

	void onDrawerItemClick(int position) {
		mDrawerLayout.closeDrawer(mDrawerList);
		switch (position) {
		case DRAWER_ENABLED_APPS:
		case DRAWER_REMOTE_CONTROL:
			showList(position);
			break;
		case DRAWER_SETTINGS:
			Intent settings = new Intent(this, UserSettingsActivity.class);
			settings.putExtra(UserSettingsActivity.BUNDLE_TAG, UserSettingsActivity.LOCAL_SETTINGS);
			startActivity(settings);
			break;
		case DRAWER_DONATOR_OPTIONS:
			startActivityForResult(new Intent(this, DonatorPreferencesActivity.class), DonatorPreferencesActivity.RESULT_ACTIVITY);
			break;
		case DRAWER_DONATE:
			showDonateDialog();
			break;
		}
	}

	/** Lists the donation items; picking one starts its purchase flow. */
	void showDonateDialog() {
		if (mSKUList == null || mInventory == null) {
			Toast.makeText(this, R.string.toast_donation_failed, Toast.LENGTH_LONG).show();
			return;
		}
		final ArrayList<String> skus = mSKUList;
		ArrayList<String> details = mIabHandler.getInventoryProductDetails(skus, mInventory);
		new AlertDialog.Builder(this)
				.setTitle(R.string.drawer_donate)
				.setItems(details.toArray(new String[details.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIabHandler.donate(skus.get(which));
					}
				})
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mIabHandler.handleActivityResult(requestCode, resultCode, data))
			return;
		if (requestCode == DonatorPreferencesActivity.RESULT_ACTIVITY) {
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra(DonatorPreferencesActivity.RESULT_SHOW_DONATE, false))
				showDonateDialog();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mIabHandler.onDestroy();
		super.onDestroy();
	}
}
