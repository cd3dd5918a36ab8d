/*
 * Shows a preference screen that edits one Settings object, either this device's (read from and
 * written to the local database) or another device's (fetched and pushed over TCP). onCreate reads
 * the launch extras to pick the mode. Local mode loads Settings and fills the preferences at once.
 * Remote mode shows a timed progress dialog and sends a GET_SETTINGS query, then fills the
 * preferences when mHandler receives the reply. Once settings exist, each preference change
 * updates that object and writes all of it back to the database or to the stored ip and port;
 * onPostCreate adds a toolbar whose back arrow finishes the screen.
 */
package com.miveto.autostartandstay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miveto.autostartandstay.containers.Settings;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.network.TCPSend;
import com.miveto.autostartandstay.network.TCPServer;
import com.miveto.autostartandstay.service.RemoteControlService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

/**
 * isLocal, ip, port, progress and mHandler are static, so they outlive one instance and keep the
 * values of the last launch that set them.
 */
@SuppressWarnings("deprecation")
public class UserSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	// Top-level PreferenceScreen
	private PreferenceScreen ps;

	//Preferences Checkboxes
	private CheckBoxPreference rc_cb, srvc_cb, pmode_scrn_on;	
	
	/**
	 * These preference fields stay null until getViews runs, which in remote mode happens only
	 * when the settings reply arrives.
	 */
	private EditTextPreference rc_dname, rc_port, srvc_lp;

	//preferences keys
    private static final String KEY_SRVC_AS = "pref_srvc_autostart";
    public static final String KEY_SRVC_SP = "pref_srvc_polling_intrv";
    
    public static final String KEY_RC_EN = "pref_rc_enable";
    public static final String KEY_RC_DNAME = "pref_rc_deviceName";
    public static final String KEY_RC_PORT = "pref_rc_port";
    
    private static final String KEY_PMODE_SCRN_ON = "pref_pmode_scrn_on";
    
    public static final String KEY_IS_ROOTED = "pref_is_rooted";
    public static final String KEY_HAS_ROOT_PRIV = "pref_has_root_priv";
    
    public static final String KEY_ANONYM_STATS = "pref_anonymous_stats";
    
    //extras
    public static String BUNDLE_TAG = "SETTINGS";
    /**
     * Read only in remote mode; the port is read with getInt, so the caller must put it as an int,
     * not a string.
     */
    public static String BUNDLE_IP = "IP";
    public static String BUNDLE_PORT = "PORT";
    
    public static String REMOTE_SETTINGS = "REMOTE";
    public static String LOCAL_SETTINGS = "LOCAL";
    
    public static String RETURN_PORT = "IP_";
    public static String RETURN_NAME = "NAME";

	//detect if are settings local or remote
	private static boolean isLocal;
	
	//ip and port for third-party devices
	private static String ip;
	/**
	 * The ip and port of the other device, used both for the settings query and for every later
	 * send of changed settings.
	 */
	private static int port;

	//database handler to get/set settings
    private DatabaseHandler db;
    
    //current settings (local or remote)
    private Settings settings;
    
	//progress dialog handler
    private static ProgressDialog progress;
    
    //handler receive remote third-party device settings
    private static Handler mHandler;
    
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);                       
            
            addPreferencesFromResource(R.xml.settings);
            
            ps = getPreferenceScreen();
            
            SharedPreferences sharedPrefs = ps.getSharedPreferences();
            // Registered before setCurrentSettings runs, so its setChecked and setText calls can
            // come back through onSharedPreferenceChanged when they differ from the stored
            // preference values.
            sharedPrefs.registerOnSharedPreferenceChangeListener(this);
            
            //get the launch extras
            Bundle extras = getIntent().getExtras();
            
            // With no extras, isLocal keeps whatever an earlier launch left in the static field,
            // and false on the first launch.
            if(extras != null){
            	// Any tag other than LOCAL_SETTINGS, REMOTE_SETTINGS included, selects remote mode
            	// and reads the ip and port extras.
            	if(extras.getString(BUNDLE_TAG).equals(LOCAL_SETTINGS)){
            		isLocal = true;
            	}else{
            		isLocal = false;
            		
            		ip = extras.getString(BUNDLE_IP);
            		port = extras.getInt(BUNDLE_PORT);
            	}
            }
            
            // In remote mode initTCPHandler must run before the query is built, so the TCPSend
            // gets a non-null handler to deliver the reply to; the dialog times out after 4000 ms,
            // which is 4 seconds.
            if(isLocal){
            	//get local settings from database
        		db = new DatabaseHandler(this);
        		// Settings must be loaded before getViews and setCurrentSettings, because
        		// setCurrentSettings reads every field of it.
        		settings = db.getSettings();
        		
        		//requested local settings, set tcp hander to null
        		mHandler = null;
        		
        		//get preferences resources
            	getViews();
            	//set preferences resources
            	setCurrentSettings();
            }else{
            	//we must receive remote settings, local database not available
            	db = null;
            	//initialize remote settings handler
				initTCPHandler();
				//show the progress dialog while receiving data from remote device
				showProgressDialog(4000);
            	//send tcp message to remote device asking for settings
    			new TCPSend(ip, port, TCPMessage.Query.GET_SETTINGS, mHandler).send();
            }
    }

    /**
     * Binds the fields by key and must run after addPreferencesFromResource and before
     * setCurrentSettings; in remote mode the remote-control checkbox is disabled so it cannot be
     * toggled from here.
     */
    private void getViews() {
    	srvc_cb = (CheckBoxPreference) findPreference(KEY_SRVC_AS);
    	srvc_lp = (EditTextPreference) findPreference(KEY_SRVC_SP);
    	rc_cb = (CheckBoxPreference) findPreference(KEY_RC_EN);
    	if(!isLocal) rc_cb.setEnabled(false);
    	rc_dname = (EditTextPreference) findPreference(KEY_RC_DNAME);
    	rc_port = (EditTextPreference) findPreference(KEY_RC_PORT);
    	pmode_scrn_on = (CheckBoxPreference) findPreference(KEY_PMODE_SCRN_ON);
	}

	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            
            Toolbar bar;
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and later, three getParent steps climb from the preference list to the
                // LinearLayout that holds it, and index 0 in addView puts the toolbar above the
                // list.
                LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
                bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);                
                
    	        Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
    	        upArrow.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
    	        
    	        bar.setNavigationIcon(upArrow);    	        
    	        root.addView(bar, 0);             
            } else {
                    ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
                    ListView content = (ListView) root.getChildAt(0);

                    // Below API 14 the list is taken out and added back first, so the toolbar
                    // added after it is drawn on top of the list.
                    root.removeAllViews();

                    bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
                    
                    Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
    	            upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

    	            bar.setNavigationIcon(upArrow);	 
                    
                    int height;
                    TypedValue tv = new TypedValue();
                    if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                            height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    } else {
                            // A bar that was just inflated and not yet laid out reports a height
                            // of 0, so this fallback gives the list no top padding.
                            height = bar.getHeight();
                    }                             
                    
                    // The top padding equal to the action bar height keeps the first preference
                    // from sitting under the toolbar.
                    content.setPadding(0, height, 0, 0);

                    root.addView(content);
                    root.addView(bar);
            }
            
            bar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            finish();
                    }
            });
    }
       
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// No remote settings arrived (see showProgressDialog): there is nothing to change or send.
		if (settings == null) return;
		if (key.equals(KEY_SRVC_AS)) {
			if(srvc_cb.isChecked()){
				settings.srvc_autostart = true; 
				srvc_cb.setSummary(getResources().getString(R.string.pref_srvc_autostart_sum_checked));
			}else{
				settings.srvc_autostart = false;
				srvc_cb.setSummary(getResources().getString(R.string.pref_srvc_autostart_sum_unchecked));
			}			
		} else if (key.equals(KEY_SRVC_SP)) {
			//convert seconds to milliseconds
			int value;
			try {
				value = Integer.parseInt(srvc_lp.getText());
			} catch (NumberFormatException e) {
				// Empty or non-numeric text keeps the current interval and puts it back in the field.
				srvc_lp.setText(settings.srvc_interval/1000+"");
				return;
			}
			// The field holds seconds and settings hold milliseconds, so 30 becomes 30000.
			settings.srvc_interval = value * 1000;
			// With 30 entered, the summary becomes the summary string, a space, 30, a space and
			// the seconds string.
			String summary = getResources().getString(R.string.pref_srvc_polling_intrv_sum) + " "
					+ value + " " + getResources().getString(R.string.seconds);	
			srvc_lp.setSummary(summary);
		} else if (key.equals(KEY_RC_EN)) {
			if(rc_cb.isChecked()){
				settings.rc_en = true;
				// In remote mode the flag is only sent to the other device (as below).
				if(isLocal) startService(new Intent(this, RemoteControlService.class));
				rc_cb.setSummary(getResources().getString(R.string.pref_rc_enable_sum_checked));				
				//if settings are remote again, do not let changing it as don't make sense
				if(!isLocal) rc_cb.setEnabled(false); 
			}else{
				settings.rc_en = false;
				
				if(isLocal){
					// This local dialog shadows the static progress field, so the dialog for
					// receiving remote settings is not touched.
					ProgressDialog progress = new ProgressDialog(this);
					progress.setMessage(getResources().getString(R.string.progress_pref_shutting_service));
					progress.setCancelable(false);
					// The service is stopped on a background thread while this non-cancelable
					// dialog stays up.
					new ShutdownRemoteControlService(this, progress).execute();
				}
				
				rc_cb.setSummary(getResources().getString(R.string.pref_rc_enable_sum_unchecked));								
			}
		} else if (key.equals(KEY_RC_DNAME)) {
			String name = rc_dname.getText();
			settings.rc_dname = name;
			rc_dname.setSummary(name);				
		} else if (key.equals(KEY_RC_PORT)) {
			// This port is scoped to its branch, so the TCPSend at the end still uses the static
			// port of the other device.
			int port;
			try {
				port = Integer.parseInt(rc_port.getText());
			} catch (NumberFormatException e) {
				// Empty or non-numeric text keeps the current port and puts it back in the field.
				rc_port.setText(settings.rc_port+"");
				return;
			}
			settings.rc_port = port;
			rc_port.setSummary(port+"");			
		} else if (key.equals(KEY_PMODE_SCRN_ON)) {
			if(pmode_scrn_on.isChecked()){
				settings.pmode_scrn_on = true;
				pmode_scrn_on.setSummary(getResources().getString(R.string.pref_pmode_scrn_on_sum_checked));				
			}else{
				settings.pmode_scrn_on = false;
				pmode_scrn_on.setSummary(getResources().getString(R.string.pref_pmode_scrn_on_sum_unchecked));								
			}
		}
		
		// The whole Settings object is written after any key, including keys that match no branch
		// above.
		if(isLocal){
			db.updateSettings(settings);
		}else{
			// Sends the full settings to the other device rather than only the changed value.
			new TCPSend(ip, port, settings).send();
		}						
	}
	
	/*
	 * Set preferences resources
	 */
	private void setCurrentSettings() {
		//service auto start
		if(settings.srvc_autostart){
			srvc_cb.setChecked(true);
			srvc_cb.setSummary(getResources().getString(R.string.pref_srvc_autostart_sum_checked));
		}else{
			srvc_cb.setChecked(false);
			srvc_cb.setSummary(getResources().getString(R.string.pref_srvc_autostart_sum_unchecked));
		}
		
		//service polling interval
		srvc_lp.setSummary(getResources().getString(R.string.pref_srvc_polling_intrv_sum) + " "
				+ settings.srvc_interval/1000 + " " + getResources().getString(R.string.seconds));
		//convert milliseconds to seconds
		srvc_lp.setDefaultValue(settings.srvc_interval/1000+"");
		
		//remote control
		if(settings.rc_en){
			rc_cb.setChecked(true);
			rc_cb.setSummary(getResources().getString(R.string.pref_rc_enable_sum_checked));
		}else{
			rc_cb.setChecked(false);
			rc_cb.setSummary(getResources().getString(R.string.pref_rc_enable_sum_unchecked));
		}
		
		//remote control device name summary
		rc_dname.setSummary(settings.rc_dname);
		// Setting the text too makes the edit dialog open with the current name; the port below is
		// handled the same way.
		rc_dname.setText(settings.rc_dname);
		
		//remote control port
		rc_port.setSummary(settings.rc_port+"");
		rc_port.setText(settings.rc_port+"");
		
		//popup mode screen on
		if(settings.pmode_scrn_on){
			pmode_scrn_on.setChecked(true);
			pmode_scrn_on.setSummary(getResources().getString(R.string.pref_pmode_scrn_on_sum_checked));
		}else{
			pmode_scrn_on.setChecked(false);
			pmode_scrn_on.setSummary(getResources().getString(R.string.pref_pmode_scrn_on_sum_unchecked));
		}
	}
	
	@Override
	protected void onStop(){
	   super.onStop();
	   
	   // db is null in remote mode, where no database was opened.
	   if(db != null) db.close();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
	    super.onResume();
	    // Registering here and unregistering in onPause means changes made while the screen is
	    // paused are not handled.
	    getPreferenceScreen().getSharedPreferences()
	            .registerOnSharedPreferenceChangeListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences()
	            .unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Builds the handler that receives the GET_SETTINGS reply; it expects msg.obj to be a
	 * TCPMessage and takes its settings as the screen's settings. A reply that comes after the
	 * timeout still binds and fills the preferences, because nothing here checks whether the
	 * dialog is still showing.
	 */
	@SuppressLint("HandlerLeak")
	private void initTCPHandler() {
		mHandler = new Handler(){
		    @Override
		    public void handleMessage(Message msg) {
		    	// getViews and setCurrentSettings run only here in remote mode, so until a reply
		    	// arrives the preference fields and settings stay null.
		    	TCPMessage reply = (TCPMessage) msg.obj;		 
		    	//retrieve settings
		    	settings = reply.settings;
		    	//close the progress dialogue
    			if(progress != null) progress.dismiss();    	    			
		    	//get preferences resources
		    	getViews();
		    	//set preferences resources
		    	setCurrentSettings();
		    }
		};
	}
	
	/**
	 * The timeout is in milliseconds. The dialog is dismissed after it whether or not settings
	 * arrived; if no reply comes, the screen shows no remote settings and ignores changes.
	 */
	private void showProgressDialog(int timeout) {			
		// Stored in the static field so the settings reply handler can dismiss it as soon as data
		// arrives.
		progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.progress_pref_rcving_rmt_settings));
		progress.setCancelable(false);        
        progress.show();
        
		// Created on the UI thread, so the delayed dismiss runs on that thread after the timeout
		// in milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//finish the dialog after timeout in case settings not received
				progress.dismiss();
			}
		}, timeout);		
	}
	
	
	/**
	 * Stops RemoteControlService off the UI thread while the given dialog is shown; onPreExecute
	 * and onPostExecute run on the UI thread and show and dismiss it.
	 */
	public class ShutdownRemoteControlService extends AsyncTask<Void, Void, Void> {		
		private ProgressDialog progress;
		private Activity activity;
		
		public ShutdownRemoteControlService(Activity activity, ProgressDialog progress) {
			this.progress = progress; 
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			progress.show();
		}
		
	    @Override
	    public Void doInBackground(Void... unused) {	    	
	    	activity.stopService(new Intent(activity, RemoteControlService.class));
			try {
				// Thread.sleep takes milliseconds, so the dialog stays up for
				// TCPServer.TCPSERVER_INTERVAL milliseconds after the stop request.
				Thread.sleep(TCPServer.TCPSERVER_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt only ends the wait early; onPostExecute still dismisses the dialog.
				e.printStackTrace();
			}
	    	return null;
	    }	 
	    
	    @Override
	    public void onPostExecute(Void unused) {
	    	progress.dismiss();
	    }
	}
}
