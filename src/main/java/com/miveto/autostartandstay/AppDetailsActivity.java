/*
 * Builds a details screen for one app: a header with its title, package name, icon and option
 * indicators; a list of main options; and the package's broadcast receivers, each followed by
 * child rows for the receiver-triggered autostart entries. Those entries live in five parallel
 * lists on app.options.brcstRcvr (name, intent, intent action, delay in ms, extra), which every
 * add, edit and remove keeps aligned by index. The app arrives in the launching intent as a local
 * App (type 1, saved through DatabaseHandler) or an AppTCP (type 2, no database, start and kill
 * sent over TCP). A popup dialog adds or edits an entry, writing the lists and database, then
 * either rewrites the row's text or inserts a new child view. Back or home returns the changed app
 * to the caller. Static fields hold the activity, app and database, so the static helpers and
 * every listener act on the most recently created screen.
 */
package com.miveto.autostartandstay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppBrcstRcvrOptions;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.network.TCPSend;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;
import com.miveto.autostartandstay.utils.SwipeDismissTouchListener;
import com.miveto.autostartandstay.utils.listadapters.AppMainOptionsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every inflate here passes a null root. Each row gets LinearLayout params only when it is added
 * to its container, which is why setMargins is always called after addView.
 */
@SuppressLint("InflateParams")
public class AppDetailsActivity extends AppCompatActivity {

	static final String TAG = AppDetailsActivity.class.getName();
	
	/**
	 * 1 means a local app and 2 a remote app; -1 if the extra is absent. Any other value leaves
	 * app and db as the previous screen set them. The click listeners and createIntent read this
	 * value at the time they run.
	 */
	public static int APP_TYPE;
	
	/**
	 * Edited in place by the dialog and by removal, then handed back to the caller in
	 * createIntent.
	 */
	private static App app;
	/**
	 * Lets the static methods fillInAppHeaderInfo and rowIntent reach views and resources. It must
	 * be assigned before either is called.
	 */
	private static Activity activity;
	/**
	 * Null for remote apps, so each database write below first checks for null.
	 */
	private static DatabaseHandler db = null;
	/**
	 * The intent last picked in the popup spinner. onItemSelected writes it, and optionExists and
	 * the OK handler read it. It is shared by every dialog this screen opens.
	 */
	private static AppOptions.AOIntent as_intent;
	/**
	 * brcastRcvrList_size is how many receivers the package declares. lastParentIndex tracks the
	 * container position used to decide when a group row's margins merge with a newly added child.
	 */
	private int brcastRcvrList_size, lastParentIndex;
	
	private static String app_packagename;	
	/**
	 * Built with db, which is null for remote apps.
	 */
	private static AppMainOptionsAdapter appOptions_adapter;
	
	// Margins
	private static final int CHILD_LAYOUTMARGIN_LEFT = 22;
	/**
	 * These are raw pixels, since LayoutParams.setMargins takes pixels. Child rows are inset 22 on
	 * each side against 15 for receiver rows, and a bottom margin of 1 separates stacked children.
	 */
	private static final int CHILD_LAYOUTMARGIN_TOP = 0;
	private static final int CHILD_LAYOUTMARGIN_RIGHT = 22;
	private static final int CHILD_LAYOUTMARGIN_BOTTOM = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_details);
		// Set before fillInAppHeaderInfo, which reads this static to find its views.
		activity = this;
		getSupportActionBar().setTitle(getResources().getString(R.string.textView_appdetails_option_header));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// Get app (1 = local app, 2 = remote app)
		Intent intent = getIntent();
		// The type decides which cast is used and whether database persistence is enabled.
		APP_TYPE = intent.getIntExtra("app_type", -1);
		if (APP_TYPE == 1) { 
			app = (App) intent.getSerializableExtra("app");
			db = new DatabaseHandler(this);
		} else if (APP_TYPE == 2) { 
			app = (AppTCP) intent.getSerializableExtra("app");
			db = null;
		}
		// Cached so listeners and getBroadcastReceivers can use the package name without going
		// back through app.
		app_packagename = app.sys_details.packageName;
		
		/*** START - App Header ****/
		ImageView thumb_image  	  = (ImageView) findViewById(R.id.ImageView_apps_group_appthumbnail);
		TextView app_title 		  = (TextView) findViewById(R.id.textView_apps_group_apptitle);
		TextView app_info 		  = (TextView) findViewById(R.id.textView_apps_group_appinfo);
		
		app_title.setText(app.sys_details.title);
		app_info.setText(app.sys_details.packageName);
		thumb_image.setImageDrawable(HelperFunctions.getInstance().getAppIcon(activity, app.sys_details.packageName));
		// Colors the indicators from the options the app already has; the setContentView above
		// must have run first.
		fillInAppHeaderInfo(app);
		/*** END - App Header ****/
		
		/*** START - Main Options ***/
		appOptions_adapter = new AppMainOptionsAdapter(this, app, db);

		ListView listView = (ListView) findViewById(R.id.listView_appdetails_main_options);
		// Measures every adapter row and fixes the list height to their sum, so the list shows all
		// options without scrolling on its own.
		setListViewHeight(listView, appOptions_adapter);
		listView.setAdapter(appOptions_adapter);
		/*** END - Main Options ***/

		/*** START - Broadcast Receivers ****/
		fillInBrcstRsvOptionsInfo();
		/*** END - Broadcast Receivers ****/
		
		/*** START - OnClicks ****/
		final Button start_app_btn = (Button) findViewById(R.id.button_appdetails_start_app);
		final Button kill_app_btn = (Button) findViewById(R.id.button_appdetails_kill_app);
		
		start_app_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A local app is launched through its package's launcher intent.
				if (APP_TYPE == 1) { 			
					String app_packagename = app.sys_details.packageName;
			        Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(app_packagename);
			        // The launch intent is null when the package has no launcher activity; the
			        // click then does nothing.
			        if (LaunchIntent != null) {
			        	activity.startActivity(LaunchIntent);
			        }
				} else if (APP_TYPE == 2) { 
					// A remote app is started by sending a START_RMT_APP query for that app over
					// TCP.
					new TCPSend((AppTCP) app, TCPMessage.Query.START_RMT_APP).send();
				}
			}
		});
		
		kill_app_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (APP_TYPE == 1) {			
					// Kills the locally installed package by name.
					HelperFunctions.getInstance().killApp(activity, app_packagename);
				} else if (APP_TYPE == 2) { 
					new TCPSend((AppTCP) app, TCPMessage.Query.KILL_RMT_APP).send();
				}
			}
		});
		/*** END - OnClicks ****/
	}	
	
	@Override
	public void onBackPressed() {
		// If this activity is embedded in another, the result is set on the parent; otherwise it
		// is set on this activity. Either way it must happen before super.onBackPressed finishes
		// the screen.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, createIntent());
		} else {
			getParent().setResult(Activity.RESULT_OK, createIntent());
		}
    	super.onBackPressed();
	}
	
	/**
	 * Packs the edited app under APPUPDATE. APPUPDATEACTION tells the caller whether the app now
	 * has any option set.
	 */
	private Intent createIntent() {
		Intent intent = new Intent();
		if (APP_TYPE == 1) {
			intent.putExtra("APPUPDATE", app);
		} else if (APP_TYPE == 2) {
			// The cast does not change the object; both branches store the same instance as a
			// Serializable extra.
			intent.putExtra("APPUPDATE", (AppTCP) app);
		}
		// Update displaying lists only if we have options!!
		if (appHasOptions()) {
			intent.putExtra("APPUPDATEACTION", true);
		} else {
			intent.putExtra("APPUPDATEACTION", false);
		}
		return intent;
	}
	
	/**
	 * True if autostart, autostop, stay or persist is on, or if at least one receiver-triggered
	 * entry exists.
	 */
	private boolean appHasOptions() {
		return (app.options.autostart.status || app.options.autostop.status || app.options.stay || app.options.persist || !app.options.brcstRcvr.br_name.isEmpty());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The action bar's up arrow takes the back path, so the result intent is returned the same
		// way.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}
	
	/********* START - Broadcast Receivers *********/
	
	private void fillInBrcstRsvOptionsInfo() {
		// After the loop this is one past the container index of the last receiver row. Each row
		// adds one, and each child of any row except the last adds one. Example: two receivers,
		// the first with one entry, gives G0 at 0, child at 1, G1 at 2 and a counter of 3. So 3-1
		// is G1's index.
		lastParentIndex = 0; // keeps track the index of the last view that contains a receiver name to be displayed
		
		List<String> breceiversList = getBroadcastReceivers(app_packagename);
		brcastRcvrList_size = breceiversList.size();
		// This also happens when the package is not installed on this device, because
		// getBroadcastReceivers returns an empty list on NameNotFoundException.
		if (breceiversList.isEmpty()) {
			TextView optionHeader_tv = (TextView) findViewById(R.id.textView_appdetails_breceiverOptions_header);
			optionHeader_tv.setVisibility(View.GONE);
			LinearLayout br_options = (LinearLayout) findViewById(R.id.linearLayout_appdetails_breceiverOptions);
			br_options.setVisibility(View.GONE);
		} else {
			final ViewGroup groupContainer = (ViewGroup) findViewById(R.id.linearLayout_appdetails_breceiverOptions);
			for (int i=0; i<breceiversList.size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no root, so the row has no layout params until addView gives it
				// LinearLayout defaults.
				final View mLinearGroupView = inflater.inflate(R.layout.expandablelist_breceiver_group, null);
				TextView br_name_tv = (TextView) mLinearGroupView.findViewById(R.id.textView_appdetails_breceiver);
				FrameLayout br_add_btn = (FrameLayout) mLinearGroupView.findViewById(R.id.button_appdetails_breceiver_add);
					
				final String breceiver_name = breceiversList.get(i);
				// Strips the package prefix from the receiver class name. Example: package com.a.b
				// with receiver com.a.b.BootRcv shows ".BootRcv".
				br_name_tv.setText(breceiver_name.replace(app_packagename, "")); // short info
				mLinearGroupView.setTag(i+1);
				groupContainer.setId(i+1);
				// Must come before setMargins, which casts the params this call assigns.
				groupContainer.addView(mLinearGroupView);
				// Set layout margins
				if (breceiversList.size() == 1) {
					setMargins(mLinearGroupView, 15, 15, 15, 15);					
				} else if (i == 0) {
					setMargins(mLinearGroupView, 15, 15, 15, 0);
				} else if (i == breceiversList.size()-1 && !app.options.brcstRcvr.br_name.contains(breceiver_name)) {
					setMargins(mLinearGroupView, 15, 2, 15, 15);
				} else {
					setMargins(mLinearGroupView, 15, 2, 15, 0);
				}
				lastParentIndex++;
				
				// Add broadcast receiver child options if exist
				View lastChildView = null;
				// Each index j whose name matches this receiver adds one child row. One receiver
				// can therefore show several entries, one per trigger intent.
				for (int j=0; j<app.options.brcstRcvr.br_name.size(); j++) {
					if (app.options.brcstRcvr.br_name.get(j).equals(breceiver_name)) { // found child(ren)
						// Children of the last receiver are not counted, so lastParentIndex-1
						// stays at the last receiver row's index.
						if (i != breceiversList.size()-1) {
							lastParentIndex++;
						}
						final View mLinearChildView = inflater.inflate(R.layout.expandablelist_breceiver_child, null);
						lastChildView = mLinearChildView;
						// The id is the entry's list index at build time plus 101.
						mLinearChildView.setId(j+100+1);
						final TextView br_asIntent_tv = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_as_intent);
						final TextView br_asDelay_tv = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_as_delay);
						final TextView br_asIntentAction_tv = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_as_intent_action);
						final TextView br_custom1 = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_custom1);
						final ImageButton br_remove_btn = (ImageButton) mLinearChildView.findViewById(R.id.button_appdetails_breceiver_remove);
						// This local shadows the static as_intent field and holds the j-th entry's
						// intent.
						final AppOptions.AOIntent as_intent = app.options.brcstRcvr.br_as_intent.get(j);
						
						br_asIntent_tv.setText(getResources().getString(AppOptions.getResourceStringFromIntent(as_intent)));
						br_asIntentAction_tv.setText(app.options.brcstRcvr.br_as_intent_action.get(j));
						// Delays are stored in milliseconds and shown in whole seconds by integer
						// division. Example: 2500 becomes "2s".
						br_asDelay_tv.setText(getResources().getString(R.string.after) + " " + app.options.brcstRcvr.br_as_delay.get(j)/1000 + "s");
						br_custom1.setText(app.options.brcstRcvr.br_as_extra.get(j).extra_1);
						groupContainer.addView(mLinearChildView);
						
						//Set margins
						if (i == breceiversList.size()-1) {
							setMargins(mLinearChildView, CHILD_LAYOUTMARGIN_LEFT, CHILD_LAYOUTMARGIN_TOP, CHILD_LAYOUTMARGIN_RIGHT, CHILD_LAYOUTMARGIN_BOTTOM);
						} else {
							setMargins(mLinearChildView, CHILD_LAYOUTMARGIN_LEFT, CHILD_LAYOUTMARGIN_TOP, CHILD_LAYOUTMARGIN_RIGHT, CHILD_LAYOUTMARGIN_BOTTOM);							
						}
						
						// Remove (with button)
						br_remove_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// rowIntent reads the intent from the row's current label at click
								// time. An edit made through the popup is therefore used instead
								// of the intent captured when the row was built.
								removeBrcstReceiver(groupContainer, mLinearChildView, breceiver_name, rowIntent(br_asIntent_tv));
							}							
						});
						
						// Edit (on touch)
						mLinearChildView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showASPopupMenu(breceiver_name, groupContainer, mLinearChildView, true);
							}
						});
						
						// Remove (on swipe)
						mLinearChildView.setOnTouchListener(new SwipeDismissTouchListener(mLinearChildView, null,
						    new SwipeDismissTouchListener.OnDismissCallback() {
						        @Override
						        public void onDismiss(View view, Object token) {
									removeBrcstReceiver(groupContainer, mLinearChildView, breceiver_name, rowIntent(br_asIntent_tv));
						        }
						    }));
					}
				}
				// The last receiver's final child gets a bottom margin of 15, closing the block
				// that the last receiver row left open.
				if (i == breceiversList.size()-1 && lastChildView != null) {
					setMargins(lastChildView, CHILD_LAYOUTMARGIN_LEFT, CHILD_LAYOUTMARGIN_TOP, CHILD_LAYOUTMARGIN_RIGHT, 15);
				}
				
				br_add_btn.setTag(i);
				br_add_btn.setOnClickListener(new View.OnClickListener() {								
					@Override
					public void onClick(View v) {
						// For adding, the add button itself is passed. addBrcstRcvOptionView
						// climbs from it to the receiver row that holds it.
						showASPopupMenu(breceiver_name, groupContainer, v, false);
					}
				});
			}
		}
	}
	
	/**
	 * Dynamically generation of a child list item view that holds the provided info.
	 * 
	 * @param groupContainer
	 * @param view
	 * @param breceiver_name
	 * @param as_intent
	 * @param as_intent_action
	 * @param as_delay_ms
	 */
	protected void addBrcstRcvOptionView(
			final ViewGroup groupContainer,
			final View view,
			final String breceiver_name,
			final AppOptions.AOIntent as_intent,
			String as_intent_action,
			int as_delay_ms,
			AppBrcstRcvrOptions.Extra extra) {
		
		// view is the add button, and its parent's parent is taken as the receiver row, a direct
		// child of groupContainer. The new child goes right after that row, so the newest entry is
		// listed first under its receiver.
		int index = groupContainer.indexOfChild((View) view.getParent().getParent());

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mLinearChildView = inflater.inflate(R.layout.expandablelist_breceiver_child, null);
		final TextView br_asIntent_tv = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_as_intent);
		final TextView br_asIntentAction_tv = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_as_intent_action);
		final TextView br_asDelay_tv = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_as_delay);
		final TextView br_custom1 = (TextView) mLinearChildView.findViewById(R.id.textView_appdetails_breceiver_custom1);
		final ImageButton br_remove_btn = (ImageButton) mLinearChildView.findViewById(R.id.button_appdetails_breceiver_remove);
		
		br_asIntent_tv.setText(getResources().getString(AppOptions.getResourceStringFromIntent(as_intent)));
		br_asIntentAction_tv.setText(as_intent_action);
		// Same whole-second display as in fillInBrcstRsvOptionsInfo; 1999 ms shows "1s".
		br_asDelay_tv.setText(getResources().getString(R.string.after) + " " + as_delay_ms/1000 + "s");
		br_custom1.setText(extra.extra_1);
		
		br_remove_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeBrcstReceiver(groupContainer, mLinearChildView, breceiver_name, rowIntent(br_asIntent_tv));
			}
		});
		groupContainer.addView(mLinearChildView, index + 1);
		// If the new child is now the container's last view, it closes the block with a bottom of
		// 16. Example: receiver row at 4 and 6 views after insertion means position 5 is last.
		if (groupContainer.getChildCount()-1 == index + 1) {
			setMargins(mLinearChildView, CHILD_LAYOUTMARGIN_LEFT, CHILD_LAYOUTMARGIN_TOP, CHILD_LAYOUTMARGIN_RIGHT, 16);				
		} else {
			setMargins(mLinearChildView, CHILD_LAYOUTMARGIN_LEFT, CHILD_LAYOUTMARGIN_TOP, CHILD_LAYOUTMARGIN_RIGHT, CHILD_LAYOUTMARGIN_BOTTOM);
		}		
			
		// Adjust parent layout margins to merge group with its child.
		if (index == lastParentIndex-1 && brcastRcvrList_size == 1) {
			setMargins((View) view.getParent().getParent(), 15, 15, 15, 0);
			lastParentIndex++;
		} else if (index == lastParentIndex-1 && brcastRcvrList_size > 1) {
			setMargins((View) view.getParent().getParent(), 15, 0, 15, 0);
			lastParentIndex++;
		}
		
		// Edit (on touch)
		mLinearChildView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showASPopupMenu(breceiver_name, groupContainer, mLinearChildView, true);
			}
		});
		
		// Remove (on swipe)
		mLinearChildView.setOnTouchListener(new SwipeDismissTouchListener(mLinearChildView, null,
			    new SwipeDismissTouchListener.OnDismissCallback() {
			        @Override
			        public void onDismiss(View view, Object token) {
						removeBrcstReceiver(groupContainer, mLinearChildView, breceiver_name, rowIntent(br_asIntent_tv));
			        }
			    }));
	}
	
	/** The trigger intent that a receiver row shows; an edit may have changed it since the row was made. */
	private static AppOptions.AOIntent rowIntent(TextView br_asIntent_tv) {
		// Maps the row's label back to its spinner position and then to the enum. The label must
		// match one of the spinner's entries.
		return AppOptions.getEnumFromSpinner(AppOptions.getPositionFromEnum(activity, br_asIntent_tv.getText().toString()));
	}

	/**
	 * Remove GUI-related information and broadcast receiver from app.
	 * 
	 * @param groupContainer
	 * @param mLinearChildView
	 * @param breceiver_name
	 * @param as_intent
	 */
	protected void removeBrcstReceiver(ViewGroup groupContainer, View mLinearChildView, String breceiver_name, AppOptions.AOIntent as_intent) {			
		// The database entry is keyed by receiver name plus the intent's name.
		if (db != null) {
			db.deleteBrcstRcvr(breceiver_name, as_intent.toString());
		}
		
		/*** START - Remove GUI-related info ***/
		int index = groupContainer.indexOfChild(mLinearChildView);
		groupContainer.removeView(mLinearChildView);			
		
		// Remove it from data structure
		for (int j=0; j<app.options.brcstRcvr.br_name.size(); j++) {
			if (app.options.brcstRcvr.br_name.get(j).equals(breceiver_name) &&
				app.options.brcstRcvr.br_as_intent.get(j) == as_intent) {
				app.options.brcstRcvr.br_name.remove(j);
				app.options.brcstRcvr.br_as_intent.remove(j);
				app.options.brcstRcvr.br_as_intent_action.remove(j);
				app.options.brcstRcvr.br_as_delay.remove(j);
				app.options.brcstRcvr.br_as_extra.remove(j);
				break;
			}
		}
		// Once no entries remain, the receiver indicator turns grey. The autostart indicator turns
		// grey too only if plain autostart is also off, the same rule fillInAppHeaderInfo uses.
		if (app.options.brcstRcvr.br_name.isEmpty()) {
			TextView as_brcstrsvr = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart_brcstrsvr);
			as_brcstrsvr.setTextColor(activity.getResources().getColor(R.color.liteGray));
			if (!app.options.autostart.status) {
				TextView app_info_as = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart);
				app_info_as.setTextColor(activity.getResources().getColor(R.color.liteGray));		
			}
		}
		
		// Adjust parent layout margins to separate parent from another parent 
		if (groupContainer.getChildCount() == index && brcastRcvrList_size ==1) {
			setMargins(groupContainer.getChildAt(index-1), 15, 15, 15, 15);
		} else if (groupContainer.getChildCount() == index && brcastRcvrList_size > 1) {
			setMargins(groupContainer.getChildAt(index-1), 15, 0, 15, 15);
		}
		/*** END - Remove GUI-related info ***/				
	}
	
	private static void setMargins (View v, int l, int t, int r, int b) {
		// The view must already sit in a LinearLayout, or this cast fails.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.setMargins(l, t, r, b);
		v.setLayoutParams(params);
	}
	
	/**
	 * Serves both modes. When adding, view is the receiver's add button and edit is false. When
	 * editing, view is the child row being edited and edit is true.
	 */
	private void showASPopupMenu(final String breceiver_name, final ViewGroup groupContainer, final View view, final boolean edit) {
		final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_autostart);
        
        // Not cancelable, so only OK or Cancel closes it and each hides the keyboard.
        dialog.setCancelable(false);

        final Button btn_ok = (Button) dialog.findViewById(R.id.button_as_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.button_as_cancel);
        Button btn_inc = (Button) dialog.findViewById(R.id.button_delay_inc);
        Button btn_dec = (Button) dialog.findViewById(R.id.button_delay_dec);
        final Spinner sp_action = (Spinner) dialog.findViewById(R.id.spinner_as_action);
        final EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
        
        final TextView tv_intent_action = (TextView) dialog.findViewById(R.id.textView_as_popup_custom1);
        final EditText et_intent_action = (EditText) dialog.findViewById(R.id.editText_as_popup_custom1);
        
        final EditText et_custom1 = (EditText) dialog.findViewById(R.id.editText_as_popup_custom2);
        final TextView tv_custom1 = (TextView) dialog.findViewById(R.id.textView_as_popup_custom2);
        
        final TextView tv_user_feedback = (TextView) dialog.findViewById(R.id.textView_as_popup_feedback);
        
		tv_intent_action.setVisibility(View.VISIBLE);
		et_intent_action.setVisibility(View.VISIBLE);
        tv_intent_action.setText("Intent Action:");
		et_intent_action.setHint("define Intent Action");
        
        // Display existing data if editing
        final TextView br_asIntent_tv = (TextView) view.findViewById(R.id.textView_appdetails_breceiver_as_intent);
        final TextView br_asDelay_tv = (TextView) view.findViewById(R.id.textView_appdetails_breceiver_as_delay);
        final TextView br_asIntentAction_tv = (TextView) view.findViewById(R.id.textView_appdetails_breceiver_as_intent_action);
        final TextView br_custom1 = (TextView) view.findViewById(R.id.textView_appdetails_breceiver_custom1);
        // In add mode this stays NONE, so the OK handler's remove step only matches an entry
        // already stored with NONE.
        AppOptions.AOIntent editASIntent = AppOptions.AOIntent.NONE; // somewhat placeholder intent
        
        if (edit) {
			et_intent_action.setText(br_asIntentAction_tv.getText().toString());
        	sp_action.setSelection(AppOptions.getPositionFromEnum(activity, br_asIntent_tv.getText().toString()));
        	// Strips the "after " prefix and any "s" from the delay label to leave the seconds.
        	// Example: "after 5s" becomes "5".
        	et_delay_sec.setText(br_asDelay_tv.getText().toString().replace(getResources().getString(R.string.after) + " ", "").replace("s", ""));
        	editASIntent = rowIntent(br_asIntent_tv);
        	et_custom1.setText(br_custom1.getText().toString());
        } else {
        	et_intent_action.setText("AndSY");
        }
		// A final copy so the anonymous listeners below can read it.
		final AppOptions.AOIntent editASIntent_final = editASIntent;
        
		// Handle intents in the spinner and decide what action to take if edit mode 
        // is activated or if the option does or does not exist
        sp_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner also reports its initial selection once the dialog is laid out, so
				// as_intent is set before OK can be pressed.
				as_intent = AppOptions.getEnumFromSpinner(position);
				// Check if we are about to add an existing option while editting or not
				if (optionExists(false) && !edit) {
					tv_user_feedback.setVisibility(View.VISIBLE);
					tv_user_feedback.setText(getResources().getString(R.string.textView_as_popup_feedback));
					btn_ok.setEnabled(false);
				} else if (optionExists(true) && edit) {
					tv_user_feedback.setVisibility(View.VISIBLE);
					tv_user_feedback.setText(getResources().getString(R.string.textView_as_popup_feedback));
					btn_ok.setEnabled(false);
				} else {
					tv_user_feedback.setVisibility(View.GONE);
					btn_ok.setEnabled(true);
					// The SSID field is shown only for the Wi-Fi connected trigger. A hidden
					// field's text is still saved as extra_1 on OK.
					if (AppOptions.getEnumFromSpinner(position) == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
						et_custom1.setVisibility(View.VISIBLE);	
						tv_custom1.setVisibility(View.VISIBLE);
						tv_custom1.setText(R.string.dialog_wifi_ssid);
						et_custom1.setHint(Html.fromHtml("<small><small>" + activity.getString(R.string.dialog_wifi_ssid_hint) + "</small></small>"));
					} else {
						tv_custom1.setVisibility(View.GONE);
						et_custom1.setVisibility(View.GONE);
					}
				}
			}
			
			// Helper function to check if action exists (if we are not editing an option when calling this) 
			//or if we selected a different intent (if we are editting) a new option when calling this function
			private boolean optionExists(boolean excludeThis) {
				// Returns at the first entry matching receiver and intent. It returns true when
				// adding, and when editing unless that entry is the one being edited. Example:
				// editing a BOOT entry and picking BOOT again gives false, so OK stays enabled.
				for (int i = 0; i < app.options.brcstRcvr.br_name.size(); i++) {
					if (app.options.brcstRcvr.br_name.get(i).equals(breceiver_name) && app.options.brcstRcvr.br_as_intent.get(i) == as_intent) {
						if (!excludeThis) { 										// If we are adding a new action
							return true;   
						} else if (excludeThis && as_intent != editASIntent_final) {  // If we are editing action with different receiver active
							return true;
						} else {
							return false;
						}
					}
				}
				return false;	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
		        
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Remove previous entry from data structures if it exists
            	for (int i = 0; i < app.options.brcstRcvr.br_name.size(); i++) {
            		if (app.options.brcstRcvr.br_name.get(i).equals(breceiver_name) && app.options.brcstRcvr.br_as_intent.get(i) == editASIntent_final) {
            			app.options.brcstRcvr.br_name.remove(i);
            			app.options.brcstRcvr.br_as_intent.remove(i);
            			app.options.brcstRcvr.br_as_intent_action.remove(i);
            			app.options.brcstRcvr.br_as_delay.remove(i);
            			app.options.brcstRcvr.br_as_extra.remove(i);
            			break;
            		}
            	}
            	// Prepare data structures then add options
            	app.options.brcstRcvr.br_name.add(breceiver_name);
            	app.options.brcstRcvr.br_as_intent.add(as_intent);            	
            	final EditText et_intent_action = (EditText) dialog.findViewById(R.id.editText_as_popup_custom1);
				app.options.brcstRcvr.br_as_intent_action.add(et_intent_action.getText().toString());
				String delay_str = et_delay_sec.getText().toString();
            	// An empty field means no delay; otherwise seconds are stored as milliseconds.
            	// Example: "5" is stored as 5000.
            	if (delay_str.equals("")) {
            		app.options.brcstRcvr.br_as_delay.add(0); // 0ms = 0sec			
            	} else {
                	app.options.brcstRcvr.br_as_delay.add(Integer.parseInt(delay_str) * 1000); // parse to integer and multiply with 1000 to get milisec
            	}
            	// Extra is an inner class, so it is created through the brcstRcvr instance that
            	// owns it.
            	AppBrcstRcvrOptions.Extra extra = app.options.brcstRcvr.new Extra();
            	extra.extra_1 = et_custom1.getText().toString();
            	app.options.brcstRcvr.br_as_extra.add(extra);
            	            	
            	if (db != null) {
    				// Deletes the row stored under the old intent, then writes the app's current
    				// entries.
    				db.deleteBrcstRcvr(breceiver_name, editASIntent_final.toString());
    				db.addOrUpdateBrcstRcvr(app);
				}
    		            	
            	// Update TextViews if updating
            	if (edit) {
	            	// Edit mode rewrites the existing row's labels in place instead of adding a
	            	// view.
	            	br_asIntent_tv.setText(getResources().getString(AppOptions.getResourceStringFromIntent(as_intent)));
	            	br_asDelay_tv.setText(getResources().getString(R.string.after) + " " + delay_str + "s");
	            	br_asIntentAction_tv.setText(et_intent_action.getText().toString());
            		br_custom1.setText(et_custom1.getText().toString());
            	} else
            	// Add new child view to ExpandableList and update its layout margins
            	{
            		// The new entry was appended, so it is at the last index of every list.
            		int end_index = app.options.brcstRcvr.br_as_intent.size()-1;
            		addBrcstRcvOptionView(
	            		groupContainer, 
	            		view, 
	            		breceiver_name, 
	            		app.options.brcstRcvr.br_as_intent.get(end_index), 
	            		app.options.brcstRcvr.br_as_intent_action.get(end_index).toString(), 
	            		app.options.brcstRcvr.br_as_delay.get(end_index), 
	            		app.options.brcstRcvr.br_as_extra.get(end_index));
				}
	            dialog.dismiss();
            	TextView as_brcstrsvr = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart_brcstrsvr);
    			// At least one entry now exists, so the receiver and autostart indicators show as
    			// active.
    			as_brcstrsvr.setTextColor(activity.getResources().getColor(R.color.darkGray));
    			TextView app_info_as = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart);
    			app_info_as.setTextColor(activity.getResources().getColor(R.color.black));
    			HelperFunctions.getInstance().hideSoftKeyboard(activity);
            }
        });
        
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            	HelperFunctions.getInstance().hideSoftKeyboard(activity);
            }
        });
        
        btn_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// An empty field steps to 1.
            	EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
            	String delay_str = et_delay_sec.getText().toString();
            	if (delay_str.equals("")) {
            		et_delay_sec.setText("1");            		
            	} else {
            		et_delay_sec.setText(""+ (Integer.parseInt(delay_str)+1));
            	}	
            }
        });
        
        btn_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
            	String delay_str = et_delay_sec.getText().toString();
            	if (delay_str.equals("")) {
            		// An empty field becomes 0, and a value already at 0 is left unchanged, so the
            		// delay never goes negative.
            		et_delay_sec.setText("0");
            	} else if (Integer.parseInt(delay_str)>0) {
            		et_delay_sec.setText(""+ (Integer.parseInt(delay_str)-1));
            	}	
            }
        });
        
        dialog.show();
	}
	
	/********* END - Broadcast Receivers *********/
	
	/********** START - Update UI elements ************/
	
	public static void fillInAppHeaderInfo(App app) {
		// Requires activity to be set and its layout inflated, since every view is looked up
		// through it.
		TextView app_info_as = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart);
		TextView app_info_astp = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostop);				
		TextView app_info_stay = (TextView) activity.findViewById(R.id.textView_apps_group_info_stay);
		TextView app_info_persist = (TextView) activity.findViewById(R.id.textView_apps_group_info_persist);
		TextView as_app = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart_app);
		TextView as_brcstrsvr = (TextView) activity.findViewById(R.id.textView_apps_group_info_autostart_brcstrsvr);
		
		// Autostart shows black if plain autostart is on or any receiver entry exists, and grey
		// otherwise.
		if (!(app.options.autostart.status || !app.options.brcstRcvr.br_name.isEmpty())) {
			app_info_as.setTextColor(activity.getResources().getColor(R.color.liteGray));
		} else {
			app_info_as.setTextColor(activity.getResources().getColor(R.color.black));
		}
		if (app.options.autostop.status) {
			app_info_astp.setTextColor(activity.getResources().getColor(R.color.black));
		} else {
			app_info_astp.setTextColor(activity.getResources().getColor(R.color.liteGray));
		}
		
		if (app.options.stay) {
			app_info_stay.setTextColor(activity.getResources().getColor(R.color.black));
		}
		else {
			app_info_stay.setTextColor(activity.getResources().getColor(R.color.liteGray));
		}
		
		if (app.options.persist) {
			app_info_persist.setTextColor(activity.getResources().getColor(R.color.black));			
		} else {
			app_info_persist.setTextColor(activity.getResources().getColor(R.color.liteGray));
		}
		
		// The two sub-indicators use dark grey when active instead of the black used for top-level
		// options.
		if (app.options.autostart.status) {
			as_app.setTextColor(activity.getResources().getColor(R.color.darkGray));			
		} else {
			as_app.setTextColor(activity.getResources().getColor(R.color.liteGray));
		}
		
		if (!app.options.brcstRcvr.br_name.isEmpty()) {
			as_brcstrsvr.setTextColor(activity.getResources().getColor(R.color.darkGray));			
		} else {
			as_brcstrsvr.setTextColor(activity.getResources().getColor(R.color.liteGray));
		}
	}

	/**** Set ListView height dynamically based on the height of the items ****/
	private static void setListViewHeight (ListView listView, BaseAdapter listAdapter) {
		// Before the first layout pass getWidth returns 0. Combined with UNSPECIFIED, this lets
		// each row take its natural width and height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    View view = null;
	    
	    if (listAdapter != null) {
	        int totalHeight = 0;
	        for (int i = 0; i < listAdapter.getCount(); i++) {
	        	int itemHeight;
	            // The previous row view is passed back as the convertView, so the adapter can
	            // reuse one view for all measurements.
	            view = listAdapter.getView(i, view, listView);
	            if (i == 0) {
	                // The first view gets explicit params, and later rows that reuse it keep them.
	                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));	            	
	            }
	            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);	
	            itemHeight = view.getMeasuredHeight();
	            totalHeight += itemHeight;
	        }

	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Adds one divider between each pair of rows. Example: 4 rows of 120 px with 2 px
	        // dividers gives 480 + 6 = 486.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	        listView.requestLayout();	        
	    }
	 }
	
	/** CHECKS FOR BROADCAST RECEIVERS
	 * Returns a list with the names of the broadcast receivers that the app contains
	 */
	private List<String> getBroadcastReceivers(String packageName) {
		List<String> breceiversList = new ArrayList<String>();
		
		PackageManager packageManager = getPackageManager();
		PackageInfo p;
		try {
			// GET_RECEIVERS fills p.receivers, which is null when the package declares no
			// receivers.
			p = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
			ActivityInfo[] receivers = p.receivers;
		    
		    if (receivers != null && p.packageName.equals(packageName)) {
	            // Add receiver names to array
	            for (ActivityInfo ai : receivers) {
	            	// ai.name is the receiver's fully qualified class name, which
	            	// fillInBrcstRsvOptionsInfo then shortens for display.
	            	breceiversList.add(ai.name);
	            }
		    }
		} catch (PackageManager.NameNotFoundException e) {
			// A package not found here yields an empty list, and the receiver section is hidden.
			e.printStackTrace();
		}	  
		return breceiversList;
	}
	/********** END - Update UI elements ************/
}
