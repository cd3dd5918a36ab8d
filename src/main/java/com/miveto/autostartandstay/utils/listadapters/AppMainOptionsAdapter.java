/*
 * Binds one App's option rows (autostart, autostop, stay, persist) to a list, each row tied by its
 * position to one field of app.options. getView fills a recycled row from the App, then attaches a
 * checkbox listener. That listener writes changes back to app.options, saves them through the
 * DatabaseHandler when one was given, and refreshes the screen header via
 * AppDetailsActivity.fillInAppHeaderInfo. Checking autostart or autostop opens a modal dialog
 * (showASPopupMenu), whose OK or Cancel button completes or undoes that choice. How the autostop
 * row behaves depends on the static APP_TYPE and on root flags held by MainActivity or
 * RemoteControlActivity.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miveto.autostartandstay.AppDetailsActivity;
import com.miveto.autostartandstay.MainActivity;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.RemoteControlActivity;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.containers.AppOptions.AOIntent;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;

public class AppMainOptionsAdapter extends BaseAdapter {
	static final String TAG = ExpandableListAdapter.class.getName();
	private Activity activity;
	private LayoutInflater inflater = null;
	private App app;
	
	private DatabaseHandler db;
	
	/**
	 * Type codes passed to showASPopupMenu so one dialog can edit either app.options.autostart or
	 * app.options.autostop.
	 */
	static final int IS_AUTOSTART = 0; 
	static final int IS_AUTOSTOP = 1; 
	
	/**
	 * db may be null; every write below checks it, and then changes live only in the in-memory
	 * App, with the persist row falling back to RemoteControlActivity.has_persist.
	 */
	public AppMainOptionsAdapter(Activity activity, App app, DatabaseHandler db) {
		this.activity = activity;
		this.app = app;	
		this.db = db; 
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Only the leading entries of OPTIONS become rows, because getItem and getView index
		// OPTIONS from 0. For example, with 6 labels and MOCK_OPTIONS of 2, rows 0 to 3 are shown.
		return AppOptions.OPTIONS.size()-AppOptions.MOCK_OPTIONS;
	}

	@Override
	public Object getItem(int position) {
		return AppOptions.OPTIONS.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's four child views so a recycled row does not look them up again.
	 */
	static class ViewHolder{
        TextView app_option_tw;
        TextView app_option_extra1;
        TextView app_option_info_tw;
        CheckBox app_option_cb;
    }
    
    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	final View vi;
        if(convertView==null) {
        	vi = inflater.inflate(R.layout.expandablelist_apps_child, null);
            holder=new ViewHolder();
            
            holder.app_option_tw =  (TextView) vi.findViewById(R.id.textView_apps_item_option);
            holder.app_option_info_tw = (TextView) vi.findViewById(R.id.textView_apps_item_option_info);
            holder.app_option_extra1 = (TextView) vi.findViewById(R.id.textView_apps_item_extra1);
            holder.app_option_cb = (CheckBox) vi.findViewById(R.id.checkBox_apps_item);
            
            vi.setTag(holder);
        }
        else{
        	vi = convertView;
            holder=(ViewHolder)convertView.getTag();
            // Drops the listener of the row this view last showed. Without it, the setChecked
            // calls below would fire that old listener and change the wrong option or open a
            // dialog.
            holder.app_option_cb.setOnCheckedChangeListener(null);
        }
        holder.app_option_tw.setText(AppOptions.OPTIONS.get(position));
        // Clears text left over from the row this view showed before, since not every case below
        // sets both fields.
        holder.app_option_info_tw.setText("");
        holder.app_option_extra1.setText("");
        // The case numbers must match the order of labels in AppOptions.OPTIONS, as the row text
        // comes from the same position.
        switch (position) {
			case 0:		// Autostart
				if(app.options.autostart.intent == AppOptions.AOIntent.NONE){
					holder.app_option_info_tw.setText("");
				}
				else if(app.options.autostart.delay>0){
					holder.app_option_info_tw.setText(activity.getResources().
							getString(AppOptions.getResourceStringFromIntent(app.options.autostart.intent)) +
								" (" + activity.getResources().getString(R.string.after) + " " +
								app.options.autostart.delay/1000 + "s)");
				}
				else{
					holder.app_option_info_tw.setText(activity.getResources().
							getString(AppOptions.getResourceStringFromIntent(app.options.autostart.intent)));
				}
				
				holder.app_option_extra1.setText(app.options.autostart.extra.extra_1);				
				holder.app_option_cb.setChecked(app.options.autostart.status);			
				// Checking defers to the dialog, which sets status on OK. Unchecking clears
				// status, intent, delay and extra at once, and redraws so the info text empties.
				holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if(isChecked){
							showASPopupMenu(IS_AUTOSTART);
						}
						else{
							app.options.autostart.status = false;
							app.options.autostart.intent = AppOptions.AOIntent.NONE;
							app.options.autostart.delay = 0;
							app.options.autostart.extra.extra_1 = "";
							if(db!=null){
								db.UpdateOrDelete(app);
							}
							notifyDataSetChanged();
						}
						// Runs on both check and uncheck, so the header also updates before the
						// dialog is confirmed.
						AppDetailsActivity.fillInAppHeaderInfo(app);
					}
				});
				break;
			case 1: // AutoStop
				// APP_TYPE 1 reads root state from MainActivity and APP_TYPE 2 from
				// RemoteControlActivity. The two paths treat the partly rooted case differently.
				if (AppDetailsActivity.APP_TYPE==1) {					
					// Autostop is only editable when the device is rooted and root access has been
					// granted.
					if (MainActivity.HAS_ROOT && MainActivity.IS_ROOTED) {							
						if(app.options.autostop.intent == AppOptions.AOIntent.NONE){
							holder.app_option_info_tw.setText("");
						}
						else if(app.options.autostop.delay>0){
							holder.app_option_info_tw.setText(activity.getResources().
									getString(AppOptions.getResourceStringFromIntent(app.options.autostop.intent)) +
										" (" + activity.getResources().getString(R.string.after) + " " +
										app.options.autostop.delay/1000 + "s)");
						}
						else{
							holder.app_option_info_tw.setText(activity.getResources().
									getString(AppOptions.getResourceStringFromIntent(app.options.autostop.intent)));
						}
						holder.app_option_extra1.setText(app.options.autostop.extra.extra_1);	
						
						holder.app_option_cb.setEnabled(true);
						holder.app_option_cb.setChecked(app.options.autostop.status);
						holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
								if(isChecked){
									showASPopupMenu(IS_AUTOSTOP);
								}	
								else{
									app.options.autostop.status = false;
									app.options.autostop.intent = AppOptions.AOIntent.NONE;
									app.options.autostop.delay = 0;
									app.options.autostop.extra.extra_1 = "";
									if(db!=null){
										db.UpdateOrDelete(app);
									}
									notifyDataSetChanged();
								}
								AppDetailsActivity.fillInAppHeaderInfo(app);
							}
						});
					}
					else if (!(MainActivity.HAS_ROOT) && MainActivity.IS_ROOTED) {		
						final CheckBox app_option_cb_temp = holder.app_option_cb;
						app_option_cb_temp.setEnabled(true);
						app_option_cb_temp.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton cb,	boolean isChecked) {
								HelperFunctions.getInstance().requestRootDialog(activity, 
										new HelperFunctions.RequestRootDialogListener() {
									@Override
									public void onGranted() {
										notifyDataSetChanged();
									}
									@Override
									public void onDenied() {}
								});							
								app_option_cb_temp.setChecked(false);
							}
									
						});
					}
					else{
						// No root at all: the row is greyed, explained and its checkbox disabled.
						holder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
						holder.app_option_info_tw.setText(activity.getResources().getString(R.string.option_needs_root));
						holder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
						holder.app_option_cb.setEnabled(false);
					}					
				}
				else if (AppDetailsActivity.APP_TYPE==2) {
					if (RemoteControlActivity.HAS_ROOT && RemoteControlActivity.IS_ROOTED) {							
						if(app.options.autostop.intent == AppOptions.AOIntent.NONE){
							holder.app_option_info_tw.setText("");
						}
						else if(app.options.autostop.delay>0){
							holder.app_option_info_tw.setText(activity.getResources().
									getString(AppOptions.getResourceStringFromIntent(app.options.autostop.intent)) +
										" (" + activity.getResources().getString(R.string.after) + " " +
										app.options.autostop.delay/1000 + "s)");
						}
						else{
							holder.app_option_info_tw.setText(activity.getResources().
									getString(AppOptions.getResourceStringFromIntent(app.options.autostop.intent)));
						}
						holder.app_option_extra1.setText(app.options.autostop.extra.extra_1);	
						
						holder.app_option_cb.setEnabled(true);
						holder.app_option_cb.setChecked(app.options.autostop.status);
						holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
								if(isChecked){
									showASPopupMenu(IS_AUTOSTOP);
								}	
								else{
									app.options.autostop.status = false;
									app.options.autostop.intent = AppOptions.AOIntent.NONE;
									app.options.autostop.delay = 0;
									app.options.autostop.extra.extra_1 = "";
									if(db!=null){
										db.UpdateOrDelete(app);
									}
									notifyDataSetChanged();
								}
								AppDetailsActivity.fillInAppHeaderInfo(app);
							}
						});
					}
					else if (!(RemoteControlActivity.HAS_ROOT) && RemoteControlActivity.IS_ROOTED) {
						// Rooted but not granted on this path: the row is only greyed with a
						// message, and no listener is attached here.
						holder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
						holder.app_option_info_tw.setText(activity.getResources().getString(R.string.option_needs_root_given));
						holder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
					}
					else{
						holder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
						holder.app_option_info_tw.setText(activity.getResources().getString(R.string.option_needs_root));
						holder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
					}	
				}
				break;
			case 2: // Stay
				// Stay is a plain flag. Checking saves with addOrUpdate and unchecking goes
				// through UpdateOrDelete.
				holder.app_option_cb.setChecked(app.options.stay);
				holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if(isChecked){
							app.options.stay = true;
							if(db != null){
								db.addOrUpdate(app);
							}
						}
						else {
							app.options.stay = false;
							if(db != null){
								db.UpdateOrDelete(app);
							}
						}
						AppDetailsActivity.fillInAppHeaderInfo(app);
					}
				});
				break;
			case 3: // Persist
				holder.app_option_cb.setChecked(app.options.persist);
				holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton cbView,	boolean isChecked) {
						// Before setting persist, it checks whether a persistent app already
						// exists, through the database or, without one, through the static flag in
						// RemoteControlActivity.
						if(isChecked){
							// Refuse if a persistent app is already set
							boolean has_persist = false;
							if(db != null){
								has_persist = db.hasPersist();
							}
							else{
								has_persist = RemoteControlActivity.has_persist;
							}
							if(has_persist){
								Toast.makeText(activity, "Cannot have more than two persistant apps!", 
										Toast.LENGTH_LONG).show();
								if(cbView != null){
									cbView.setChecked(false);
								}
								return;
							}
							app.options.persist = true;
							if(db != null){
								db.addOrUpdate(app);
							}
							// Keeps the static flag in step so the check above works when no
							// database was given.
							RemoteControlActivity.has_persist = true;
						}
						else{
							app.options.persist = false;
							if(db != null){
								db.UpdateOrDelete(app);
							}
							RemoteControlActivity.has_persist = false;
						}
						AppDetailsActivity.fillInAppHeaderInfo(app);
					}
				});
				break;
			default: // Nothing should REACH here!
				break;
		}	        
        // Final copy so the click listener below can reach this row's checkbox.
        final ViewHolder vHolder = holder;
        // A tap anywhere on the row toggles its checkbox, which then runs the same checkbox
        // listener as a direct tap, except in the root cases below.
        vi.setOnClickListener(
    		new OnClickListener() { 
	    		@Override
    			public void onClick(View v) {
	    			if (AppDetailsActivity.APP_TYPE==1) {
	    				// Autostop on a rooted device without granted root asks for root instead
	    				// of toggling.
	    				if(position == 1 && !(MainActivity.HAS_ROOT) && MainActivity.IS_ROOTED){
							HelperFunctions.getInstance().requestRootDialog(activity,
									new HelperFunctions.RequestRootDialogListener() {
								@Override
								public void onGranted() {
									notifyDataSetChanged();
								}
								@Override
								public void onDenied() {}
							});
						}
						// Prevent the checkbox from being enabled, as the option cannot be set.
	    				else if(position == 1 && !(MainActivity.IS_ROOTED)){}
		    			else{
		    				if (vHolder.app_option_cb.isChecked()) {
		    					vHolder.app_option_cb.setChecked(false);
		    				}
		    				else{
		    					vHolder.app_option_cb.setChecked(true);						
		    				}
		    			}
	    			}
	    			else if (AppDetailsActivity.APP_TYPE==2) {
	    				// For APP_TYPE 2, taps on the autostop row are ignored whatever the root
	    				// state.
	    				if(position == 1){}
		    			else{
		    				if (vHolder.app_option_cb.isChecked()) {
		    					vHolder.app_option_cb.setChecked(false);
		    				}
		    				else{
		    					vHolder.app_option_cb.setChecked(true);						
		    				}
		    			}
	    			}
				}
			});
        return vi;
    }
    
    /**
     * Shows the autostart/autostop setup dialog. The spinner writes the intent into app.options as
     * soon as an item is chosen, so OK only adds status, delay and extra, while Cancel must reset
     * the intent it set.
     */
    private void showASPopupMenu(final int type) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_autostart);
		// Not cancelable, so the dialog closes only through OK or Cancel, each of which leaves
		// status consistent and redraws the row.
		dialog.setCancelable(false);
		Button btn_ok = (Button) dialog.findViewById(R.id.button_as_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.button_as_cancel);
		Button btn_inc = (Button) dialog.findViewById(R.id.button_delay_inc);
		Button btn_dec = (Button) dialog.findViewById(R.id.button_delay_dec);
		Spinner spinner_action = (Spinner) dialog.findViewById(R.id.spinner_as_action);
		final EditText et_custom1 = (EditText) dialog.findViewById(R.id.editText_as_popup_custom2);
		final TextView tv_custom1 = (TextView) dialog.findViewById(R.id.textView_as_popup_custom2);
		
		spinner_action.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// type selects which of the two option groups the chosen intent goes to.
				if (type == IS_AUTOSTART) {
					app.options.autostart.intent = AppOptions.getEnumFromSpinner(position);
				}
				else if (type == IS_AUTOSTOP) {
					app.options.autostop.intent = AppOptions.getEnumFromSpinner(position);
				}
				// Only the Wi-Fi-connected intent needs extra input, so the SSID field and label
				// show just for it.
				if (AppOptions.getEnumFromSpinner(position) == AOIntent.ACTION_WIFI_CONNECTED) {
					et_custom1.setVisibility(View.VISIBLE);
					tv_custom1.setVisibility(View.VISIBLE);
					tv_custom1.setText(R.string.dialog_wifi_ssid);
					et_custom1.setHint(Html.fromHtml("<small><small>" + 
											activity.getString(R.string.dialog_wifi_ssid_hint) + "</small></small>"));			
				}
				else {
					tv_custom1.setVisibility(View.GONE);
					et_custom1.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}					
		});
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field holds seconds and is stored as milliseconds: "5" becomes 5000, and an
				// empty field means no delay.
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
				String delay_str = et_delay_sec.getText().toString();
				if(type == IS_AUTOSTART){
					app.options.autostart.status = true;
					if(delay_str.equals("")){
						app.options.autostart.delay = 0;
					}
					else{
						app.options.autostart.delay = Integer.parseInt(delay_str)*1000;
					}
					// extra_1 is only overwritten for the Wi-Fi intent; other intents leave the
					// earlier value in place.
					if (app.options.autostart.intent == AOIntent.ACTION_WIFI_CONNECTED) {
						app.options.autostart.extra.extra_1 = et_custom1.getText().toString();
					}
				}
				else if(type == IS_AUTOSTOP){
					app.options.autostop.status = true;
					if(delay_str.equals("")){
						app.options.autostop.delay = 0;
					}
					else{
						app.options.autostop.delay = Integer.parseInt(delay_str)*1000;
					}
					if (app.options.autostop.intent == AOIntent.ACTION_WIFI_CONNECTED) {
						app.options.autostop.extra.extra_1 = et_custom1.getText().toString();
					}
				}
				// OK saves with addOrUpdate, while Cancel below goes through UpdateOrDelete.
				if (db != null) {
					db.addOrUpdate(app);
				}
				// Redraws so the row's checkbox and info text match the updated status.
				notifyDataSetChanged();
				dialog.dismiss();
				AppDetailsActivity.fillInAppHeaderInfo(app);
				HelperFunctions.getInstance().hideSoftKeyboard(activity);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel resets status, delay and intent, including an intent the spinner already
				// wrote, but leaves extra_1 as it was. After the redraw the checkbox shows
				// unchecked.
				if(type == IS_AUTOSTART){
					app.options.autostart.status = false;
					app.options.autostart.delay = 0;
					app.options.autostart.intent = AOIntent.NONE;
				}
				else if(type == IS_AUTOSTOP){
					app.options.autostop.status = false;
					app.options.autostop.delay = 0;
					app.options.autostop.intent = AOIntent.NONE;
				}
				if(db != null){
					db.UpdateOrDelete(app);
				}
				notifyDataSetChanged();
				dialog.dismiss();
				AppDetailsActivity.fillInAppHeaderInfo(app);
				HelperFunctions.getInstance().hideSoftKeyboard(activity);
			}
		});
		// Steps the seconds field up by one, starting an empty field at 1: "4" becomes "5".
		btn_inc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
				String delay_str = et_delay_sec.getText().toString();
				if(delay_str.equals("")){
					et_delay_sec.setText("1");
				}
				else{
					et_delay_sec.setText(""+(Integer.parseInt(delay_str)+1));
				}
			}
		});
		// Steps the seconds field down but never below 0: "1" becomes "0", "0" stays, and empty
		// becomes "0".
		btn_dec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
				String delay_str = et_delay_sec.getText().toString();
				if(delay_str.equals("")){
					et_delay_sec.setText("0");
				}
				else if(Integer.parseInt(delay_str) > 0){
					et_delay_sec.setText(""+(Integer.parseInt(delay_str)-1));
				}
			}
		});
		dialog.show();
	}
	
   	
}
