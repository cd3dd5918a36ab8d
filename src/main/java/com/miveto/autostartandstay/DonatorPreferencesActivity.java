/*
 * Builds the donator settings screen from an XML preference resource, unlocking its options only
 * when a stored donation flag is set, and otherwise greying them out and offering a way back to
 * donation. getViews looks the preference objects up by key. While the screen is in front,
 * onSharedPreferenceChanged keeps the dependent options, the whitelist summary and the sticky
 * notification in step with the stored values. The persist whitelist is edited in a dialog filled
 * by the GetApps task, which scans installed packages once per activity instance and splits them
 * into installed and whitelisted lists by title. Confirming the dialog saves the whitelisted
 * titles as one joined string through putList. A nested activity manages the inactivity detector
 * options and stops the last selected detector from being turned off.
 */
package com.miveto.autostartandstay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.ui.ExtendedCheckboxPreference;
import com.miveto.autostartandstay.utils.HelperFunctions;
import com.miveto.autostartandstay.utils.HelperFunctions.NSADialogListener;
import com.miveto.autostartandstay.utils.HelperFunctions.RequestRootDialogListener;
import com.miveto.autostartandstay.utils.ReorderApps;
import com.miveto.autostartandstay.utils.SnPServiceHandler;
import com.miveto.autostartandstay.utils.listadapters.WhiteListAdapter;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import de.timroes.swipetodismiss.SwipeDismissList;
import de.timroes.swipetodismiss.SwipeDismissList.OnDismissCallback;
import de.timroes.swipetodismiss.SwipeDismissList.Undoable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Preferences options for Donators
 */
public final class DonatorPreferencesActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	/**
	 * Log tag; onSharedPreferenceChanged logs every changed key under it.
	 */
	private static final String TAG = DonatorPreferencesActivity.class
			.getSimpleName();

	/**
	 * findPreference looks preferences up by these exact strings, so a changed value here must
	 * also change in the preference XML resources.
	 */
	public static final String KEY_SYSTEM_ERROR_DIALOG_ANR = "dpref_system_error_dialogs_anr";
	public static final String KEY_SYSTEM_ERROR_DIALOG_CRASH = "dpref_system_error_dialogs_crash";
	
	public static final String KEY_PERSIST_WHITELIST = "dpref_persist_whitelist";
	public static final String KEY_PERSIST_WHITELIST_STATUS = "dpref_persist_whitelist_status";
	public static final String KEY_PERSIST_WHITELIST_DATA = "dpref_persist_whitelist_data";
	
	public static final String KEY_SERVICE_AUTOSTART_INACTIVITY = "dpref_service_autostart_inactivity";
	public static final String KEY_SERVICE_AUTOSTART_INACTIVITY_PREF = "dpref_service_autostart_inactivity_pref";
	
	public static final String KEY_SERVICE_AUTOSTART_INACTIVITY_PERIOD = "dpref_service_inactivity_pref_period";
	public static final String KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION = "dpref_service_inactivity_pref_motion";
	public static final String KEY_SERVICE_AUTOSTART_INACTIVITY_DTOUCH = "dpref_service_inactivity_pref_touches";
	public static final String KEY_SERVICE_AUTOSTART_INACTIVITY_DLIGHT = "dpref_service_inactivity_pref_light";
	
	public static final String KEY_SERVICE_AUTOSTART_MUANUALLY_STARTED = "dpref_service_autostart_manualStarted";
	
	public static final String KEY_SERVICE_AUTOSTOP_ONHOME = "dpref_service_autostop_onhome";
	public static final String KEY_SERVICE_AYTOSTOP_NOTIFICATIONBAR = "dpref_service_autostop_notifBar";
	
	public static final String KEY_SERVICE_NOTIFICATION = "dpref_service_notification_status";
	public static final String KEY_SERVICE_NOTIFICATION_STICKY = "dpref_service_notification_sticky";

	/**
	 * Flags checked before each "persist autostart needs autostop" notice; each notice is shown
	 * only while its flag reads true.
	 */
	public static final String KEY_DIALOG_DSA_PAUTOSTOP1 = "dpref_dialog_dsa_pautostop1";
	public static final String KEY_DIALOG_DSA_PAUTOSTOP2 = "dpref_dialog_dsa_pautostop2";
	public static final String KEY_DIALOG_PAYPAL_WARNING = "dpref_dialog_paypal_warning";
	
	public static final String KEY_VERSION_SHOWN_0 = "preferences_version_shown_0";
	public static final String KEY_VERSION_SHOWN_1 = "preferences_version_shown_1";
	
	public static final String KEY_POLLFISH = "dpref_pollfish";

	/**
	 * Boolean extra put into the result intent when the user chooses to go to the donation screen
	 * from the locked dialog.
	 */
	public static final String RESULT_SHOW_DONATE = "show_donate";
	public static final int RESULT_ACTIVITY = 555;

	/**
	 * Static, so they always point at the most recently initialised instance; the dialogs, the
	 * GetApps task and putList/getList all read them.
	 */
	private static SharedPreferences mSharedPreferences = null;
	private static PreferenceActivity mActivity = null;

	// Checkbox preferences
	private ExtendedCheckboxPreference pDismissANRDialog;
	private ExtendedCheckboxPreference pDismissCrashDialog;

	private ExtendedCheckboxPreference pNotification;
	private ExtendedCheckboxPreference pNotificationSticky;
	
	private ExtendedCheckboxPreference pWhitelistEnable;
	private Preference pPersistWhitelist;

	private Preference pPersistAutostartInactivityPref;
	private ExtendedCheckboxPreference pPersistAutostartInactivity;
	
	private ExtendedCheckboxPreference pPersistAutostartMStart;

	private ExtendedCheckboxPreference pPersistAutostopOnHome;

	/**
	 * The preference XML must be inflated before init, because init calls findPreference, which
	 * finds nothing until the hierarchy exists.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.donator_preferences);

		init();
	}

	/**
	 * Lists built by GetApps; whitelistAppList is also what the whitelist dialog's OK button
	 * saves. apps_scanned makes the package scan run only once per activity instance, so reopening
	 * the dialog reuses the lists.
	 */
	private List<App> installedAppList;
	private List<App> whitelistAppList;
	private boolean apps_scanned;

	/**
	 * Created the first time the whitelist dialog opens and reused afterwards; each is linked to
	 * the other through setControlledAdapter.
	 */
	private WhiteListAdapter installed_apps_adapter;
	private WhiteListAdapter whitelist_apps_adapter;

	/**
	 * Preferences are looked up first, because both branches below call methods on them. The
	 * unlock flag defaults to false, so a missing value shows the locked screen.
	 */
	private void init() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mActivity = this;

		apps_scanned = false;

		getViews();
		
		if (mSharedPreferences.getBoolean("key_iab_has_donated", false)) {
			prepareViews();
			// On an unlocked screen, the autostart notice appears on entry only while its flag is
			// true.
			if (mSharedPreferences.getBoolean(KEY_DIALOG_DSA_PAUTOSTOP1, false)) {
				HelperFunctions.getInstance().showOKDialog(mActivity, R.string.dialog_persist_autostart_needs_autostop, true, KEY_DIALOG_DSA_PAUTOSTOP1, null);
			}
		} else {
			disableOptionsAndShowDonateDialog();
		}

	}
	
	/**
	 * The toolbar is added here rather than in onCreate, so the list view and its parents already
	 * exist.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		Toolbar bar;
		// On API 14 and up, the list's third ancestor is cast to a LinearLayout, and the toolbar
		// goes in at index 0 above the list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent()
			        .getParent().getParent();
			bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
			// The back arrow is tinted white with SRC_ATOP, which recolours it while keeping its
			// shape.
			Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
			upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
			bar.setNavigationIcon(upArrow);
			root.addView(bar, 0); // insert at top
		} else {
			// On older versions, the content root is cleared and rebuilt with the list first and
			// the toolbar second. The later child draws on top, so the list gets top padding equal
			// to the bar height to keep its first rows visible.
			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
			ListView content = (ListView) root.getChildAt(0);

			root.removeAllViews();
			bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
			Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
			upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
			bar.setNavigationIcon(upArrow);

			int height;
			TypedValue tv = new TypedValue();
			// Uses the theme's actionBarSize when it resolves, for example 56dp at density 2
			// giving 112 px; otherwise it falls back to the toolbar's current height.
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
				height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			} else {
				height = bar.getHeight();
			}

			content.setPadding(0, height, 0, 0);

			root.addView(content);
			root.addView(bar);
		}
		// The navigation icon simply closes the screen.
		bar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Shows the donator options as disabled and asks the user to donate.
	 */
	private void disableOptionsAndShowDonateDialog() {
		pWhitelistEnable.setEnabledAppearance(false);
		
		pPersistAutostartInactivity.setEnabledAppearance(false);
		
		// The inactivity sub-screen is a plain Preference, so it is disabled with setEnabled,
		// unlike the checkbox preferences.
		pPersistAutostartInactivityPref.setEnabled(false);
		
		pPersistAutostartMStart.setEnabledAppearance(false);
		
		pPersistAutostopOnHome.setEnabledAppearance(false);

		pNotification.setEnabledAppearance(false);
		
		pNotificationSticky.setEnabledAppearance(false);
		
		pDismissCrashDialog.setEnabledAppearance(false);
		
		pDismissANRDialog.setEnabledAppearance(false);
		
		final NiftyDialogBuilder dialogBuilderr = NiftyDialogBuilder.getInstance(mActivity);
		
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions. The dialog can't be
		// closed by touching outside it, only through its two buttons.
		dialogBuilderr.setParamsHeightWidth(-2, -2)
				.withTitle(mActivity.getResources().getString(R.string.dialog_info))
				.withTitleColor("#ffffff")
				.withDividerColor("#ffffff")
				.withMessage(mActivity.getResources().getString(R.string.dialog_donation_needed_to_unlock))
				.withMessageColor("#007bff")
				.setMessageGravity(Gravity.CENTER)
				.withDialogColor("#F0F0F0")
				.isCancelableOnTouchOutside(false)
				.withDuration(900)
				.withEffect(Effectstype.Fadein)
				.withButton1Text(mActivity.getResources().getString(R.string.button_ok))
				.withButton2Text(mActivity.getResources().getString(R.string.button_get_me_there))
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilderr.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilderr.dismiss();
						
						// The result is set on the parent when this activity is hosted inside one,
						// since that is the activity whose result reaches the caller.
						Intent intent = new Intent();
				        intent.putExtra(RESULT_SHOW_DONATE, true);
				        if (getParent() == null) {
				            setResult(Activity.RESULT_OK, intent);
				        } else {
				        	getParent().setResult(Activity.RESULT_OK, intent);
				        }
				        
						mActivity.finish();
					}
        		}).show();
	}
	
	/**
	 * Puts the unlocked state in place. The ANR option is handled separately at the end, because
	 * it also depends on root.
	 */
	private void prepareViews() {
		pWhitelistEnable.setEnabledAppearance(true);
		
		pPersistAutostartInactivity.setEnabledAppearance(true);
		
		pPersistAutostartInactivityPref.setEnabled(true);
		
		pPersistAutostartMStart.setEnabledAppearance(true);
		
		pPersistAutostopOnHome.setEnabledAppearance(true);
		
		pNotification.setEnabledAppearance(true);
		
		pNotificationSticky.setEnabledAppearance(true);
		
		
		pDismissCrashDialog.setEnabledAppearance(true);

		// Update Summary
		ArrayList<String> whitelist = getList(KEY_PERSIST_WHITELIST_DATA);
		// Joins the saved titles with ", " and drops the last two characters: ["A", "B"] gives "A,
		// B, ", shown as "A, B".
		if (!whitelist.isEmpty()) {
			String whitelist_summary = "";
			for (String title : whitelist) {
				whitelist_summary += title;
				whitelist_summary += ", ";
			}
			pPersistWhitelist.setSummary(whitelist_summary.substring(0, whitelist_summary.length()-2));
		} else {
			pPersistWhitelist.setSummary(getResources().getString(R.string.dpref_whitelist_empty));
		}

		// Runs after the blanket enabling above, so the autostart options can still end up greyed
		// out when no autostop option is on.
		setPersistAutostartPreferences();
		
		// Both root flags must be true. Otherwise the option is greyed out and a click asks for
		// root. On grant, it is shown enabled and its listener is replaced by one that does
		// nothing, so later clicks no longer prompt. A denial leaves it as it was.
		if (MainActivity.HAS_ROOT && MainActivity.IS_ROOTED) {
			pDismissANRDialog.setEnabledAppearance(true);
		} else {
			pDismissANRDialog.setEnabledAppearance(false);
			pDismissANRDialog.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					HelperFunctions.getInstance().requestRootDialog(mActivity, new RequestRootDialogListener() {
						@Override
						public void onGranted() {
							pDismissANRDialog.setEnabledAppearance(true);
							pDismissANRDialog.setOnPreferenceClickListener(new OnPreferenceClickListener() {
								@Override
								public boolean onPreferenceClick(Preference preference) {
									return false;
								}
							});
						}
						@Override
						public void onDenied() {
							return;
						}
					});

					// Returning false lets the preference also run its normal click handling.
					return false;
				}
			});
		}
	}

	/**
	 * Enables the persist autostart options only when an autostop option is set.
	 */
	@SuppressWarnings("deprecation")
	private void setPersistAutostartPreferences() {
		// With the on-home autostop set, both autostart options look enabled. Their listener does
		// nothing, which replaces any notice listener set by the other branch. The inactivity
		// sub-screen is enabled only while inactivity autostart is checked.
		if (hasAutostopOptions()) {
			pPersistAutostartInactivity.setEnabledAppearance(true);
			
			pPersistAutostartMStart.setEnabledAppearance(true);
			
			OnPreferenceClickListener jopanos = new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return false;
				}
			};
			
			pPersistAutostartInactivity.setOnPreferenceClickListener(jopanos);
			pPersistAutostartMStart.setOnPreferenceClickListener(jopanos);
			
			if (mSharedPreferences.getBoolean(KEY_SERVICE_AUTOSTART_INACTIVITY, false)) {
				pPersistAutostartInactivityPref.setEnabled(true);
			} else {
				pPersistAutostartInactivityPref.setEnabled(false);
			}
			
		} else {
			// Without an autostop option, all three autostart controls are greyed out. A click
			// shows the notice only while its flag is true. Choosing in the notice runs this
			// method again, so the controls are re-evaluated against the current setting.
			pPersistAutostartInactivity.setEnabledAppearance(false);
			
			pPersistAutostartInactivityPref.setEnabled(false);
			
			pPersistAutostartMStart.setEnabledAppearance(false);
			
			OnPreferenceClickListener jopanos = new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					if (mSharedPreferences.getBoolean(KEY_DIALOG_DSA_PAUTOSTOP2, false)) {
						HelperFunctions.getInstance().showOKDialog(
								mActivity,
								R.string.dialog_persist_autostart_needs_autostop,
								true, KEY_DIALOG_DSA_PAUTOSTOP2,
								new NSADialogListener() {
									@Override
									public void onSelected() {
										setPersistAutostartPreferences();
									}
								});
					}
					return false;
				}
			};
			
			
			
			pPersistAutostartInactivity.setOnPreferenceClickListener(jopanos);
			pPersistAutostartMStart.setOnPreferenceClickListener(jopanos);
			
			
		}
	}

	/**
	 * Only the on-home autostop counts as an autostop option here; an unset value reads as false.
	 */
	private boolean hasAutostopOptions() {
		return mSharedPreferences.getBoolean(KEY_SERVICE_AUTOSTOP_ONHOME, false);
	}

	/**
	 * The change listener is registered here and removed in onPause, so stored changes update this
	 * screen only while it is in front. getViews runs again, looking every preference up anew and
	 * giving the whitelist a fresh click listener.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		getViews();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
		Log.d(TAG, key);
		// Toggling the on-home autostop re-gates the autostart options through the same logic as
		// on entry.
		if (key.equals(KEY_SERVICE_AUTOSTOP_ONHOME)) {
			
			setPersistAutostartPreferences();
			
		} else if (key.equals(KEY_SERVICE_AUTOSTART_INACTIVITY)) {
			// The inactivity sub-screen follows its checkbox: enabled when checked, disabled when
			// not.
			if (sharedPreferences.getBoolean(key, false)) {
				pPersistAutostartInactivityPref.setEnabled(true);
			} else {
				pPersistAutostartInactivityPref.setEnabled(false);
			}
			
		} else if (key.equals(KEY_PERSIST_WHITELIST_DATA)) {
			// Show the whitelisted apps in the summary.
			ArrayList<String> whitelist = getList(KEY_PERSIST_WHITELIST_DATA);
			// Same joining as in prepareViews; this runs when the whitelist dialog saves a changed
			// list.
			if (!whitelist.isEmpty()) {
				String whitelist_summary = "";
				for (String title : whitelist) {
					whitelist_summary += title;
					whitelist_summary += ", ";
				}
				
				whitelist_summary = whitelist_summary.substring(0, whitelist_summary.length()-2);
				pPersistWhitelist.setSummary(whitelist_summary);
			} else {
				pPersistWhitelist.setSummary(getResources().getString(R.string.dpref_whitelist_empty));
			}

		} else if (key.equals(KEY_SERVICE_NOTIFICATION)) {
			// Only turning the notification on does anything. With sticky also on, a sticky
			// notification is created; with sticky off, the notification is cancelled unless the
			// SnP service is running. Turning it off changes nothing here.
			if (sharedPreferences.getBoolean(key, false)) {
				if (sharedPreferences.getBoolean(KEY_SERVICE_NOTIFICATION_STICKY, false))
					HelperFunctions.getInstance().createStickyNotification(mActivity, true, true);
				else
					if (!SnPServiceHandler.getInstance().isSnPServiceRunning())
						HelperFunctions.getInstance().cancelStickyNotification(mActivity);
			}
		} else if (key.equals(KEY_SERVICE_NOTIFICATION_STICKY)) {
			// Turning sticky on creates the notification with a different last argument than
			// above. Turning it off cancels the notification unless the SnP service is running.
			if (sharedPreferences.getBoolean(key, false)) {
				HelperFunctions.getInstance().createStickyNotification(mActivity, true, false);
			} else {
				if (!SnPServiceHandler.getInstance().isSnPServiceRunning())
					HelperFunctions.getInstance().cancelStickyNotification(mActivity);
			}
		} else if (key.equals(KEY_POLLFISH)) {
			sharedPreferences.getBoolean(key, false);
		}
	}

	@SuppressWarnings("deprecation")
	private void getViews() {
		pPersistWhitelist = findPreference(KEY_PERSIST_WHITELIST);
		// The one builder from NiftyDialogBuilder.getInstance is captured by the click listener
		// and reconfigured on each click.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		pPersistWhitelist
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						dialogBuilder
								.setParamsHeightWidth(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
								.withTitle("Persist Whitelist")
								.withTitleColor("#000000")
								.withDividerColor("#11000000")
								.withMessage(null)
								.withMessageColor("#FFE74C3C")
								.withDialogColor("#FFFFFF")
								.isCancelableOnTouchOutside(false)
								.withDuration(900)
								.withEffect(Effectstype.Slidetop)
								.withButton1Text(
										getResources().getString(
												R.string.button_ok))
								.withButton2Text(
										getResources().getString(
												R.string.button_cancel))
								.setCustomView(R.layout.pref_whitelist,
										mActivity)
								.setButton1Click(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogBuilder.dismiss();
										// OK saves the titles in whitelistAppList. If the stored
										// string changes, onSharedPreferenceChanged refreshes the
										// summary.
										putWhitelist(whitelistAppList);
									}
								})
								.setButton2Click(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogBuilder.dismiss();
										// Cancel reverts the pending changes in both adapters, so
										// the next opening shows the last confirmed state.
										whitelist_apps_adapter.discardChanges();
										installed_apps_adapter.discardChanges();
										return;
									}
								})
								.show();
						
						// Keeps about 92% of the screen height for content; a 1000 px display
						// gives 1000 - 920 = 80 px of padding at the top and at the bottom.
						int height = dialogBuilder.getWindow().getWindowManager().getDefaultDisplay().getHeight();
						int padding = height - ((int) (height * .92f));
						
						Log.d("..", "padding: " + padding + " height: " + height);
						dialogBuilder.getDialogView().setPadding(0, padding, 0, padding);
						
						// Setup the adapters
						if (installed_apps_adapter == null)
							installed_apps_adapter = new WhiteListAdapter(mActivity, GetApps.INSTALLED_APPS);
						if (whitelist_apps_adapter == null)
							whitelist_apps_adapter =  new WhiteListAdapter(mActivity, GetApps.WHITELIST_APPS);

						installed_apps_adapter.setControlledAdapter(whitelist_apps_adapter);
						whitelist_apps_adapter.setControlledAdapter(installed_apps_adapter);

						// Get Installed Apps
						synchronized (this) {
							// The task gets the dialog view, where it finds its progress bars and
							// list views.
							new GetApps(dialogBuilder.getDialogView()).execute();
						}

						return false;
					}
				});

		pDismissANRDialog = (ExtendedCheckboxPreference) findPreference(KEY_SYSTEM_ERROR_DIALOG_ANR);
		pPersistAutostartInactivityPref = findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_PREF);
		pPersistAutostartInactivity = (ExtendedCheckboxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY);
		pPersistAutostartMStart = (ExtendedCheckboxPreference) findPreference(KEY_SERVICE_AUTOSTART_MUANUALLY_STARTED);
		pWhitelistEnable = (ExtendedCheckboxPreference) findPreference(KEY_PERSIST_WHITELIST_STATUS);
		
		pPersistAutostopOnHome = (ExtendedCheckboxPreference) findPreference(KEY_SERVICE_AUTOSTOP_ONHOME);
		pNotification = (ExtendedCheckboxPreference) findPreference(KEY_SERVICE_NOTIFICATION);
		pNotificationSticky = (ExtendedCheckboxPreference) findPreference(KEY_SERVICE_NOTIFICATION_STICKY);
		pDismissCrashDialog = (ExtendedCheckboxPreference) findPreference(KEY_SYSTEM_ERROR_DIALOG_CRASH);
	}

	/**
	 * 	A class that fills the whitelist dialog with the installed and whitelisted apps
	 *
	 */
	public class GetApps extends AsyncTask<Void, Void, Void> {
		/**
		 * Inner, non-static task that reads and fills the outer activity's lists, adapters and
		 * scan flag.
		 */
		private View mDialogView;
		private ProgressBar installed_appsProgress;
		private ProgressBar whitelist_appsProgress;

		/**
		 * Mode values passed to WhiteListAdapter to tell the installed-apps adapter from the
		 * whitelist adapter.
		 */
		public final static int INSTALLED_APPS = 0;
		public final static int WHITELIST_APPS = 1;

		public GetApps(View dialogView) {
			mDialogView = dialogView;
			// Looked up on the calling thread, so the custom layout must already be set on the
			// dialog when the task is built.
			installed_appsProgress = (ProgressBar) mDialogView.findViewById(R.id.progressBar_dpref_installedApps);
			whitelist_appsProgress = (ProgressBar) mDialogView.findViewById(R.id.progressBar_dpref_whitelist);
		}

		@Override
		public void onPreExecute() {
			// Show the progressbar
			installed_appsProgress.setVisibility(View.VISIBLE);
			whitelist_appsProgress.setVisibility(View.VISIBLE);
		}
		
		@Override
		public Void doInBackground(Void... params) {
			// The package scan runs only on the first opening; later runs go straight to binding
			// the existing lists.
			if (!apps_scanned) {
				if (whitelistAppList == null)
					whitelistAppList = new ArrayList<App>();
				if (installedAppList == null)
					installedAppList = new ArrayList<App>();

				fillAppLists();
			}

			// List views and adapters may only be touched on the main thread, so binding is posted
			// there from the background thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
					ListView installed_appsListView = (ListView) mDialogView.findViewById(R.id.listView_dpref_installedApps);
					ListView whitelist_appsListView = (ListView) mDialogView.findViewById(R.id.listView_dpref_whitelist);

					// Each adapter gets its list and a sync before it is attached; an adapter that
					// is still null is skipped.
					if (installed_apps_adapter != null) {
						installed_apps_adapter.setAppList(installedAppList);
						installed_apps_adapter.syncData();
						installed_appsListView.setAdapter(installed_apps_adapter);	
					}
					
					if (whitelist_apps_adapter != null) {
						whitelist_apps_adapter.setAppList(whitelistAppList);
						whitelist_apps_adapter.syncData();
						whitelist_appsListView.setAdapter(whitelist_apps_adapter);
					}

					OnDismissCallback callback = new OnDismissCallback() {
						@SuppressWarnings("deprecation")
						@Override
						public Undoable onDismiss(ListView listView, int groupPosition, int childPosition) {
							// A swiped whitelist row is passed to the installed-apps adapter and
							// removed from the whitelist adapter only tentatively, so Cancel can
							// still restore it. No Undoable is returned.
							App deletedItem = (App) whitelist_apps_adapter.getItem(groupPosition);
							installed_apps_adapter.updateItem(deletedItem);
							whitelist_apps_adapter.tempRemoveItem(deletedItem);
							return null;
						}
					};

					// Swipe-to-dismiss is attached only to the whitelist list; the adapter gets it
					// as the touch listener for its rows.
					final SwipeDismissList swipeList = new SwipeDismissList(whitelist_appsListView, callback);
					whitelist_apps_adapter.setOnTouchListener(swipeList);

					whitelist_appsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// Swiping is turned off while the list scrolls and back on when it
							// comes to rest, so a vertical scroll is not taken as a dismiss. onScroll
							// also fires on layout, so it leaves swiping alone.
							swipeList.setSwipeDisabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}
					});
				}
			});

			
		
			return null;
		}

	
		@Override
		public void onPostExecute(Void result) {
			// Hide the loader
			installed_appsProgress.setVisibility(View.GONE);
			whitelist_appsProgress.setVisibility(View.GONE);
		}

		/**
		 * Method to get all the applications a user has installed
		 */
		private synchronized void fillAppLists() {

			// The PackageManager loads each app's label, which becomes its title.
			PackageManager pm = mActivity.getPackageManager();

			// retrieve all the basic package data
			List<PackageInfo> appsPackageInfo = HelperFunctions.getInstance().getInstalledPackages(mActivity, 0);
			// Titles saved by putWhitelist are matched against the labels of the installed apps.
			ArrayList<String> whitelist = getList(KEY_PERSIST_WHITELIST_DATA);
			// temporarily keep track of packageName so user won't find
			// duplicates
			HashSet<String> uniqueAppset = new HashSet<String>();
			
			// A package name that was already added is skipped, so each package appears once.
			for (PackageInfo rInfo : appsPackageInfo) {
				String app_packageName = rInfo.packageName;

				// check for duplicate
				if (uniqueAppset.contains(app_packageName))
					continue;

				String app_tittle = rInfo.applicationInfo.loadLabel(pm).toString();

				App app =  new App();
				app.sys_details.title = app_tittle;
				app.sys_details.packageName = app_packageName;

				// Matching is by title only: a saved "Maps" whitelists any installed app labelled
				// "Maps", whatever its package. A match is flagged persist and goes into both
				// lists.
				for (String white_title : whitelist) {
					if (white_title.equals(app.sys_details.title)) {
						whitelistAppList.add(app);
						app.options.persist = true;
					}
				}

				installedAppList.add(app);
				uniqueAppset.add(app_packageName);
			}

			// Sort the applications alphabetically
			ReorderApps<App> appSort = new ReorderApps<App>(installedAppList);
			appSort.sort(ReorderApps.AZ);

			appSort = new ReorderApps<App>(whitelistAppList);
			appSort.sort(ReorderApps.AZ);
			
			// Set last, so the flag turns true only once both lists are filled and sorted.
			apps_scanned = true;
		}	
	}
	
	/**
	 * Stores the list as one joined string under the given key.
	 * @param key
	 * @param marray
	 */
	public void putList(String key, ArrayList<String> marray) {
		// Joins the list with a fixed multi-character separator into one string and writes it
		// synchronously with commit. ["A", "B"] is stored as A, the separator, then B.
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		// convert ArrayList into an array
		String[] mystringlist = marray.toArray(new String[marray.size()]);

		// store joined array under the specified key
		editor.putString(key, TextUtils.join("\u201a\u2017\u201a", mystringlist));
		editor.commit();
	}

	/**
	 * Reads a list stored with {@link #putList(String, ArrayList)}.
	 * @param key
	 * @return
	 */
	public ArrayList<String> getList(String key) {
		// A missing key reads as an empty string, which TextUtils.split turns into an empty array,
		// so the caller gets an empty list. The result is a new ArrayList, so callers may modify
		// it.
		String[] mylist = TextUtils.split(mSharedPreferences.getString(key, ""), "\u201a\u2017\u201a");
		return new ArrayList<String>(Arrays.asList(mylist));
	}
	
	/**
	 * Only titles are stored; package names are dropped, and fillAppLists rebuilds the whitelist
	 * by matching these titles against app labels.
	 */
	public void putWhitelist(List<App> whitelist) {
		ArrayList<String> title_whitelist = new ArrayList<String>();
		for (App app : whitelist) {
			title_whitelist.add(app.sys_details.title);
		}
		
		putList(KEY_PERSIST_WHITELIST_DATA, title_whitelist);
	}
	
	/**
	 * Static nested screen for the inactivity options. Its own mSharedPreferences field hides the
	 * outer static one.
	 */
	public static class DonatorInactivityPreferencesActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
		private SharedPreferences mSharedPreferences;
		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.donator_inactivity_preferences);
			
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			// Shows the stored period followed by the seconds unit, e.g. "30 seconds". When no
			// period is stored, only the unit appears after a space.
			findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_PERIOD).setSummary(PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_SERVICE_AUTOSTART_INACTIVITY_PERIOD, "") + " " + getResources().getString(R.string.seconds));
			checkForValidOptions();
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// The period key only refreshes its summary. Any other key, including the detector
			// checkboxes, re-runs the detector check.
			if (key.equals(KEY_SERVICE_AUTOSTART_INACTIVITY_PERIOD)) {
				findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_PERIOD).setSummary(sharedPreferences.getString(KEY_SERVICE_AUTOSTART_INACTIVITY_PERIOD, "") + " " + getResources().getString(R.string.seconds));
			} else {
				checkForValidOptions();
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onResume() {
			super.onResume();
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onPause() {
			super.onPause();

			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
		/**
		 * Counts the checked detectors. With exactly one checked, for example only motion, that
		 * checkbox is disabled so it can't be unchecked. With zero, two or three checked, all
		 * three are enabled.
		 */
		public void checkForValidOptions() {
			int count = 0;
			boolean hasMotion = mSharedPreferences.getBoolean(KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION, false);
			boolean hasTouch = mSharedPreferences.getBoolean(KEY_SERVICE_AUTOSTART_INACTIVITY_DTOUCH, false);
			boolean hasLight = mSharedPreferences.getBoolean(KEY_SERVICE_AUTOSTART_INACTIVITY_DLIGHT, false);
			
			if (hasMotion)
				count++;
			if (hasTouch)
				count++;
			if (hasLight)
				count++;
			
			// Keep the only selected detector from being turned off
			if (count == 1)  {
				if (hasMotion)
					((CheckBoxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION)).setEnabled(false);
				if (hasTouch)
					((CheckBoxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_DTOUCH)).setEnabled(false);
				if (hasLight)
					((CheckBoxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_DLIGHT)).setEnabled(false);
				
			} else {
				((CheckBoxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_DMOTION)).setEnabled(true);
				((CheckBoxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_DTOUCH)).setEnabled(true);
				((CheckBoxPreference) findPreference(KEY_SERVICE_AUTOSTART_INACTIVITY_DLIGHT)).setEnabled(true);
				
			}
		}
		
	}
}
