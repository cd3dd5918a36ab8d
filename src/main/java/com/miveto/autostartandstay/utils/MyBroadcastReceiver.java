package com.miveto.autostartandstay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.service.FailSaveService;
import com.miveto.autostartandstay.service.RegisterBroadcastReceiversService;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.service.SnPService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles every system broadcast the app listens for, and runs the configured autostart, autostop
 * and broadcast-receiver actions for each saved app.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	static final String TAG = MyBroadcastReceiver.class.getSimpleName();
	private DatabaseHandler db;
	private Context mContext;
	/**
	 * Static, so the flags outlive each receiver instance within the process. Together they let
	 * WiFi connected and disconnected fire alternately, once each. Repeated broadcasts in the same
	 * state are ignored. Both start true, so the first event of either kind fires.
	 */
	private static boolean WIFI_CONNECT_ALLOW = true;
	private static boolean WIFI_DISCONNECT_ALLOW = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept for the timer tasks, which run later on the timer thread.
		mContext = context;
		db = new DatabaseHandler(context);
		Settings settings = db.getSettings();
		Date logTime = new GregorianCalendar().getTime();
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());

		/** Autostart on boot commands */
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction()) || "com.htc.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
			HelperFunctions.getInstance().appendLog(timeFormat.format(logTime)+" "+"Intent.ACTION_BOOT_COMPLETED.");
			autostartCmd(AppOptions.AOIntent.ACTION_BOOT_COMPLETED);

			/** Start necessary services **/
			if (settings.rc_en){
				context.startService(new Intent(context,RemoteControlService.class));
			}
			context.startService(new Intent(context, RegisterBroadcastReceiversService.class));

			/** After a delay start entire SnP Service if not yet running **/
			if (settings.srvc_autostart) {
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if (!SnPService.isRunning()) {
							mContext.startService(new Intent(mContext,SnPService.class));
						}
						// The only task: cancelling ends the timer's thread.
						timer.cancel();
					}
				};
				timer.schedule(task, 35000);
			}
			/** Start sticky notification **/
			final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
			// The sticky notification needs both preferences set; each defaults to false.
			if (sharedPref.getBoolean("dpref_service_notification_sticky", false) && sharedPref.getBoolean("dpref_service_notification_status", false)) {
				HelperFunctions.getInstance().createStickyNotification(mContext,true,false);
			}
			/** Start fail save service **/
			context.startService(new Intent(context, FailSaveService.class));
		}
		// media mounted
		else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			autostartCmd(AppOptions.AOIntent.ACTION_MEDIA_MOUNTED);
		}
		else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
			autostartCmd(AppOptions.AOIntent.ACTION_MEDIA_SCANNER_FINISHED);
			if (settings.srvc_autostart) {
				context.startService(new Intent(context, SnPService.class));
			}
		}
		// headset plugged or unplugged
		else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())){
			// A missing "state" extra gives -1, and it and any value other than 0 or 1 do nothing.
			switch (intent.getIntExtra("state", -1)) {
				case 0:
					//unplugged
					autostartCmd(AppOptions.AOIntent.ACTION_HEADSET_UNPLUG);
					break;
				case 1:
					// plugged
					autostartCmd(AppOptions.AOIntent.ACTION_HEADSET_PLUG);
					break;
			}
		}
		// airplane mode
        else if(Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_AIRPLANE_MODE_CHANGED);
		}
		// charger
        else if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_POWER_CONNECTED);
		}
        else if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_POWER_DISCONNECTED);
		}
		else if(Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_MEDIA_EJECT);
		}
		else if(Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_MEDIA_REMOVED);
		}
		else if(Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_MEDIA_UNMOUNTED);
		}
		else if(Intent.ACTION_MEDIA_UNMOUNTABLE.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_MEDIA_UNMOUNTABLE);
		}
		else if(Intent.ACTION_PROVIDER_CHANGED.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_PROVIDER_CHANGED);
		}
		// screen on/off and unlock
        else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_SCREEN_ON);
		}
		else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			autostartCmd(AppOptions.AOIntent.ACTION_SCREEN_OFF);
		}
		else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			autostartCmd(AppOptions.AOIntent.ACTION_UNLOCK);
		}
		//wifi connect or disconnect
		else if ((WifiManager.NETWORK_STATE_CHANGED_ACTION).equals(intent.getAction())) {
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (networkInfo != null) {
				if (networkInfo.isConnected() && WIFI_CONNECT_ALLOW) {
					WIFI_DISCONNECT_ALLOW = true;
					WIFI_CONNECT_ALLOW = false;
					autostartCmd(AppOptions.AOIntent.ACTION_WIFI_CONNECTED);
				}
				else if (!networkInfo.isConnected() && WIFI_DISCONNECT_ALLOW) {
					WIFI_DISCONNECT_ALLOW = false;
					WIFI_CONNECT_ALLOW = true;
					autostartCmd(AppOptions.AOIntent.ACTION_WIFI_DISCONNECTED);
				}
			}
		}
		//internet connect or disconnect
		else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// This is true when the active network is WiFi, mobile or ethernet.
			// With no active network, or one of another type, the disconnection command runs.
			boolean connected = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					connected = true;
					autostartCmd(AppOptions.AOIntent.ACTION_INTERNET_ON_WIFI);
				}
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					connected = true;
					autostartCmd(AppOptions.AOIntent.ACTION_INTERNET_ON_MOBILE);
				}
				if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
					connected = true;
					autostartCmd(AppOptions.AOIntent.ACTION_INTERNET_ON_ETHERNET);
				}
			}
			if (!connected) {
				autostartCmd(AppOptions.AOIntent.ACTION_INTERNET_ON_DISCONNECTION);
			}
		}
		// When an application is uninstalled,
		// remove its configuration from the database
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING,false)) {
			db.deleteApp(intent.getData().getSchemeSpecificPart());
			db.deleteBrcstRcvr(intent.getData().getSchemeSpecificPart());

			// load whitelist
			final SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(context);
			// The same separator must be used for split and join, or the stored whitelist is read
			// back as one entry.
			String[] storedTitles = TextUtils.split(sharedpref.getString("dpref_persist_whitelist_data", ""), "\u201a\u2017\u201a");
			ArrayList<String> whitelist = new ArrayList<>(Arrays.asList(storedTitles));
			PackageManager pm = context.getPackageManager();
			// The whitelist holds app titles, and the removed app's title can no longer be looked
			// up, so its entry is the one that no installed app carries any more.
			ArrayList<String> installedTitles = new ArrayList<>();
			for (PackageInfo info : HelperFunctions.getInstance().getInstalledPackages(context, 0)) {
				installedTitles.add(info.applicationInfo.loadLabel(pm).toString());
			}
			// remove entry from whitelist
			whitelist.retainAll(installedTitles);
			String[] keptTitles = whitelist.toArray(new String[whitelist.size()]);
			// commit() writes synchronously before the receiver returns.
			sharedpref.edit().putString("dpref_persist_whitelist_data", TextUtils.join("\u201a\u2017\u201a", keptTitles)).commit();
		}
	}

	/**
	 * Autostart commands
	 * 
	 * @param AOintent AppOptions.AOIntent
	 */
	private void autostartCmd(AppOptions.AOIntent AOintent) {
		// The list is read once and the handler closed. Everything after this works on the
		// in-memory list.
		ArrayList<App> appList = db.getAllApps(null);
		db.close();

		// One Timer per call, so all tasks scheduled here run one after another on its single
		// thread. Delays are in milliseconds. Each task also waits the spacing of the tasks before
		// it (offset), instead of this receiver sleeping on the main thread; last is the latest task.
		final Timer timer = new Timer();
		long offset = 0, last = 0;
		for(int i=0;i<appList.size();i++) {
			App this_app = appList.get(i);
			
			/** Autostart App Task **/
			if (this_app.options.autostart.status && this_app.options.autostart.intent == AOintent) {
				boolean ok = true;
				if (AOintent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
					// if WiFi ssid filter is used and not matching ssid, set ok to false
					WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String ssid = wifiInfo.getSSID();
					// From SDK 17 on, the SSID may be surrounded by double quotation marks
					if (ssid != null && !ssid.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (ssid.startsWith("\"") && ssid.endsWith("\"")){
							ssid = ssid.substring(1, ssid.length() - 1);
						}
					}
					// An empty extra_1 means no SSID filter, so any network matches.
					if (!this_app.options.autostart.extra.extra_1.equals(ssid) && !this_app.options.autostart.extra.extra_1.equals("")) {
						ok = false;
					}
				}
				if (ok) {
					//autostart the app after delay
					final String packageName = appList.get(i).sys_details.packageName;
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							Intent LaunchIntent = mContext.getPackageManager()
									.getLaunchIntentForPackage(packageName);
							if (LaunchIntent != null) {
								LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								mContext.startActivity(LaunchIntent);
							}
						}
					};
					// autostart the app after delay
					long at = offset + appList.get(i).options.autostart.delay;
					timer.schedule(task, at);
					last = Math.max(last, at);
					offset += 2000;
				}
			}

			/** AutoStop App Task **/
			if (this_app.options.autostop.status && this_app.options.autostop.intent == AOintent) {
				boolean ok = true;
				if (AOintent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
					// if WiFi ssid filter is used and not matching ssid, set ok to false
					WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String ssid = wifiInfo.getSSID();
					// From SDK 17 on, the SSID may be surrounded by double quotation marks
					if (ssid != null && !ssid.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (ssid.startsWith("\"") && ssid.endsWith("\"")){
							ssid = ssid.substring(1, ssid.length() - 1);
						}
					}
					if (!this_app.options.autostop.extra.extra_1.equals(ssid) && !this_app.options.autostop.extra.extra_1.equals("")) {
						ok = false;
					}
				}
				if (ok) {
					//autostop the app after delay
					final String packageName = appList.get(i).sys_details.packageName;
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							//autostop the app after delay
							HelperFunctions.getInstance().killApp(mContext, packageName);
						}
					};
					// autostop the app after delay
					long at = offset + appList.get(i).options.autostop.delay;
					timer.schedule(task, at);
					last = Math.max(last, at);
					offset += 500;
				}
			}

			/** Autostart Broadcast Receiver task **/
			if (!this_app.options.brcstRcvr.br_name.isEmpty()) { // Array not empty
				// br_name, br_as_extra, br_as_intent, br_as_intent_action and br_as_delay are read
				// by the same index j, so they are taken to be parallel lists of equal length.
				for (int j = 0; j < this_app.options.brcstRcvr.br_name.size(); j++) {
					boolean ok = true;
					if (AOintent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
						WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						String ssid = wifiInfo.getSSID();
						if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
							ssid = ssid.substring(1, ssid.length() - 1);
						if (!this_app.options.brcstRcvr.br_as_extra.get(j).extra_1.equals(ssid) && !this_app.options.brcstRcvr.br_as_extra.get(j).extra_1.equals("")) {
							ok = false;
						}
					}
					if (ok) {
						final String packageName = this_app.sys_details.packageName;
						// Each receiver entry has its own trigger intent, checked separately from
						// the app's autostart intent.
						if (this_app.options.brcstRcvr.br_as_intent.get(j) == AOintent) {
							final String brcstrsvrName = this_app.options.brcstRcvr.br_name.get(j);
							final String brcstrsvrIntentAction = this_app.options.brcstRcvr.br_as_intent_action.get(j);
							offset += 2000;

							//autostart the broadcast receiver after delay
							TimerTask task = new TimerTask() {
								@Override
								public void run() {
									mContext.sendBroadcast(new Intent(brcstrsvrIntentAction).setClassName(packageName,brcstrsvrName));
									this.cancel();
								}
							};
							// autostart the broadcast receiver after delay
							long at = offset + this_app.options.brcstRcvr.br_as_delay.get(j);
							timer.schedule(task, at);
							last = Math.max(last, at);
							offset += 500;
						}
					}
				}
			}


		}
		// Scheduled after the latest task, so it runs last and ends the timer's thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
			}
		}, last + 1);
	}

}
