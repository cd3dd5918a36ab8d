/*
 * Gathers app-wide helpers behind one lazily created shared instance: root access through su, the
 * service's ongoing notification with start and stop actions, NiftyDialogBuilder dialogs, list
 * storage in preferences, package and foreground-app queries, network address lookup and a file
 * log. The one piece of instance state, defaultLauncher, is filled by the home-screen check and
 * reset by clearCurrentLauncherPackageName, so every home-screen test shares one cached launcher
 * package. Root status flows from requestRootDialog into the "pref_has_root_priv" preference that
 * hasRoot reads back. Both notification methods post under NOTIFICATION_ID, so each replaces the
 * other.
 */
package com.miveto.autostartandstay.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.miveto.autostartandstay.MainActivity;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.utils.root.RootTools;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class HelperFunctions {
	
	/**
	 * Counter put in front of each appendLog line. It is static and not persisted, so numbering
	 * restarts at 0 each time the process starts while the file keeps growing.
	 */
	private static int LOG_LINE = 0;
	private static HelperFunctions instance = null;
	/**
	 * Cached package name of the home launcher. Empty means not yet resolved, and isInHomeScreen
	 * resolves it again while it is empty or "android".
	 */
	private String defaultLauncher = "";
	
	/**
	 * One id for both the foreground notification and the sticky one, so posting either replaces
	 * the other and cancelStickyNotification removes whichever is shown.
	 */
	public static final int NOTIFICATION_ID = 123;
	
	protected HelperFunctions() {
		// Exists only to defeat instantiation.
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one defaultLauncher cache.
	 */
	public static HelperFunctions getInstance() {
		if (instance == null) {
			instance = new HelperFunctions();
		}
		return instance;
	}
	
	//Gets root privileges
	public boolean getRootPrivileges() {
		// Runs su and feeds shell commands to its stdin. Returns true only when su exits with
		// status 0, so a refused prompt, a missing su binary (IOException) or an interruption all
		// give false. waitFor blocks until su ends, which is why requestRootDialog calls this off
		// the UI thread.
		try {
			Process p = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			os.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");
			os.writeBytes("exit 0\n");
			os.flush();
			try {
				int exitValue = p.waitFor();

				if (exitValue == 0)
					return true;
			} catch (InterruptedException e) {
			}
		} catch (IOException e) {
		}
		return false;
	}
	
	//Returns true if has root privileges and has been already asked alreay about them
	public boolean hasRoot(Context context) {
	    // Reads the flag that requestRootDialog stores after su succeeds. It is false until then
	    // and is never reset here.
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean("pref_has_root_priv", false);
	}
	
	/**
	 * Builds the running-state notification and makes the service foreground with it. Unlike
	 * createStickyNotification it always uses the play icon and the running text.
	 */
	public void createNotification(Service service, boolean addStartButton){
		NotificationCompat.Builder mBuilder =
		    new NotificationCompat.Builder(service)
		    .setContentTitle(service.getResources().getString(R.string.app_name));
		mBuilder.setSmallIcon(R.drawable.ic_notification_play).setContentText(service.getResources().getString(R.string.notif_running));

		Intent resultIntent = new Intent(service, MainActivity.class);
		// This ensures that the back button follows the recommended
		// convention for the back key.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MainActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse this PendingIntent and
		// only update its extras.
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		
		mBuilder.setContentIntent(resultPendingIntent);
		
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		
		if(addStartButton){
			// The start and stop PendingIntents both use request code 1, but their Intents differ
			// in action, so they stay two distinct PendingIntents. setPackage limits each intent
			// to this app's own service.
			Intent startIntent = new Intent("com.miveto.autostartandstay.service.ACTION_START").setPackage(service.getPackageName());
			PendingIntent pendingStartIntent = PendingIntent.getService(service, 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
			mBuilder.addAction(R.drawable.ic_action_play, service.getResources().getString(R.string.notif_start), pendingStartIntent);
		}	

		Intent stopIntent = new Intent("com.miveto.autostartandstay.service.ACTION_STOP").setPackage(service.getPackageName());
		PendingIntent pendingStopIntent = PendingIntent.getService(service, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.addAction(R.drawable.ic_action_stop, service.getResources().getString(R.string.notif_stop), pendingStopIntent);

		//Make it sticky notification
		mBuilder.setOngoing(true);
		//..not auto cancelable
		mBuilder.setAutoCancel(false);
		// startForeground posts the notification itself under NOTIFICATION_ID. cancelNotification
		// undoes this.
		service.startForeground(NOTIFICATION_ID, mBuilder.build());
	}
	
	/**
	 * Posts the same kind of notification through NotificationManager, without a foreground
	 * service. play picks between the play icon with the running text and the stop icon with the
	 * stopped text.
	 */
	public void createStickyNotification(Context ctx, boolean addStartButton, boolean play){
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(ctx)
			    .setContentTitle(ctx.getResources().getString(R.string.app_name));
		if (play)
			mBuilder.setSmallIcon(R.drawable.ic_notification_play).setContentText(ctx.getResources().getString(R.string.notif_running));
		else
			mBuilder.setSmallIcon(R.drawable.ic_notification_stop).setContentText(ctx.getResources().getString(R.string.notif_stopped));

		Intent resultIntent = new Intent(ctx, MainActivity.class);
		// This ensures that the back button follows the recommended
		// convention for the back key.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MainActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		
		mBuilder.setContentIntent(resultPendingIntent);
		
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		
		NotificationManager mNotificationManager =
				(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		
		if(addStartButton){
			Intent startIntent = new Intent("com.miveto.autostartandstay.service.ACTION_START").setPackage(ctx.getPackageName());
			PendingIntent pendingStartIntent = PendingIntent.getService(ctx, 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
			mBuilder.addAction(R.drawable.ic_action_play, ctx.getResources().getString(R.string.notif_start), pendingStartIntent);
		}	

		Intent stopIntent = new Intent("com.miveto.autostartandstay.service.ACTION_STOP").setPackage(ctx.getPackageName());
		PendingIntent pendingStopIntent = PendingIntent.getService(ctx, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.addAction(R.drawable.ic_action_stop, ctx.getResources().getString(R.string.notif_stop), pendingStopIntent);

		//Make it sticky notification
		mBuilder.setOngoing(true);
		//..not auto cancelable
		mBuilder.setAutoCancel(false);
		// Uses the same id as the foreground notification, so a notification already shown under
		// it is replaced.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	public void cancelStickyNotification(Context ctx){
		NotificationManager mNotificationManager =
				(NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	public void cancelNotification(Service service){
		
		// Passing true also removes the notification, not just the foreground status.
		service.stopForeground(true);
	}
	
	/**
	 * Stops an app in two ways: killBackgroundProcesses through the ActivityManager, then a root
	 * "am force-stop" through su. Expects getRunningTasks to return at least one task.
	 */
	public void killApp(Context context, String app_packagename){

		 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		 List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		 ComponentName componentInfo = taskInfo.get(0).topActivity;
		 // killBackgroundProcesses only affects background processes. When the target is on top,
		 // the user is first sent home and the thread sleeps 2000 ms so the app can move to the
		 // background. This blocks the calling thread for two seconds.
		 if (app_packagename.equals(componentInfo.getPackageName())){
			//The app is in the foreground, send the user home first
			 final Intent startMain = new Intent(Intent.ACTION_MAIN);
			 startMain.addCategory(Intent.CATEGORY_HOME);
			 startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(startMain);
			 try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 am.killBackgroundProcesses(app_packagename);
		 } else {
			 am.killBackgroundProcesses(app_packagename);
		 }
		 
		try {
			// Runs whatever the earlier kill did, and the process is not waited on. If su cannot
			// be started, the exception is only printed.
			Runtime.getRuntime().exec(new String[] { "su", "-c", "am force-stop " +  app_packagename});
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}


	
	public void hideSoftKeyboard(Context ctx) {
	    InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // toggleSoftInput flips the keyboard state, so it hides the keyboard when it is shown but
	    // shows it when it is hidden.
	    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
	
	/**
	 * Shows a root-permission dialog. Each path ends in exactly one listener call: OK gives
	 * onGranted or onDenied after su, Cancel gives onDenied, and an unrooted device gives
	 * onDenied.
	 */
	public void requestRootDialog(final Activity activity, final RequestRootDialogListener listener){
		
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity);
		RootTools rt = new RootTools();
		// The su request is offered only when the device is detected as rooted. Otherwise a
		// one-button error dialog is shown instead.
		if (rt.isDeviceRooted(activity)){
			dialogBuilder.setParamsHeightWidth(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
			.withTitle("Root")
			.withTitleColor("#ffffff")
			.withDividerColor("#ffffff")
			.withMessage(activity.getResources().getString(R.string.dialog_root_privileges_ok))
			.withMessageColor("#007bff")
			.setMessageGravity(Gravity.CENTER)
			.withDialogColor("#F0F0F0")
			.isCancelableOnTouchOutside(false)
			.withDuration(900)
			.withEffect(Effectstype.Shake)
			.withButton1Text(activity.getResources().getString(R.string.button_ok))
			.withButton2Text(activity.getResources().getString(R.string.button_cancel))     
			.setButton1Click(new OnClickListener(){

				@Override
				public void onClick(View v) {
			    	// su waits for the user's answer, so it runs off the UI thread and the result
			    	// is handed back to it.
			    	new Thread(new Runnable() {
			    		@Override
			    		public void run() {
			    			final boolean granted = getRootPrivileges();
			    			activity.runOnUiThread(new Runnable() {
			    				@Override
			    				public void run() {
							    	if (granted){
							    		// Sets both the static MainActivity.HAS_ROOT flag and the
							    		// preference that hasRoot reads. commit writes
							    		// synchronously, so the value is stored before the
							    		// listener runs.
							    		MainActivity.HAS_ROOT = true;
										SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
										sharedPref.edit().putBoolean("pref_has_root_priv", true).commit();
										dialogBuilder.dismiss();
							    		listener.onGranted();
								    } else {
								    	dialogBuilder.dismiss();
								    	listener.onDenied();
								    }
			    				}
			    			});
			    		}
			    	}).start();
				}

			})
			.setButton2Click(new OnClickListener(){

				@Override
				public void onClick(View v) {
			    	dialogBuilder.dismiss();
			    	listener.onDenied();
				}

			})
			.clearCustomView().show();
		} else{
			dialogBuilder.setParamsHeightWidth(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
			.withTitle("Root")
			.withTitleColor("#ffffff")
			.withDividerColor("#ffffff")
			.withMessage(activity.getResources().getString(R.string.dialog_root_privileges_error))
			.withMessageColor("#007bff")
			.withDialogColor("#F0F0F0")
			.isCancelableOnTouchOutside(false)
			.withDuration(900)
			.withEffect(Effectstype.Shake)
			.withButton1Text(activity.getResources().getString(R.string.button_ok))     
			.setButton1Click(new OnClickListener(){

				@Override
				public void onClick(View v) {
			    	dialogBuilder.dismiss();
				}

			})
			.clearCustomView().show();
			// Called right after show and before the user presses OK, so the listener runs while
			// the error dialog is still on screen.
			listener.onDenied();
		}
	}
	
	/**
	 * Receives the outcome of requestRootDialog. After a su attempt it is called on the UI thread
	 * through runOnUiThread.
	 */
	public interface RequestRootDialogListener {

		public void onGranted();
		
		public void onDenied();
	}
	
	/**
	 * One-button dialog. If withNeverShowAgainOption adds the checkbox layout and the user ticks
	 * it, pref is set to false and nsaListener is notified. Otherwise nothing is stored and no
	 * callback is made.
	 */
	public void showOKDialog(Activity activity, int string_id, boolean withNeverShowAgainOption, final String pref, final NSADialogListener nsaListener){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity);
		
		SharedPreferences prefs
        = PreferenceManager.getDefaultSharedPreferences(activity);
		final Editor editor = prefs.edit();

	    dialogBuilder.setParamsHeightWidth(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
	    .withTitle(activity.getResources().getString(R.string.dialog_caution))
	    .withTitleColor("#ffffff")
	    .withDividerColor("#ffffff")
	    .withMessage(activity.getResources().getString(string_id))
	    .withMessageColor("#007bff")
	    .setMessageGravity(Gravity.CENTER)
	    .withDialogColor("#F0F0F0")
	    .isCancelableOnTouchOutside(false)
	    .withDuration(900)
	    .withEffect(Effectstype.Shake)
	    .withButton1Text(activity.getResources().getString(R.string.button_ok))     
	    .setButton1Click(new OnClickListener(){

	      @Override
	      public void onClick(View v) {
	    	  //first determines whether checkBox_nsa is checked or no
	    	  CheckBox cb = (CheckBox) dialogBuilder.getDialogView().findViewById(R.id.checkBox_nsa);
	    	  // Without the custom view the checkbox is not found, so cb is null and the
	    	  // preference is left untouched.
	    	  if (cb != null && cb.isChecked()){
	    		  editor.putBoolean(pref, false).commit();
	    		  if (nsaListener != null)
	    			  nsaListener.onSelected();
	    	  }
	    	  dialogBuilder.dismiss();
	    	  dialogBuilder.clearCustomView();
	      }

	    });
	    
	    
	    if (withNeverShowAgainOption){
	    	// The custom view is attached after the buttons are configured but before show. The
	    	// click handlers look up the checkbox only when pressed, so this order still finds it.
	    	dialogBuilder.setCustomView(R.layout.never_show_again_view, activity);
	    }
	    dialogBuilder.show();
	}
	
	/**
	 * Like showOKDialog but with a Cancel button. Both buttons store pref as false when the box is
	 * ticked, but only OK calls nsaListener.
	 */
	public void showWarningDialog(Activity activity, int string_id, boolean withNeverShowAgainOption, final String pref, final NSADialogListener nsaListener){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity);
		
		SharedPreferences prefs
        = PreferenceManager.getDefaultSharedPreferences(activity);
		final Editor editor = prefs.edit();

	    dialogBuilder.setParamsHeightWidth(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
	    .withTitle(activity.getResources().getString(R.string.dialog_caution))
	    .withTitleColor("#ffffff")
	    .withDividerColor("#ffffff")
	    .withMessage(activity.getResources().getString(string_id))
	    .withMessageColor("#007bff")
	    .setMessageGravity(Gravity.CENTER)
	    .withDialogColor("#F0F0F0")
	    .isCancelableOnTouchOutside(false)
	    .withDuration(900)
	    .withEffect(Effectstype.Shake)
	    .withButton1Text(activity.getResources().getString(R.string.button_ok))     
	    .withButton2Text(activity.getResources().getString(R.string.button_cancel))     
	    .setButton1Click(new OnClickListener(){

	      @Override
	      public void onClick(View v) {
	    	  //first determines whether checkBox_nsa is checked or no
	    	  CheckBox cb = (CheckBox) dialogBuilder.getDialogView().findViewById(R.id.checkBox_nsa);
	    	  if (cb != null && cb.isChecked()){
	    		  editor.putBoolean(pref, false).commit();
	    	  }
	    	  // Unlike showOKDialog, the listener fires on every OK press, ticked or not.
	    	  if (nsaListener != null)
    			  nsaListener.onSelected();
	    	  dialogBuilder.dismiss();
	    	  dialogBuilder.clearCustomView();
	      }

	    })
	    .setButton2Click(new OnClickListener(){

		      @Override
		      public void onClick(View v) {
		    	  //first determines whether checkBox_nsa is checked or no
		    	  CheckBox cb = (CheckBox) dialogBuilder.getDialogView().findViewById(R.id.checkBox_nsa);
		    	  if (cb != null && cb.isChecked()){
		    		  editor.putBoolean(pref, false).commit();
		    	  }
		    	  dialogBuilder.dismiss();
		    	  dialogBuilder.clearCustomView();
		      }

		    });
	    
	    
	    if (withNeverShowAgainOption){
	    	dialogBuilder.setCustomView(R.layout.never_show_again_view, activity);
	    }
	    dialogBuilder.show();
	}
	
	/**
	 * Called from showOKDialog only when the box is ticked, and from showWarningDialog on every OK
	 * press.
	 */
	public interface NSADialogListener {

		public void onSelected();
	}

	/**
	 * Stores the list as one string joined with a fixed separator, and commit writes it
	 * synchronously. An element that contains the separator is split into two elements when read
	 * back.
	 */
	public void putList(SharedPreferences sharedPreferences, String key,
            ArrayList<String> marray) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String[] mystringlist = marray.toArray(new String[marray.size()]);
        editor.putString(key, TextUtils.join("‚‗‚", mystringlist));
        editor.commit();
    }
 
    public ArrayList<String> getList(SharedPreferences sharedPreferences, String key){
        // A missing key defaults to "", which TextUtils.split turns into an empty array, so
        // getList returns an empty list. A stored list holding a single empty string is written as
        // "" and therefore also reads back empty. The separator is treated as a regular expression
        // here.
        String[] mylist = TextUtils.split(sharedPreferences.getString(key, ""), "‚‗‚");
        return new ArrayList<String>(Arrays.asList(mylist));
    }
    
    //send user to home screen
    public void goToHomeScreen(Context context){
        // FLAG_ACTIVITY_NEW_TASK is required because context may be a service or another
        // non-activity context.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context !=null && startMain != null)
        	context.startActivity(startMain);
    }
    
    public Drawable getAppIcon(Context context, String pkg_name){

		Drawable drawable;
		try {
			// Falls back to this app's own launcher icon when the package is not installed.
			drawable = context.getPackageManager().getApplicationIcon(pkg_name);
		} catch (NameNotFoundException e) {
			drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
		}
		return drawable;
    }
    
    //Check if app has no options enabled
    public boolean appHasNoOptions(App app){
    	// True only when persist, stay, autostart and autostop are all off and no broadcast
    	// receiver name is set.
    	return !app.options.persist && !app.options.stay && !app.options.autostart.status && !app.options.autostop.status && app.options.brcstRcvr.br_name.isEmpty();
    			
    }
    
    //Check if user has opted into anonymous statistics data tracking
    public boolean getAnonymStatsStatus(Context ctx){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to false, so statistics stay off until the preference is explicitly set to
		// true.
		return sharedPref.getBoolean("pref_anonymous_stats", false);
    }
    
    
    /**
     * True only when packageName equals the single persist package stored in the database. Opens
     * and closes a DatabaseHandler on every call.
     */
    public boolean hasAlsoPersist(String packageName, Context context){
  		boolean alsoPersist;
  		DatabaseHandler db = new DatabaseHandler(context);
  		alsoPersist = packageName.equals(db.getPersistPackagename());
  		db.close();
  		return alsoPersist;
  	}
  	
  	public boolean hasPersist(Context context){
  		boolean hasPersist;
  		DatabaseHandler db = new DatabaseHandler(context);
  		hasPersist = db.hasPersist();
  		db.close();
  		return hasPersist;
  	}
  	
  	public String getAppTitle(PackageManager pm, String packageName) {
  
  		ApplicationInfo ai = null;
  		try {
  			ai = pm.getApplicationInfo(packageName, 0);
  		} catch (final NameNotFoundException e) {
  		    ai = null;
  		}
  		// Returns "(unknown)" when the package is not installed. Otherwise returns the label from
  		// PackageManager.
  		return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
  	}
  	
  	/**
  	 * Tries PackageManager first. If that throws, it parses the output of the shell command "pm
  	 * list packages" and looks up each package.
  	 */
  	public List<PackageInfo> getInstalledPackages(Context context, int flags) {
 
  	    PackageManager pm = context.getPackageManager();
 
  	    try {
  	        return pm.getInstalledPackages(flags);
  	    } catch (Exception e) {
  	        // Continue for manual method
  	    }
 
  	    List<PackageInfo> result = new ArrayList<PackageInfo>();
  	    BufferedReader bufferedReader = null;
 
  	    try {
  	        Process process = Runtime.getRuntime().exec("pm list packages");
  	        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
 
  	        String line;
  	        while ((line = bufferedReader.readLine()) != null) {
  	            int index = line.indexOf(':');
  	            // Each output line looks like "package:<name>", so the text after the first colon
  	            // is the name. A line with no colon gives indexOf -1, and the whole line is used.
  	            String packageName = line.substring(index + 1);
  	            // A failed lookup here exits the loop through the outer catch, so the result keeps
  	            // only the packages read before it.
  	            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
 
  	            result.add(packageInfo);
  	        }
 
  	        process.waitFor();
  	    } catch (Exception e) {
  	        // Result will be empty or contain only some data
  	    } finally {
  	        if (bufferedReader != null) {
  	            try {
  	                bufferedReader.close();
  	            } catch (IOException e) {
  	            }
  	        }
  	    }
 
  	    return result;
  	}
  	
	@SuppressWarnings("deprecation")
	public String getTopProcessPackageName(ActivityManager activityManager) {
		// Uses the process scan on Lollipop and later, and the running-task list on earlier
		// versions.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getTopProcessPackageName21(activityManager) : getTopProcessPackageNameCompat(activityManager);
	}
 
	@SuppressWarnings("deprecation")
	private String getTopProcessPackageNameCompat(ActivityManager activityManager) {
		// Expects at least one running task, because get(0) throws on an empty list.
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		RunningTaskInfo foregroundTaskInfo = runningTasks.get(0);
		return foregroundTaskInfo.topActivity.getPackageName();
	}
 
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private String getTopProcessPackageName21(ActivityManager activityManager){
		RunningAppProcessInfo currentInfo = null;
		Field field = null;
		try {
			// Reads the hidden processState field by reflection. If it is missing, field stays
			// null and getInt throws inside the inner catch. state then stays null, nothing
			// matches, and the method returns "".
			field = RunningAppProcessInfo.class.getDeclaredField("processState");
		} catch (Exception ignored) {
		}
		List<RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
		try {
			for (RunningAppProcessInfo app : appList) {
				// Only foreground processes with no specific importance reason are candidates, and
				// the first one whose state matches is taken.
				if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& app.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN) {
					Integer state = null;
					try {
						state = field.getInt(app);
					} catch (Exception e) {
					}
					// processState 2 is the top activity state
					if (state != null && state == 2) {
						currentInfo = app;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		// Returns the process name, which equals the package name for an app's default process.
		// Returns "" when no process matched.
		return currentInfo != null ? currentInfo.processName : "";
	}
 
  	
  	//returns true if user gets out a latest app to enter home screen
  	public boolean isInHomeScreen(ActivityManager activityManager, Context context){
  		boolean isInHomeScreen = false;
  		// The launcher is resolved lazily and cached. "android" is treated like an unset value and
  		// resolved again, and clearCurrentLauncherPackageName forces a new lookup.
  		if (defaultLauncher.equals("") || defaultLauncher.equals("android")){
  			currentLauncherPackageName(context);
  		}
        /* Take Top Process from Current Running*/
        String foregroundTaskPackagename = getInstance().getTopProcessPackageName(activityManager);
        
        // If the launcher never resolved, defaultLauncher stays "". The check is then true
        // whenever the top-process lookup also returns "".
        if (foregroundTaskPackagename.equals(defaultLauncher)){
        	//foregroundTaskPackagename is at home screen
        	isInHomeScreen = true;
        }
        return isInHomeScreen;
  	}
  	
  	//returns the package name of the current default launcher (home screen)
  	private String currentLauncherPackageName(Context context){
        String currentLauncher;
  		final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        // A resolved package of "" or "android" is not cached, so defaultLauncher keeps its
        // previous value.
        final ResolveInfo res = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null){
        	currentLauncher = res.activityInfo.packageName;
        	if (!currentLauncher.equals("") && !currentLauncher.equals("android")){
        		defaultLauncher = currentLauncher;
        	}
        }
        // Returns the cached value, which may differ from the package just resolved.
        return defaultLauncher;
  	}
  	
  	public void clearCurrentLauncherPackageName(){
  		defaultLauncher = "";
  	}
  	
  	public String myIP(Context ctx){
	    WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	    String my_ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
	    if (my_ip.equals("0.0.0.0")){
		    try {
		        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		            NetworkInterface intf = en.nextElement();
		            for (Enumeration<InetAddress> enumIpAddr = intf
		                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {
		                InetAddress inetAddress = enumIpAddr.nextElement();
		                if (!inetAddress.isLoopbackAddress()) {
		                    // Overwritten for each non-loopback address, so the last one
		                    // enumerated wins. That address can be an IPv6 address.
		                    my_ip = inetAddress.getHostAddress().toString();
		                }
		            }
		        }
		    } catch (SocketException ex) {
		        ex.printStackTrace();
		    }
	    }
	    
	    return my_ip;
  	}
  	
  	/**
  	 * Looks for a broadcast address in three steps: Wi-Fi DHCP data, then the first non-loopback
  	 * interface that reports a broadcast, then the limited broadcast 255.255.255.255. Returns null
  	 * only if even that last step fails.
  	 */
  	public InetAddress getBroadcast(WifiManager wifi) {
  
  	    DhcpInfo dhcp = wifi.getDhcpInfo();
  	    // Use the Wi-Fi DHCP info only when connected over Wi-Fi
  	    if (dhcp != null && dhcp.ipAddress != 0) {
  	        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
  	        byte[] quads = new byte[4];
  	        for (int k = 0; k < 4; k++)
  	          quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
  	        try {
  	        	return InetAddress.getByAddress(quads);
  	        } catch (UnknownHostException e) {
  	        	e.printStackTrace();
  	        }
  	    }
  	    
  	    
  	    try {
  	        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
  	        while (interfaces.hasMoreElements()) {
  	            NetworkInterface nif = interfaces.nextElement();
  	
  	            if (nif.isLoopback()) {
  	                continue;
  	            }
  	
  	            for (InterfaceAddress interfaceAddress: nif.getInterfaceAddresses()) {
  	                if (interfaceAddress == null) {
  	                    continue;
  	                }
  	
  	                try {
  		                if (interfaceAddress.getBroadcast() != null) {
  		                    // InetAddress.toString gives "host/address", which here starts with
  		                    // "/", so substring(1) removes that slash before parsing.
  		                    return InetAddress.getByName(interfaceAddress.getBroadcast().toString().substring(1));
  		                }
  	                } catch (Exception e) {
  	                	
  	                }
  	            }
  	        }
  	    } catch (SocketException e) {
  	    }
  		try {
  			return InetAddress.getByName("255.255.255.255");
  		} catch (UnknownHostException e1) {
  		}
  	    return null;
    }
  	
	public void appendLog(String text)
	{       
	   // Creates the file first if it is missing. A failure to create it is only printed, and the
	   // write below then tries on its own.
	   File logFile = new File("sdcard/andsy_log.txt");
	   if (!logFile.exists())
	   {
	      try
	      {
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   //BufferedWriter for performance, true to set append to file flag
	   try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)))
	   {
	      // Each entry is written as "<counter> <text>" on its own line. The counter advances only
	      // if the append did not throw.
	      buf.append(LOG_LINE + " " + text);
	      LOG_LINE++;
	      buf.newLine();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}  	
	
}
