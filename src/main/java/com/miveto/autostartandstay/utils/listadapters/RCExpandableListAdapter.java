/*
 * Binds a list of AppTCP entries to an expandable list. Each group row shows one app's icon, title
 * and package name, with option labels greyed or darkened by state. Each child row shows one
 * option with a checkbox. Ticking a checkbox, picking from the long-press menu or confirming the
 * autostart/autostop dialog updates the app's options and a per-title checked map, then sends the
 * app through TCPSend with a SEND_CMD query. Filtering replaces the shown list by title prefix
 * while orig_listGroupData keeps the full one for resetData. After each data change the checked
 * maps and the alphabet sections are rebuilt from the shown list before views are refreshed.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miveto.autostartandstay.AppDetailsActivity;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.RemoteControlActivity;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppBrcstRcvrOptions;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.TCPMessage.Query;
import com.miveto.autostartandstay.network.TCPSend;
import com.miveto.autostartandstay.utils.HelperFunctions;
import com.miveto.autostartandstay.utils.ReorderApps;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Groups are the AppTCP entries of listGroupData. Children are option rows whose labels come from
 * AppOptions.OPTIONS by child position. The checked maps are keyed by app title, so two apps
 * sharing a title share one entry in each map.
 */
@SuppressLint("InflateParams")
public class RCExpandableListAdapter extends BaseExpandableListAdapter implements Filterable, SectionIndexer {
	static final String TAG = RCExpandableListAdapter.class.getName();
	
	/**
	 * Passed as the type argument of showASPopupMenu to choose whether the dialog edits the
	 * autostart or the autostop settings of the app.
	 */
	static final int IS_AUTOSTART = 0;
	static final int IS_AUTOSTOP = 1;
	
	/**
	 * Used for inflating, resources, toasts, dialogs and starting AppDetailsActivity, so it must
	 * outlive this adapter's views.
	 */
	private Activity activity;
	
	/**
	 * The list that is shown and indexed. A filter result replaces it, while orig_listGroupData
	 * keeps the list given to the constructor or setData.
	 */
	private List<AppTCP> listGroupData;
	private List<AppTCP> orig_listGroupData;
	
	/**
	 * Taken from this adapter's activity.
	 */
	private LayoutInflater inflater=null;
	
	/**
	 * Checked state per option, keyed by title. initCheckboxArrays fills these from each app's
	 * options, getChildView reads them to set each checkbox, and the check handlers update them
	 * together with the options.
	 */
	private HashMap<String, Boolean> checkedByTitle_autostart;
	private HashMap<String, Boolean> checkedByTitle_autostop;
	private HashMap<String, Boolean> checkedByTitle_stay;
	private HashMap<String, Boolean> checkedByTitle_persist;

    private SwipeDismissList swipeDismissList;
    /**
     * Static, so it is shared by every adapter instance. While true, persistChecked refuses to
     * check Persist on any further app. initCheckboxArrays only ever sets it true; init, a new
     * list, removing the persisting app and unchecking Persist set it false.
     */
    private static boolean persist_checked;
	
    private AppFilter appFilter;
    /**
     * Maps each upper-cased first letter of a title to the position of the first app with that
     * letter in the shown list; sections holds the same letters, sorted.
     */
    private HashMap<String,Integer> alphaIndexer;
	private String[] sections;
	
	/**
	 * Used to expand and collapse groups from the group row's button and as the context of the
	 * long-press menu.
	 */
	private ExpandableListView expListView;
	
	/**
	 * Both list fields start as the same list object, so a filter that later replaces
	 * listGroupData leaves the full list reachable for resetData.
	 */
	public RCExpandableListAdapter(Activity act, List<AppTCP> groupData, ExpandableListView parent) {
		activity = act;
		listGroupData = groupData;
		orig_listGroupData = groupData;
		expListView = parent;
		
		// Must run after activity and listGroupData are set, since it reads both.
		init();
	}
	
	/**
	 * Clears the static persist flag first, so that initCheckboxArrays can set it again if any app
	 * in the new list already persists.
	 */
	private void init(){
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		persist_checked = false;
		initCheckboxArrays();
		initSectionIndexer(listGroupData);
	}
	
	/**
	 * Both old lists are cleared in place before apps is stored, so any other holder of the old
	 * list object sees it empty; passing the current list object itself would empty it too.
	 */
	public void setData(List<AppTCP> apps) {
		listGroupData.clear();
		listGroupData = null;
		orig_listGroupData.clear();
		orig_listGroupData = null;
		listGroupData = apps;
		orig_listGroupData = apps;

		// notifyDataChanged below calls initCheckboxArrays, which sets the flag true again if any
		// app in apps has persist set.
		persist_checked = false;
		notifyDataChanged();
	}
	
	/**
	 * Brings back the unfiltered list and rebuilds maps and sections, but calls no notify method,
	 * so the caller has to refresh the view.
	 */
	public void resetData() {
		listGroupData = orig_listGroupData;
		initCheckboxArrays();
		initSectionIndexer(listGroupData);
	}
	
	/**
	 * Builds fresh maps on each call, so titles of apps no longer shown don't linger. It only ever
	 * raises persist_checked and never lowers it.
	 */
	private void initCheckboxArrays() {
		checkedByTitle_autostart = new HashMap<String, Boolean>();
		checkedByTitle_autostop = new HashMap<String, Boolean>();
		checkedByTitle_stay = new HashMap<String, Boolean>();
		checkedByTitle_persist = new HashMap<String, Boolean>();
		
		for(int i = 0; i < listGroupData.size(); i++) {
			AppTCP app = listGroupData.get(i);
			checkedByTitle_autostart.put(app.sys_details.title, app.options.autostart.status);
			checkedByTitle_autostop.put(app.sys_details.title, app.options.autostop.status);
			checkedByTitle_stay.put(app.sys_details.title, app.options.stay);
			checkedByTitle_persist.put(app.sys_details.title, app.options.persist);
			if(app.options.persist)
				persist_checked = true;
		}
	}
	
	/**
	 * Matches on package name. A match gets its details and options replaced in place; otherwise
	 * the app is appended and the list re-sorted with ReorderApps.AZ. In both cases maps and
	 * sections are rebuilt before the refresh.
	 */
	public void addOrUpdate(AppTCP app) {
		boolean found = false;
		
		for(int i = 0; i < listGroupData.size(); i++) {
			if(app.sys_details.packageName.equals(listGroupData.get(i).sys_details.packageName)){
				found = true;
				// Fields are copied onto the existing object instead of swapping it, so its
				// position and any references to it stay valid.
				listGroupData.get(i).sys_details = app.sys_details;
				listGroupData.get(i).options = app.options;
				break;
			}
		}
		if(!found) {
			listGroupData.add(app);
		
			// Only a new entry triggers the sort; an updated entry keeps its place.
			new ReorderApps<AppTCP>(listGroupData).sort(ReorderApps.AZ);
		}
		initCheckboxArrays();
		initSectionIndexer(listGroupData);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first entry whose package name matches. Nothing happens if there is none,
	 * apart from the rebuild and refresh.
	 */
	public void remove(App app) {
		for(int i = 0; i < listGroupData.size(); i++) {
			if(app.sys_details.packageName.equals(listGroupData.get(i).sys_details.packageName)){
				// The removed app held the single persist slot, so the slot is freed for another
				// app.
				if(listGroupData.get(i).options.persist)
					persist_checked = false;
				listGroupData.remove(i);
				break;
			}
		}
		notifyDataChanged();
	}
	
	/**
	 * Maps and sections are rebuilt before the refresh, because getChildView and getSections read
	 * them during the redraw it triggers.
	 */
	public void notifyDataChanged() {
		initCheckboxArrays();
		initSectionIndexer(listGroupData);
		notifyDataSetChanged();
	}
	
	/**
	 * Reuses a recycled row through its ViewHolder. Texts, colours and checkbox visibility are
	 * reset on every call, because the recycled row may still carry the state of another option or
	 * app.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final View vi;
	   	ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.expandablelist_apps_child, null);
            holder = new ViewHolder();
            holder.app_option_tw = (TextView) vi.findViewById(R.id.textView_apps_item_option);
            holder.app_option_info_tw = (TextView) vi.findViewById(R.id.textView_apps_item_option_info);
			holder.app_option_extra1 = (TextView) vi.findViewById(R.id.textView_apps_item_extra1);
			holder.app_option_cb = (CheckBox) vi.findViewById(R.id.checkBox_apps_item);
			vi.setTag(holder);
        } else {
        	vi = convertView;
        	holder = (ViewHolder) convertView.getTag();
        	// The old listener is detached before setChecked runs below. Otherwise setting the
        	// recycled checkbox would fire the listener of the row it last showed and change that
        	// app's options.
        	holder.app_option_cb.setOnCheckedChangeListener(null);
        }
        
        final ViewHolder vHolder = holder;
        holder.app_option_tw.setText(AppOptions.OPTIONS.get(childPosition));
        holder.app_option_info_tw.setText("");
        holder.app_option_extra1.setText("");
        holder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.black));
        holder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.darkGray));
        holder.app_option_cb.setVisibility(View.VISIBLE);
        
        // Child position picks the option: 0 autostart, 1 autostop, 2 stay, 3 persist and 4 the
        // broadcast receiver row.
        switch(childPosition) {
        	case 0: //Autostart
        		AppOptions app_options = listGroupData.get(groupPosition).options;
        		
	        	// Delay is kept in milliseconds and shown in whole seconds by integer division,
	        	// e.g. a delay of 2500 is shown as "2s".
	        	if(app_options.autostart.intent == AppOptions.AOIntent.NONE) {
	        		holder.app_option_info_tw.setText("");
	        	} else if(app_options.autostart.delay > 0) {
	        		holder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.getResourceStringFromIntent(app_options.autostart.intent))
	        				+" ("+activity.getResources().getString(R.string.after)+" "+app_options.autostart.delay/1000+"s)");
	        	} else {
	        		holder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.getResourceStringFromIntent(app_options.autostart.intent)));
	        	}
	        	holder.app_option_extra1.setText(app_options.autostart.extra.extra_1);
	        	
	        	holder.app_option_cb.setChecked(checkedByTitle_autostart.get(listGroupData.get(groupPosition).sys_details.title));
	    		holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						autostartChecked(groupPosition, isChecked, vi);
					}
				});
	        	
	    		break;
	    	case 1: //Autostop
	    		// Autostop is editable only when both HAS_ROOT and IS_ROOTED are true. In the
	    		// other branches the row is greyed with a message and no listener is attached, so
	    		// ticking its checkbox changes no option.
	    		if(RemoteControlActivity.HAS_ROOT && RemoteControlActivity.IS_ROOTED) {
	    			AppOptions options = listGroupData.get(groupPosition).options;
	    			
			        if(options.autostop.intent == AppOptions.AOIntent.NONE) {
		        		holder.app_option_info_tw.setText("");
		        	} else if(options.autostop.delay > 0) {
		        		holder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.getResourceStringFromIntent(options.autostop.intent))
		        				+" ("+activity.getResources().getString(R.string.after)+" "+options.autostop.delay/1000+"s)");
		        	} else {
		        		holder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.getResourceStringFromIntent(options.autostop.intent)));
		        	}
			        holder.app_option_extra1.setText(options.autostop.extra.extra_1);
					
	    			holder.app_option_cb.setChecked(checkedByTitle_autostop.get(listGroupData.get(groupPosition).sys_details.title));
		    		holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							autostopChecked(groupPosition, isChecked, vi);
						}
					});
	    		} else if(!RemoteControlActivity.HAS_ROOT && RemoteControlActivity.IS_ROOTED) {
	    			holder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
	    			holder.app_option_info_tw.setText(activity.getResources().getString(R.string.option_needs_root_given));
	    			holder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
	    		} else {
	    			holder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
	    			holder.app_option_info_tw.setText(activity.getResources().getString(R.string.option_needs_root));
	    			holder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
	    		}
	    		
	    		break;
	    	case 2: //Stay
	    		holder.app_option_cb.setChecked(checkedByTitle_stay.get(listGroupData.get(groupPosition).sys_details.title));
	    		holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						stayChecked(groupPosition, isChecked);
					}
				});
	    		break;
	    	case 3: //Persist
	    		holder.app_option_cb.setChecked(checkedByTitle_persist.get(listGroupData.get(groupPosition).sys_details.title));
	    		holder.app_option_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton cbView, boolean isChecked) {
						persistChecked(groupPosition,isChecked,cbView);
					}
				});
	    		break;
	    	case 4:
	    		// Reached only when getChildrenCount added the extra row, i.e. the app has
	    		// receivers. The checkbox is hidden and one "** name(intent) ** " entry is built
	    		// per receiver, with the package name cut out of each name.
	    		AppBrcstRcvrOptions br_options = listGroupData.get(groupPosition).options.brcstRcvr;
	    		
	    		if(!br_options.br_name.isEmpty()) {
	    			holder.app_option_cb.setVisibility(View.GONE);
	    			holder.app_option_tw.setText("BrcstRsvr AS");
	    			String br_info_text = "";
	    			// br_name and br_as_intent are read by the same index, so br_as_intent needs
	    			// at least as many entries as br_name. For a package "com.x", a receiver
	    			// "com.x.Boot" with intent X gives "** .Boot(X) ** ".
	    			for (int i = 0; i < br_options.br_name.size(); i++){
	    				br_info_text += "** ";
	    				br_info_text += br_options.br_name.get(i).replace(listGroupData.get(groupPosition).sys_details.packageName, "") + "(";
	    				br_info_text += br_options.br_as_intent.get(i).toString() + ") ** ";
	    			}
	    			holder.app_option_info_tw.setText(br_info_text);
	    		}
	    	// Case 4 falls through to here, which only breaks.
	    	default:
	    		break;
        }
        
		// Tapping anywhere on the row flips the checkbox, which fires the listener set above. Taps
		// on the Autostop row are ignored unless HAS_ROOT is true.
		vi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(childPosition == 1) || RemoteControlActivity.HAS_ROOT)
					if(vHolder.app_option_cb.isChecked())
						vHolder.app_option_cb.setChecked(false);
					else
						vHolder.app_option_cb.setChecked(true);
			}
		});
		
        return vi;
	}
	
	/**
	 * Ticking only marks the map and opens the dialog; the options change and the send happen
	 * later in its OK or Cancel handler. Unticking clears every autostart setting and sends at
	 * once.
	 */
	protected void autostartChecked(int groupPosition, boolean isChecked, View listview) {
		AppTCP app = listGroupData.get(groupPosition);
    	if(isChecked) {
    		checkedByTitle_autostart.put(app.sys_details.title, true);
    		showASPopupMenu(groupPosition, listview, RCExpandableListAdapter.IS_AUTOSTART);
    	} else {
    		checkedByTitle_autostart.put(app.sys_details.title, false);
    		app.options.autostart.status = false;
    		app.options.autostart.intent = AppOptions.AOIntent.NONE;
    		app.options.autostart.delay = 0;
    		app.options.autostart.extra.extra_1 = "";
    		
    		listGroupData.set(groupPosition, app);
    		new TCPSend(app, Query.SEND_CMD).send();
    	}
    	// Refreshes so the group row's autostart label greys or darkens to match.
    	notifyDataSetChanged();
	}
	
	/**
	 * Works the same way as autostartChecked, but for the autostop settings and map.
	 */
	protected void autostopChecked(int groupPosition, boolean isChecked, View listview) {
		AppTCP app = listGroupData.get(groupPosition);
    	if(isChecked) {
    		checkedByTitle_autostop.put(app.sys_details.title, true);
    		showASPopupMenu(groupPosition, listview, RCExpandableListAdapter.IS_AUTOSTOP);
    	} else {
    		checkedByTitle_autostop.put(app.sys_details.title, false);
    		app.options.autostop.status = false;
    		app.options.autostop.intent = AppOptions.AOIntent.NONE;
    		app.options.autostop.delay = 0;
    		app.options.autostop.extra.extra_1 = "";
    		
    		listGroupData.set(groupPosition, app);
    		new TCPSend(app, Query.SEND_CMD).send();
    	}
    	notifyDataSetChanged();
	}
	
    /**
     * Both branches update map and option and send the app; the list write and refresh follow for
     * either state.
     */
    protected void stayChecked(int groupPosition, boolean isChecked) {
    	AppTCP app = listGroupData.get(groupPosition);
    	if(isChecked) {
			checkedByTitle_stay.put(listGroupData.get(groupPosition).sys_details.title, true);
			app.options.stay = true;
			new TCPSend(app, Query.SEND_CMD).send();
		} else {
			checkedByTitle_stay.put(listGroupData.get(groupPosition).sys_details.title, false);
			app.options.stay = false;
			new TCPSend(app, Query.SEND_CMD).send();
		}
		
		listGroupData.set(groupPosition, app);
		notifyDataSetChanged();
	}
	
	/**
	 * The static flag allows Persist to be ticked on only one app at a time across adapter
	 * instances. A refused tick shows a toast and unticks cbView when one is given. Unticking
	 * Persist on any app frees the slot.
	 */
	protected void persistChecked(int groupPosition, boolean isChecked, CompoundButton cbView) {
    	AppTCP app = listGroupData.get(groupPosition);
    	if(isChecked) {
    		if(persist_checked) {
				Toast.makeText(activity, "Cannot have more than two persistant apps!", Toast.LENGTH_LONG).show();
				if(cbView != null)
					cbView.setChecked(false);
    			return;
    		}

			persist_checked = true;
			checkedByTitle_persist.put(listGroupData.get(groupPosition).sys_details.title, true);
			app.options.persist = true;
			new TCPSend(app, Query.SEND_CMD).send();
		} else {
			persist_checked = false;
			checkedByTitle_persist.put(listGroupData.get(groupPosition).sys_details.title, false);
			app.options.persist = false;
			new TCPSend(app, Query.SEND_CMD).send();
		}
		
		listGroupData.set(groupPosition, app);
		notifyDataSetChanged();
	}
	
	/**
	 * Opens the modal dialog for autostart or autostop, chosen by type. Spinner picks write the
	 * intent into the options at once. OK stores the status, the delay (seconds times 1000) and
	 * the Wi-Fi SSID, then sends. Cancel clears the settings and the map entry, then sends.
	 */
	private void showASPopupMenu(final int groupPosition, View listview, final int type) {
		final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_autostart);
        // Not cancelable, so the already ticked checkbox is settled only by OK or Cancel, which
        // both leave map and options in step.
        dialog.setCancelable(false);
        
        Button btn_ok = (Button) dialog.findViewById(R.id.button_as_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.button_as_cancel);
        Button btn_inc = (Button) dialog.findViewById(R.id.button_delay_inc);
        Button btn_dec = (Button) dialog.findViewById(R.id.button_delay_dec);
        final Spinner spinner_action = (Spinner) dialog.findViewById(R.id.spinner_as_action);
		
		final EditText et_custom1 = (EditText) dialog.findViewById(R.id.editText_as_popup_custom2);
		final TextView tv_custom1 = (TextView) dialog.findViewById(R.id.textView_as_popup_custom2);
		spinner_action.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Captured once when the listener is built, so every selection writes to the same app
			// object.
			AppTCP app = listGroupData.get(groupPosition);
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(type == IS_AUTOSTART)
					app.options.autostart.intent = AppOptions.getEnumFromSpinner(position);
				else if(type == IS_AUTOSTOP)
					app.options.autostop.intent = AppOptions.getEnumFromSpinner(position);	
				
				// The extra text field is shown only for ACTION_WIFI_CONNECTED and is used as the
				// SSID.
				if(AppOptions.getEnumFromSpinner(position) == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
					et_custom1.setVisibility(View.VISIBLE);
					tv_custom1.setVisibility(View.VISIBLE);
					tv_custom1.setText(R.string.dialog_wifi_ssid);
					et_custom1.setHint(Html.fromHtml("<small><small>"+activity.getString(R.string.dialog_wifi_ssid_hint)+"</small></small>"));
				} else {
					tv_custom1.setVisibility(View.GONE);
					et_custom1.setVisibility(View.GONE);
				}
				
				listGroupData.set(groupPosition, app);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppTCP app = listGroupData.get(groupPosition);
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);	
				String delay_str = et_delay_sec.getText().toString();
				
				if(type == IS_AUTOSTART) {
					app.options.autostart.status = true;
					// An empty field means no delay; otherwise seconds become milliseconds, e.g.
					// "5" gives 5000.
					if(delay_str.equals("")) app.options.autostart.delay = 0;
					else app.options.autostart.delay = Integer.parseInt(delay_str)*1000;

					// The SSID is stored only for the Wi-Fi intent; for other intents extra_1
					// keeps whatever value it had.
					if(app.options.autostart.intent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED)
						app.options.autostart.extra.extra_1 = et_custom1.getText().toString();
				} else if(type == IS_AUTOSTOP) {
					app.options.autostop.status = true;
					if(delay_str.equals("")) app.options.autostop.delay = 0;
					else app.options.autostop.delay = Integer.parseInt(delay_str)*1000;
					
					if(app.options.autostop.intent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED)
						app.options.autostop.extra.extra_1 = et_custom1.getText().toString();
				}
				
				listGroupData.set(groupPosition, app);
				new TCPSend(app, Query.SEND_CMD).send();
				// Keyboard is hidden before dismissing, since the dialog's text fields may have
				// raised it.
				HelperFunctions.getInstance().hideSoftKeyboard(activity);
				dialog.dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppTCP app = listGroupData.get(groupPosition);
				// Cancel resets status, delay and intent and unticks the map entry; the refresh
				// below then redraws the checkbox unticked. extra_1 is left as it was.
				if(type == IS_AUTOSTART) {
					checkedByTitle_autostart.put(listGroupData.get(groupPosition).sys_details.title, false);
					app.options.autostart.status = false;
					app.options.autostart.delay = 0;
					app.options.autostart.intent = AppOptions.AOIntent.NONE;
				} else if(type == IS_AUTOSTOP){
					checkedByTitle_autostop.put(listGroupData.get(groupPosition).sys_details.title, false);
					app.options.autostop.status = false;
					app.options.autostop.delay = 0;
					app.options.autostop.intent = AppOptions.AOIntent.NONE;
				}
				
				listGroupData.set(groupPosition, app);
				notifyDataSetChanged();
				new TCPSend(app, Query.SEND_CMD).send();
				HelperFunctions.getInstance().hideSoftKeyboard(activity);
				dialog.dismiss();
			}
		});
		
		// Steps the seconds field up by one, starting from "1" when it is empty.
		btn_inc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);	
				String delay_str = et_delay_sec.getText().toString();
				if(delay_str.equals("")) {
					et_delay_sec.setText("1");
				} else {
					et_delay_sec.setText(""+(Integer.parseInt(delay_str)+1));
				}
			}
		});
		
		// Steps the seconds field down by one but never below 0; an empty field becomes "0".
		btn_dec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);	
				String delay_str = et_delay_sec.getText().toString();
				if(delay_str.equals("")) {
					et_delay_sec.setText("0");
				} else if(Integer.parseInt(delay_str)>0) {
					et_delay_sec.setText(""+(Integer.parseInt(delay_str)-1));
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * The label depends only on child position, so it is the same for every group.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return AppOptions.OPTIONS.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Base row count is OPTIONS minus MOCK_OPTIONS, plus one when the app has receivers. If
	 * OPTIONS held 5 entries and MOCK_OPTIONS were 1, this gives 4 rows, or 5 with receivers.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = AppOptions.OPTIONS.size() - AppOptions.MOCK_OPTIONS;
		if(!listGroupData.get(groupPosition).options.brcstRcvr.br_name.isEmpty())
			count++;
		return count;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Group rows keep no holder; the views are looked up on every call, and a new row is inflated
	 * with the application context's inflater.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	   	
	   	if(convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandablelist_apps_group, null);
		}
	   	final View gView = convertView;
	   	ImageView thumb_image = (ImageView) convertView.findViewById(R.id.ImageView_apps_group_appthumbnail);
	   	TextView app_title = (TextView) convertView.findViewById(R.id.textView_apps_group_apptitle);
	   	TextView app_info = (TextView) convertView.findViewById(R.id.textView_apps_group_appinfo);
	   	final ImageButton expand_apps = (ImageButton) convertView.findViewById(R.id.button_apps_group_expand);
	   	
	   	final AppTCP app = listGroupData.get(groupPosition);
	   	thumb_image.setImageDrawable(HelperFunctions.getInstance().getAppIcon(activity, app.sys_details.packageName));
	   	app_title.setText(app.sys_details.title);
	   	app_info.setText(app.sys_details.packageName);
	   	fillInOptionsInfo(groupPosition, convertView);
        
        // The button icon follows the expand state passed in by the list.
        if(isExpanded) {
        	expand_apps.setImageResource(R.drawable.ic_action_collapse);
        } else {
        	expand_apps.setImageResource(R.drawable.ic_action_expand);
        }
        
        expand_apps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// expandGroup returns false when the group is already expanded, so a false result
				// means this tap collapses it.
				if(!expListView.expandGroup(groupPosition)){
					expListView.collapseGroup(groupPosition);
					expand_apps.setImageResource(R.drawable.ic_action_expand);
				} else {
					expand_apps.setImageResource(R.drawable.ic_action_collapse);
				}
			}
		});
        
        // swipeDismissList is null until setOnTouchListener is called, which leaves the group row
        // without swipe handling.
        gView.setOnTouchListener(swipeDismissList);
        // Opens AppDetailsActivity with the app, an app_type of 2 and request code 4, for the
        // activity's result handling.
        gView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(activity, AppDetailsActivity.class);
				myIntent.putExtra("app", app);
				myIntent.putExtra("app_type", 2);

				activity.startActivityForResult(myIntent, 4);
			}
		});
        gView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showItemActionMenu(groupPosition, expListView);
				// Consumed, so the row's click does not open the details screen as well.
				return true;
			}
		});
        
		return convertView;
	}
	
	/**
	 * Only stores the listener; group rows pick it up the next time getGroupView binds them.
	 */
	public void setOnTouchListener(SwipeDismissList swipeDismissList) {
		this.swipeDismissList = swipeDismissList;
	}
	
	/**
	 * Darkens each option label on the group row when that option is active and greys it
	 * otherwise. The autostart label counts as active when either autostart or a broadcast
	 * receiver is set.
	 */
	private void fillInOptionsInfo(int groupPosition, View convertView) {
		TextView app_info_as = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostart);
	   	TextView app_info_astp = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostop);
	   	TextView app_info_stay = (TextView) convertView.findViewById(R.id.textView_apps_group_info_stay);
	   	TextView app_info_persist = (TextView) convertView.findViewById(R.id.textView_apps_group_info_persist);
	   	TextView as_app = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostart_app);
	   	TextView as_brcstrsvr = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostart_brcstrsvr);
	   	
	   	boolean has_autostart = listGroupData.get(groupPosition).options.autostart.status;
	   	boolean has_autostop = listGroupData.get(groupPosition).options.autostop.status;
	   	boolean has_stay = listGroupData.get(groupPosition).options.stay;
	   	boolean has_persist = listGroupData.get(groupPosition).options.persist;
	   	boolean has_brcstrsvr = !listGroupData.get(groupPosition).options.brcstRcvr.br_name.isEmpty() ? true : false;

	   	if(!has_autostart && !has_brcstrsvr) {
	   		app_info_as.setTextColor(convertView.getResources().getColor(R.color.liteGray));
	   	} else {
	   		app_info_as.setTextColor(convertView.getResources().getColor(R.color.black));
	   	}
	   	
	   	if(has_autostop) {
	   		app_info_astp.setTextColor(convertView.getResources().getColor(R.color.black));
	   	} else {
	   		app_info_astp.setTextColor(convertView.getResources().getColor(R.color.liteGray));
	   	}
	   	
	   	if(has_stay) {
	   		app_info_stay.setTextColor(convertView.getResources().getColor(R.color.black));
	   	} else {
	   		app_info_stay.setTextColor(convertView.getResources().getColor(R.color.liteGray));
	   	}
	   	
	   	if(has_persist) {
	   		app_info_persist.setTextColor(convertView.getResources().getColor(R.color.black));
	   	} else {
	   		app_info_persist.setTextColor(convertView.getResources().getColor(R.color.liteGray));
	   	}
	   	
	   	if(has_autostart) {
	   		as_app.setTextColor(convertView.getResources().getColor(R.color.darkGray));
	   	} else {
	   		as_app.setTextColor(convertView.getResources().getColor(R.color.liteGray));
	   	}
	   	if(has_brcstrsvr) {
	   		as_brcstrsvr.setTextColor(convertView.getResources().getColor(R.color.darkGray));
	   	} else {
	   		as_brcstrsvr.setTextColor(convertView.getResources().getColor(R.color.liteGray));
	   	}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listGroupData.size();
	}

	/**
	 * Ids are plain positions and hasStableIds is false, which fits a list whose positions shift
	 * on filter, sort, add and remove.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Caches the four child-row views so a recycled row needs no new lookups.
	 */
	static class ViewHolder {
		CheckBox app_option_cb;
	    TextView app_option_tw;
	    TextView app_option_info_tw;
	    TextView app_option_extra1;
	}
	

	/**
	 * The menu items are matched by index in onClick, so their order here must match the switch
	 * cases. Start and kill send their query directly. The other items call the check handlers as
	 * if their checkbox had been ticked, without touching any child checkbox.
	 */
	private void showItemActionMenu(final int groupPosition, final View listview) {
		CharSequence items[] = new CharSequence[] {
				activity.getResources().getString(R.string.alertd_start_app),
				activity.getResources().getString(R.string.alertd_kill_app),
				"Autostart",
				"Autostop",
				"Stay",
				"Persist"
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(listview.getContext());
		builder.setTitle(activity.getResources().getString(R.string.alertd_header));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					AppTCP app = listGroupData.get(groupPosition);
	                switch (which) {
	                	case 0://START APP
	                		new TCPSend(app, Query.START_RMT_APP).send();
	                		break;
	                	case 1://KILL APP
	                		new TCPSend(app, Query.KILL_RMT_APP).send();
	                		break;
	                	case 2://AUTOSTART
	                		autostartChecked(groupPosition, true, listview);
	                		break;
	                	case 3://AUTOSTOP
	                		autostopChecked(groupPosition, true, listview);
	                		break;
	                	case 4://STAY
	                		stayChecked(groupPosition, true);
	                		break;
	                	case 5://PERSIST
	                		// No checkbox is passed, so a refused Persist only shows the toast.
	                		persistChecked(groupPosition, true, null);
	                		break;
	                	default:
	                		break;
	                }
	                // Redraws rows from the maps, so any expanded child checkboxes reflect the
	                // handler's changes.
	                notifyDataSetChanged();
	                dialog.cancel();
	            }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public Filter getFilter() {
		// Created once and reused for later calls. Each call copies the shown list here, on the UI
		// thread, so adds and removes there can't break the filter's loop.
		if(appFilter == null) appFilter = new AppFilter();
		appFilter.apps = new ArrayList<AppTCP>(listGroupData);
		
		return appFilter;
	}
	
	private class AppFilter extends Filter {
		/**
		 * Volatile because getFilter writes it on the UI thread while performFiltering reads it on
		 * the worker thread.
		 */
		private volatile List<AppTCP> apps;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the Filter's worker thread. It narrows a copy of the list shown, not
			// orig_listGroupData; resetData brings back the full list. An empty or null constraint
			// returns the current list unchanged.
			FilterResults results = new FilterResults();
			if(constraint != null && constraint.length() != 0) {
				List<AppTCP> newAppList = new ArrayList<AppTCP>();

                for (AppTCP app : apps) {
                    // Case-insensitive prefix match in the default locale, e.g. "ma" keeps "Maps"
                    // but not "Gmail".
                    if (app.sys_details.title.toUpperCase(Locale.getDefault()).startsWith(constraint.toString().toUpperCase(Locale.getDefault())))
                    	newAppList.add(app);
                }
                results.values = newAppList;
				results.count = newAppList.size();
			} else {
				// Returns the shown list itself rather than a copy.
				results.values = listGroupData;
				results.count = listGroupData.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and swaps the shown list for the filter result and its sections.
			listGroupData = (List<AppTCP>) (results.values);
			initSectionIndexer(listGroupData);
            notifyDataSetChanged();
		}
		
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * Gives the first position of the section's letter, taken from alphaIndexer.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		return alphaIndexer.get(sections[sectionIndex]);
	}

	/**
	 * Every position reports section 0.
	 */
	@Override
	public int getSectionForPosition(int position) {return 0;}
	
	/**
	 * The parameter hides the field of the same name, so sections come from whatever list is
	 * passed. Each title must be non-empty, because substring(0,1) throws on an empty string.
	 */
	private void initSectionIndexer(List<AppTCP> listGroupData) {
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < listGroupData.size(); i++) {
			String s = listGroupData.get(i).sys_details.title.substring(0,1);
			s = s.toUpperCase(Locale.getDefault());

			// Only the first position of each letter is kept; e.g. titles Alarm, Apps, Browser
			// give A to 0 and B to 2.
			if (!alphaIndexer.containsKey(s))
				alphaIndexer.put(s, i);
		}
		
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Letters are sorted by string order, so sections run alphabetically even if the list is
		// not sorted.
		Collections.sort(sectionList);
		
		sections = new String[sectionList.size()];
		for (int i = 0; i < sectionList.size(); i++) {
			sections[i] = sectionList.get(i);
		}
	}
	
	/**
	 * Rebuilds sections from the given list without changing listGroupData or refreshing the view.
	 */
	public void updateIndexer(List<AppTCP> listGroupData) {initSectionIndexer(listGroupData);}
}
