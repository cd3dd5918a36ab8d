/*
 * Backs an expandable list of apps in which each group row is an App and its child rows are that
 * app's options: autostart, autostop, stay, persist and, when the app has broadcast receivers, a
 * receiver row. listGroupData holds the rows on screen and orig_listGroupData the full list; the
 * option and name filters swap listGroupData for a filtered list and rebuild the letter index used
 * for fast scrolling, while add, remove and update work on the full list first. Checkbox state is
 * mirrored in per-title maps. Toggling a box or picking from the long-press menu updates the App's
 * options and those maps, saves or deletes through DatabaseHandler, and redraws. Autostart and
 * autostop are saved only when their dialog, which picks an intent, a delay and sometimes a Wi-Fi
 * text, is confirmed.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.miveto.autostartandstay.MainActivity;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.TVMainActivity;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppBrcstRcvrOptions;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;
import com.miveto.autostartandstay.utils.ReorderApps;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements Filterable, SectionIndexer {
    /**
     * Preference key under which the enabled option filters are stored as a list; applyFilters
     * reads it through HelperFunctions.getList.
     */
    public static final String KEY_FILTER_OPTIONS = "key_filter_options";

    static final String TAG = ExpandableListAdapter.class.getName();
    /**
     * These match the child positions of the autostart and autostop rows, so the row click handler
     * can compare childPosition against IS_AUTOSTOP, and showASPopupMenu uses them to pick which
     * option its dialog edits.
     */
    static final int IS_AUTOSTART = 0;
    static final int IS_AUTOSTOP = 1;

	private Activity activity;
	/**
	 * Rows on screen. After a filter publishes, this is a new list holding the same App objects;
	 * otherwise it is the same object as orig_listGroupData.
	 */
	private List<App> listGroupData;
	/**
	 * Full, unfiltered list; addOrUpdate, remove and the option filter start from it.
	 */
	private List<App> orig_listGroupData;
	/**
	 * Checkbox state per option, keyed by app title, so apps that share a title share one entry.
	 * getChildView reads these maps, not the App, to set each box.
	 */
	private HashMap<String,Boolean> checkedByTitle_autostart;
	private HashMap<String,Boolean> checkedByTitle_autostop;
	private HashMap<String,Boolean> checkedByTitle_stay;
	private HashMap<String,Boolean> checkedByTitle_persist;
	private HashMap<String,Boolean> checkedByTitle_imgBtn;

	/**
	 * First list index for each upper-case initial letter; together with sections it answers the
	 * SectionIndexer calls.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private ExpandableListView expListView;
	private SwipeDismissList swipeDismissList;
	/**
	 * Static, so it is shared by every adapter instance. While it is true, checking persist on any
	 * app is refused. It is seeded from db.hasPersist() and raised by initCheckboxArrays when a
	 * loaded app has persist on.
	 */
	private static boolean persist_checked;
	/**
	 * Static, and replaced by each adapter's init with the inflater of its own activity;
	 * getChildView inflates child rows from it.
	 */
	private static LayoutInflater inflater = null;

	DatabaseHandler db;

	/**
	 * Selects which Filter getFilter(FILTERS, ArrayList) builds.
	 */
	public enum FILTERS { NAME, OPTIONS };


	/*
	 * Adapter for apps list.
	 */
	public ExpandableListAdapter(Activity activity, DatabaseHandler db, List<App> listGroupData, ExpandableListView expListView) {
		// Both list fields start as the same object, so the list passed in is the one that later
		// adds and removes change.
		this.activity = activity;
		this.listGroupData = listGroupData;
		this.orig_listGroupData = listGroupData;
		this.expListView = expListView;
		this.db = db;
		init();
	}

	private void init() {
		// Has to be set before any getChildView call, which inflates through the static inflater.
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Seeding from the database comes first because initCheckboxArrays only ever raises the
		// flag and never clears it.
		persist_checked = db.hasPersist();
		initCheckboxArrays(true);
		// Starts the saved option filter asynchronously; until it publishes, the list shows every
		// app.
		applyFilters();
	}

	/**
	 * Option-filter apps with the saved filter options.
	 */
	private void applyFilters() {
		// The saved filter names are passed on unchanged; AppFilterOption compares them with the
		// AppOptions.OPTIONS labels, and an empty list shows every app.
		ArrayList<String> params = HelperFunctions.getInstance().getList(
				PreferenceManager.getDefaultSharedPreferences(activity),
				KEY_FILTER_OPTIONS);
		// AppFilterOption ignores the constraint text. filter() returns at once, runs
		// performFiltering off the UI thread, and later calls publishResults on the calling
		// thread, which replaces listGroupData.
		getFilter(FILTERS.OPTIONS, params).filter(" ");
	}

	/**
	 * Reset dataset to the unfiltered list.
	 */
	public void resetData() {
		// Only the list and the letter index are reset; a redraw still needs notifyDataSetChanged
		// or notifyDataChanged.
		listGroupData = orig_listGroupData;
		initSectionIndexer(listGroupData);
	}

	/**
	 * Initialize the autostart, autostop, stay, persist checkboxes.
	 * @param get_db true if we want to fetch what options are already set.
	 */
	private void initCheckboxArrays(final boolean get_db) {
        // The maps are rebuilt from scratch each time, so titles no longer in the list drop out.
        checkedByTitle_autostart = new HashMap<>();
        checkedByTitle_autostop = new HashMap<>();
        checkedByTitle_stay = new HashMap<>();
        checkedByTitle_persist = new HashMap<>();
        checkedByTitle_imgBtn = new HashMap<>();

		App app_db;
		// Walks listGroupData, which is the filtered list if a filter has published; only those
		// titles get entries.
		for (int i = 0; i < listGroupData.size(); i++) {
			app_db = null;
			App app = listGroupData.get(i);
			// With get_db, the database copy wins over the in-memory options; without it, the
			// App's own options are used as they stand.
			if (get_db) {
				app_db = db.getApp(app.sys_details.packageName);
			}
			// An app with no database row starts with every box unchecked, whatever its in-memory
			// options say.
			if (app_db == null && get_db) {
				checkedByTitle_autostart.put(app.sys_details.title, false);
				checkedByTitle_autostop.put(app.sys_details.title, false);
				checkedByTitle_stay.put(app.sys_details.title, false);
				checkedByTitle_persist.put(app.sys_details.title, false);
			}
			else if (app_db != null && get_db) {
				checkedByTitle_autostart.put(app.sys_details.title, app_db.options.autostart.status);
				checkedByTitle_autostop.put(app.sys_details.title, app_db.options.autostop.status);
				checkedByTitle_stay.put(app.sys_details.title, app_db.options.stay);
				checkedByTitle_persist.put(app.sys_details.title, app_db.options.persist);
                listGroupData.get(i).options = app_db.options; // update options.
					
				// Only ever sets the shared flag; persistChecked and the clear menu item are what
				// lower it.
				if (app_db.options.persist) {
					persist_checked = true;
				}
			}
			else {
				checkedByTitle_autostart.put(app.sys_details.title, app.options.autostart.status);
				checkedByTitle_autostop.put(app.sys_details.title, app.options.autostop.status);
				checkedByTitle_stay.put(app.sys_details.title, app.options.stay);
				checkedByTitle_persist.put(app.sys_details.title, app.options.persist);
				if (app.options.persist) {
					persist_checked = true;
				}
			}
			checkedByTitle_imgBtn.put(app.sys_details.title, false);
		}
	}

    /**
     * Adds a new app or updates its options.
     * @param app App to be added/updated.
     */
	public void addOrUpdate(App app) {
		// Searches and edits the full list rather than the filtered one; a published filter result
		// is dropped here and rebuilt by applyFilters.
		boolean foundIt = false;
		listGroupData = orig_listGroupData;

		for (int i = 0; i < listGroupData.size(); i++) {
			// Apps are matched by package name. On a match the existing App object is kept and its
			// details and options are overwritten, so a filtered list holding that object sees the
			// change.
			if (app.sys_details.packageName.equals(listGroupData.get(i).sys_details.packageName)) {
				foundIt = true;
                listGroupData.get(i).sys_details = app.sys_details;
                listGroupData.get(i).options = app.options;
				break;
			}
		}

		if (!foundIt) {
			listGroupData.add(app);
			// Only a newly added app triggers the sort, which keeps the full list in A-Z order for
			// the letter index.
			new ReorderApps<App>(listGroupData).sort(ReorderApps.AZ);
		}

		// applyFilters only queues the filter, so initCheckboxArrays below still walks the full
		// list and gives every app map entries before the filtered list is published.
		applyFilters();
		initCheckboxArrays(false);
		notifyDataSetChanged();
	}

    /**
     * Remove app from the list.
     * @param app The app to be removed.
     */
	public void remove(App app) {
		// Removes the first app with the same package name from the full list. If none matches,
		// nothing is removed, but the filter and the maps are still refreshed.
		listGroupData = orig_listGroupData;

		for (int i = 0; i < listGroupData.size(); i++) {
			if (app.sys_details.packageName.equals(listGroupData.get(i).sys_details.packageName)) {
				listGroupData.remove(i);
				break;
			}
		}

		applyFilters();
		notifyDataChanged();
	}

    /**
     * Init views and notify the adapter that the data-set has changed.
     */
    public void notifyDataChanged() {
        // The maps and the index are rebuilt before notifyDataSetChanged, so the redraw reads
        // fresh state.
        initCheckboxArrays(false);
        initSectionIndexer(listGroupData);
        notifyDataSetChanged();
    }
	
	/**
	 * Swaps in a new list for both fields and reloads the option state from the database, as init
	 * does, but leaves the inflater alone.
	 */
	public void updateList(List<App> listGroupData) {
		this.listGroupData = listGroupData;
		this.orig_listGroupData = listGroupData;
		// Reset from the database first, since initCheckboxArrays can only raise the flag.
		persist_checked = db.hasPersist();
		initCheckboxArrays(true);
		applyFilters();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder vHolder;
		View vi = convertView;
		// ViewHolder pattern: a new row is inflated and its views are looked up once; a recycled
		// row reuses the holder stored in its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.expandablelist_apps_child, null);
			vHolder = new ViewHolder();
			vHolder.app_option_tw = (TextView) vi.findViewById(R.id.textView_apps_item_option);
			vHolder.app_option_info_tw = (TextView) vi.findViewById(R.id.textView_apps_item_option_info);
			vHolder.app_option_extra1 = (TextView) vi.findViewById(R.id.textView_apps_item_extra1);
			vHolder.app_option_cb = (CheckBox) vi.findViewById(R.id.checkBox_apps_item);
			vi.setTag(vHolder);
		}
		else {
			vHolder = (ViewHolder) convertView.getTag();
			// Clears the old listener before setChecked below; otherwise restoring this row's
			// state would fire a listener bound to whatever group and option the recycled row
			// showed last.
			vHolder.app_option_cb.setOnCheckedChangeListener(null);
		}

		// Text, colours and checkbox visibility are reset because a recycled row may come from
		// another option, such as row 4, which hides the checkbox, or the greyed autostop row.
		vHolder.app_option_tw.setText(AppOptions.OPTIONS.get(childPosition));
		vHolder.app_option_info_tw.setText("");
		vHolder.app_option_extra1.setText("");
		vHolder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.black));
		vHolder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.darkGray));
		vHolder.app_option_cb.setVisibility(View.VISIBLE);
		// childPosition indexes AppOptions.OPTIONS: rows 0 to 3 are autostart, autostop, stay and
		// persist, and row 4 is the broadcast receivers.
		switch (childPosition) {
		case 0: // autostart.
			AppOptions app_options = listGroupData.get(groupPosition).options;
			// With no intent chosen, the info line stays empty. Otherwise it shows the intent's
			// label and, for a non-zero delay, the delay in seconds; for example, a stored delay
			// of 5000 ms prints the label followed by the after-string and 5s in parentheses.
			if (listGroupData.get(groupPosition).options.autostart.intent == AppOptions.AOIntent.NONE) {
				vHolder.app_option_info_tw.setText("");
			}
			else {
				if (app_options.autostart.delay > 0) {
					vHolder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.
							getResourceStringFromIntent(app_options.autostart.intent)) +
							" (" + activity.getResources().getString(R.string.after) + " " + 
							app_options.autostart.delay / 1000 + "s)");
				}
				else {
					vHolder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.
							getResourceStringFromIntent(app_options.autostart.intent)));
				}
			}
			// Extra text, such as the one the dialog saves for the Wi-Fi-connected intent, goes on
			// the extra line; it is empty when none was given.
			vHolder.app_option_extra1.setText(app_options.autostart.extra.extra_1);
			vHolder.app_option_cb.setChecked(checkedByTitle_autostart.get(listGroupData.get(groupPosition).sys_details.title));
			vHolder.app_option_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					autostartChecked(groupPosition, isChecked, convertView);
				}
			});
			break;
		case 1: // autostop.
		    // Autostop has three states. With HAS_ROOT and IS_ROOTED both true, the row works
		    // fully. With IS_ROOTED alone, the box starts a root request. Without IS_ROOTED, the
		    // row is greyed out.
		    if (MainActivity.HAS_ROOT && MainActivity.IS_ROOTED) {
                AppOptions options = listGroupData.get(groupPosition).options;
                if (listGroupData.get(groupPosition).options.autostop.intent == AppOptions.AOIntent.NONE) {
                    vHolder.app_option_info_tw.setText("");
                }
                else {
                    if (options.autostop.delay > 0) {
                        vHolder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.
                                getResourceStringFromIntent(options.autostop.intent)) +
                                " (" + activity.getResources().getString(R.string.after) + " " +
                                options.autostop.delay / 1000 + "s)");
                    }
                    else {
                        vHolder.app_option_info_tw.setText(activity.getResources().getString(AppOptions.
                                getResourceStringFromIntent(options.autostop.intent)));
                    }
                }
                vHolder.app_option_extra1.setText(options.autostop.extra.extra_1);
                vHolder.app_option_cb.setChecked(checkedByTitle_autostop.get(listGroupData.get(groupPosition).sys_details.title));
                vHolder.app_option_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        autostopChecked(groupPosition, isChecked, convertView);
                    }
                });
            }
            else if (!MainActivity.HAS_ROOT && MainActivity.IS_ROOTED) {
		        // Held so the listener can uncheck the box right after starting the root request;
		        // the row is redrawn from onGranted.
		        final CheckBox app_option_cb_temp = vHolder.app_option_cb;
                vHolder.app_option_cb.setChecked(checkedByTitle_autostop.get(listGroupData.get(groupPosition).sys_details.title));
                vHolder.app_option_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // If root is available, grant it before you proceed.
                        HelperFunctions.getInstance().requestRootDialog(activity, new HelperFunctions.RequestRootDialogListener() {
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
            else {
            	// Greyed text plus the needs-root note. The checkbox stays visible but has no
            	// listener, and the row click below returns early in this case.
            	vHolder.app_option_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
		        vHolder.app_option_info_tw.setText(activity.getResources().getString(R.string.option_needs_root));
                vHolder.app_option_info_tw.setTextColor(activity.getResources().getColor(R.color.liteGray));
            }
			break;

		case 2: // stay.
			// Stay and persist need only the box; their handlers save at once without a dialog.
			vHolder.app_option_cb.setChecked(checkedByTitle_stay.get(listGroupData.get(groupPosition).sys_details.title));
			vHolder.app_option_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					stayChecked(groupPosition, isChecked);
				}
			});
			break;
		case 3: // persist.
			vHolder.app_option_cb.setChecked(checkedByTitle_persist.get(listGroupData.get(groupPosition).sys_details.title));
			vHolder.app_option_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton cbView, boolean isChecked) {
					persistChecked(groupPosition, isChecked, cbView);
				}
			});
			break;
		case 4: // Broadcast Receiver Autostart.
			AppBrcstRcvrOptions br_options =  listGroupData.get(groupPosition).options.brcstRcvr;
			// When receivers are present the checkbox is hidden; clicking the row opens
			// AppDetailsActivity instead.
			if (!br_options.br_name.isEmpty()) {
				vHolder.app_option_cb.setVisibility(View.GONE);
				vHolder.app_option_tw.setText("BrcstRcvr AS");
				String br_info_text = "";
				for (int i = 0; i < br_options.br_name.size(); i++) {
					// br_name and br_as_intent are parallel lists read by the same index. Each
					// line drops the app's package name from the receiver name and adds its intent
					// label in parentheses, and lines are joined by newlines with none after the
					// last. For example, receivers com.x.A and com.x.B of package com.x give
					// .A(label) and .B(label) on two lines.
					br_info_text += br_options.br_name.get(i).replace(listGroupData.get(groupPosition).sys_details.packageName, "") + "(";
					br_info_text += activity.getResources().getString(AppOptions.getResourceStringFromIntent(br_options.br_as_intent.get(i))) + ")";
					if (i != br_options.br_name.size() - 1)	br_info_text += "\n";
				}
				vHolder.app_option_info_tw.setText(br_info_text);
			}
			break;
		}

        // The listener is set on every bind because it captures groupPosition and childPosition,
        // and a recycled row has to act for its new position.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If autostop is selected, grant root before you proceed.
                if (childPosition == IS_AUTOSTOP && !MainActivity.HAS_ROOT && MainActivity.IS_ROOTED) {
                    HelperFunctions.getInstance().requestRootDialog(activity, new HelperFunctions.RequestRootDialogListener() {
                        @Override
                        public void onGranted() {
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                } else if (childPosition == IS_AUTOSTOP && !MainActivity.IS_ROOTED){
                    return;
                } else {

                    // Otherwise toggle the checkbox.
                    if (vHolder.app_option_cb.isChecked())
                        vHolder.app_option_cb.setChecked(false);
                    else
                        vHolder.app_option_cb.setChecked(true);
                }

                // The broadcast-receiver row also opens the details screen for this app, as the
                // group click does.
                if (childPosition == 4) {
                    Intent myIntent = new Intent(activity, AppDetailsActivity.class);
                    myIntent.putExtra("app", listGroupData.get(groupPosition));
                    myIntent.putExtra("app_type", 1);
                    activity.startActivityForResult(myIntent, TVMainActivity.REQUEST_APP_DETAILS);
                }
            }
        });

		return vi;
	}

	protected void autostartChecked(int groupPosition, boolean isChecked, View listview) {
		// Checking only marks the map and opens the dialog; the App's status is set and saved when
		// the dialog's OK is pressed, and Cancel reverts the map. Unchecking resets status,
		// intent, delay and extra text, then hands the App to db.UpdateOrDelete.
		App app = listGroupData.get(groupPosition);
		if (isChecked) {
			checkedByTitle_autostart.put(app.sys_details.title, true);
			showASPopupMenu(groupPosition, listview, IS_AUTOSTART);
		}
		else {
			checkedByTitle_autostart.put(app.sys_details.title, false);
			app.options.autostart.status = false;
			app.options.autostart.intent = AppOptions.AOIntent.NONE;
			app.options.autostart.delay = 0;
			app.options.autostart.extra.extra_1 = "";
            listGroupData.set(groupPosition, app);
			db.UpdateOrDelete(app);
		}
		notifyDataSetChanged();
	}

	protected void autostopChecked(int groupPosition, boolean isChecked, View listview) {
		// Same flow as autostartChecked, applied to the autostop fields.
		App app = listGroupData.get(groupPosition);
		if (isChecked) {
			checkedByTitle_autostop.put(app.sys_details.title, true);
			showASPopupMenu(groupPosition, listview, IS_AUTOSTOP);
		}
		else {
			checkedByTitle_autostop.put(app.sys_details.title, false);
			app.options.autostop.status = false;
			app.options.autostop.intent = AppOptions.AOIntent.NONE;
			app.options.autostop.delay = 0;
			app.options.autostop.extra.extra_1 = "";
            listGroupData.set(groupPosition, app);
			db.UpdateOrDelete(app);
		}
		notifyDataSetChanged();
	}

	protected void stayChecked(int groupPosition, boolean isChecked) {
		// Saves through db.addOrUpdate when checked and through db.UpdateOrDelete when unchecked;
		// the other handlers split the same way.
		App app = listGroupData.get(groupPosition);
		if (isChecked) {
			checkedByTitle_stay.put(listGroupData.get(groupPosition).sys_details.title, true);
			app.options.stay = true;
			db.addOrUpdate(app);
		}
		else {
			checkedByTitle_stay.put(listGroupData.get(groupPosition).sys_details.title, false);
			app.options.stay = false;
			db.UpdateOrDelete(app);
		}
        listGroupData.set(groupPosition, app);
		notifyDataSetChanged();
	}

	protected void persistChecked(int groupPosition, boolean isChecked, CompoundButton cbView) {
		// persist_checked allows one persisting app at a time. A check while it is set shows a
		// toast and unchecks the box if there is one; from the long-press menu cbView is null, so
		// only the toast appears.
		App app = listGroupData.get(groupPosition);
		if (isChecked) {
			if (persist_checked) {
				Toast.makeText(activity, "Cannot have more than two persistant apps!", Toast.LENGTH_LONG).show();
				if (cbView != null) cbView.setChecked(false);
				return;
			}
			else {
				persist_checked = true;
			}
			checkedByTitle_persist.put(listGroupData.get(groupPosition).sys_details.title, true);
			app.options.persist = true;
			db.addOrUpdate(app);
		}
		else {
			// Unchecking persist on any app lowers the shared flag.
			persist_checked = false;
			checkedByTitle_persist.put(listGroupData.get(groupPosition).sys_details.title, false);
			app.options.persist = false;
			db.UpdateOrDelete(app);
		}
        listGroupData.set(groupPosition, app);
		notifyDataSetChanged();
	}

	private void showASPopupMenu(final int groupPosition, View listview, final int type) {
		// Not cancelable, so the dialog closes only through OK or Cancel, and one of their
		// handlers always runs.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_autostart);
		dialog.setCancelable(false);
		final Button btn_ok = (Button) dialog.findViewById(R.id.button_as_ok);
		Button btn_cancel= (Button) dialog.findViewById(R.id.button_as_cancel);
		Button btn_inc = (Button) dialog.findViewById(R.id.button_delay_inc);
		Button btn_dec = (Button) dialog.findViewById(R.id.button_delay_dec);
		Spinner spinner_action = (Spinner) dialog.findViewById(R.id.spinner_as_action);
        final EditText et_custom1 = (EditText) dialog.findViewById(R.id.editText_as_popup_custom2);
        final TextView tv_custom1 = (TextView) dialog.findViewById(R.id.textView_as_popup_custom2);
		
		// The Spinner reports its initial selection too, so the App gets an intent even if the
		// user never changes it. The chosen intent is written straight into the App before OK, and
		// choosing Wi-Fi connected shows the extra text field while other choices hide it.
		spinner_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            App app = listGroupData.get(groupPosition); // default App.

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == IS_AUTOSTART) app.options.autostart.intent = AppOptions.getEnumFromSpinner(position);
				else if (type == IS_AUTOSTOP) app.options.autostop.intent = AppOptions.getEnumFromSpinner(position);

				// Only the Wi-Fi-connected intent uses the extra field, labelled with the SSID
				// prompt and a small hint.
				if (AppOptions.getEnumFromSpinner(position) == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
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
                listGroupData.set(groupPosition, app); // keep listGroupData in sync.
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the App from listGroupData again at click time rather than using the one
                // held by the spinner listener.
                App app = listGroupData.get(groupPosition);
                EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
                // The delay is typed in seconds and stored in milliseconds: an empty field gives
                // 0, and 5 gives 5000.
                String delay_str = et_delay_sec.getText().toString();
                if (type == IS_AUTOSTART) {
                    app.options.autostart.status = true;
                    if (delay_str.equals("")) {
                        app.options.autostart.delay = 0;
                    } else {
                        app.options.autostart.delay = (Integer.parseInt(delay_str)) * 1000;
                    }

                    // save custom edit text in DB
                    if (app.options.autostart.intent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
                        // Reached only for the Wi-Fi-connected intent; for other intents the
                        // previous extra_1 is kept.
                        app.options.autostart.extra.extra_1 = et_custom1.getText().toString();
                    }
                } else if (type == IS_AUTOSTOP) {
                    app.options.autostop.status = true;
                    if (delay_str.equals("")) {
                        app.options.autostop.delay = 0;
                    } else {
                        app.options.autostop.delay = (Integer.parseInt(delay_str)) * 1000;
                    }

                    // save custom edit text in DB
                    if (app.options.autostop.intent == AppOptions.AOIntent.ACTION_WIFI_CONNECTED) {
                        app.options.autostop.extra.extra_1 = et_custom1.getText().toString();
                    }
                }
                listGroupData.set(groupPosition, app);
                // The status, together with the chosen intent and delay, is persisted here.
                db.addOrUpdate(app);
                notifyDataSetChanged();
                dialog.dismiss();

                // Hides the keyboard left open by the delay or extra field once the dialog is
                // gone.
                HelperFunctions.getInstance().hideSoftKeyboard(activity);
            }
        });

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel undoes what checking started: the map entry, status, delay and intent go
				// back to their unchecked defaults before db.UpdateOrDelete, while extra_1 is left
				// as it is.
				App app = listGroupData.get(groupPosition);
				if (type == IS_AUTOSTART) {
					checkedByTitle_autostart.put(listGroupData.get(groupPosition).sys_details.title, false);
					app.options.autostart.status = false;
					app.options.autostart.delay = 0;
					app.options.autostart.intent = AppOptions.AOIntent.NONE;
				}
				else if (type == IS_AUTOSTOP){
					checkedByTitle_autostop.put(listGroupData.get(groupPosition).sys_details.title, false);
					app.options.autostop.status = false;
					app.options.autostop.delay = 0;
					app.options.autostop.intent = AppOptions.AOIntent.NONE;
				}
                listGroupData.set(groupPosition, app);
				db.UpdateOrDelete(app);
				notifyDataSetChanged();
				dialog.dismiss();

				HelperFunctions.getInstance().hideSoftKeyboard(activity);
			}
		});

		btn_inc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both step buttons only edit the text field, and nothing is saved until OK.
				// Incrementing from empty gives 1, and from 3 gives 4.
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
				String delay_str = et_delay_sec.getText().toString();
				if (delay_str.equals("")) et_delay_sec.setText("1");
				else et_delay_sec.setText(""+(Integer.parseInt(delay_str) + 1));
			}
		});

		btn_dec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_delay_sec = (EditText) dialog.findViewById(R.id.editText_as_popup);
				String delay_str = et_delay_sec.getText().toString();
				// Decrementing from empty gives 0, and the value stops at 0, never going negative.
				if (delay_str.equals("")) et_delay_sec.setText("0");
				else if (Integer.parseInt(delay_str) > 0)
					et_delay_sec.setText(""+(Integer.parseInt(delay_str) - 1));
			}
		});

		dialog.show();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every group shares the same child labels, taken from AppOptions.OPTIONS by position.
		return AppOptions.OPTIONS.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are their positions, which is the same for every group.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rows cover positions 0 to count-1, so the last MOCK_OPTIONS entries of OPTIONS get no
		// row. One more position is added when the app has broadcast receivers, for the receiver
		// row.
		int count = AppOptions.OPTIONS.size() - AppOptions.MOCK_OPTIONS;
		if (!listGroupData.get(groupPosition).options.brcstRcvr.br_name.isEmpty()) count++;
		return count;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are inflated without a holder, so their views are looked up on every bind.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.expandablelist_apps_group, null);
		}
		final View gView = convertView;
		ImageView thumb_image = (ImageView) convertView.findViewById(R.id.ImageView_apps_group_appthumbnail);
		TextView app_title = (TextView) convertView.findViewById(R.id.textView_apps_group_apptitle);
		TextView app_info = (TextView) convertView.findViewById(R.id.textView_apps_group_appinfo);
		final ImageButton expand_apps = (ImageButton) convertView.findViewById(R.id.button_apps_group_expand);

		final App app = listGroupData.get(groupPosition);

		thumb_image.setImageDrawable(HelperFunctions.getInstance().
                getAppIcon(activity, app.sys_details.packageName));
		app_title.setText(app.sys_details.title);
		app_info.setText(app.sys_details.packageName);

		// Sets each option label in this group row to dark or grey from the App's current options.
		fillInOptionsInfo(groupPosition, convertView);

		if (isExpanded) {
			expand_apps.setImageResource(R.drawable.ic_action_collapse);
		}
		else {
			expand_apps.setImageResource(R.drawable.ic_action_expand);
		}

		expand_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // expandGroup returns false when the group is already expanded, so one button both
                // expands and collapses.
                if (!expListView.expandGroup(groupPosition)) {
                    expListView.collapseGroup(groupPosition);
                    expand_apps.setImageResource(R.drawable.ic_action_expand);
                } else {
                    expand_apps.setImageResource(R.drawable.ic_action_collapse);
                }
            }
        });
		
		// swipeDismissList is null until setOnTouchListener is called, and the row then has no
		// swipe handling.
		gView.setOnTouchListener(swipeDismissList);
		gView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored while SwipeDismissList.IS_SWIPING is set.
				if (!SwipeDismissList.IS_SWIPING) {
				    Intent myIntent = new Intent(activity, AppDetailsActivity.class);
					// Passes the App captured at bind time, with app_type 1; the result comes back
					// to the activity under REQUEST_APP_DETAILS.
					myIntent.putExtra("app", app);
					myIntent.putExtra("app_type", 1);
					activity.startActivityForResult(myIntent, TVMainActivity.REQUEST_APP_DETAILS);
				}
			}
		});

        gView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemActionMenu(groupPosition, expListView);
                // Returning true consumes the long press, so the click listener does not also open
                // the details screen.
                return true;
            }
        });
		return convertView;
	}

    /**
     * Sets the SwipeDismissList used as touch listener of the group views.
     * @param swipeDismissList SwipeDismissList.
     */
	public void setOnTouchListener(SwipeDismissList swipeDismissList) {
		this.swipeDismissList = swipeDismissList;
	}
	
	/**
	 * Each label turns black or dark grey when its option is on and light grey when it is off. For
	 * example, with autostart off but receivers present, the autostart label stays black, the app
	 * sub-label is greyed and the receiver sub-label is darkened.
	 */
	private void fillInOptionsInfo(int groupPosition, View convertView) {
		TextView app_info_as = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostart);
		TextView app_info_astp = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostop);
		TextView app_info_stay = (TextView) convertView.findViewById(R.id.textView_apps_group_info_stay);
		TextView app_info_persist = (TextView) convertView.findViewById(R.id.textView_apps_group_info_persist);
		TextView as_app = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostart_app);
		TextView as_brcstrsvr = (TextView) convertView.findViewById(R.id.textView_apps_group_info_autostart_brcstrsvr);

		if (!listGroupData.get(groupPosition).options.autostart.status && 
				listGroupData.get(groupPosition).options.brcstRcvr.br_name.isEmpty()) {
			app_info_as.setTextColor(convertView.getResources().getColor(R.color.liteGray));
		}
		else {
			app_info_as.setTextColor(convertView.getResources().getColor(R.color.black));
		}

		if (listGroupData.get(groupPosition).options.autostop.status) {
			app_info_astp.setTextColor(convertView.getResources().getColor(R.color.black));
		}
		else {
			app_info_astp.setTextColor(convertView.getResources().getColor(R.color.liteGray));
		}

		if (listGroupData.get(groupPosition).options.stay) {
			app_info_stay.setTextColor(convertView.getResources().getColor(R.color.black));
		}
		else {
			app_info_stay.setTextColor(convertView.getResources().getColor(R.color.liteGray));
		}

		if (listGroupData.get(groupPosition).options.persist) {
			app_info_persist.setTextColor(convertView.getResources().getColor(R.color.black));
		}
		else {
			app_info_persist.setTextColor(convertView.getResources().getColor(R.color.liteGray));
		}
		
		if (listGroupData.get(groupPosition).options.autostart.status) {
			as_app.setTextColor(convertView.getResources().getColor(R.color.darkGray));
		}
		else {
			as_app.setTextColor(convertView.getResources().getColor(R.color.liteGray));
		}
		
		if (!listGroupData.get(groupPosition).options.brcstRcvr.br_name.isEmpty()){
			as_brcstrsvr.setTextColor(convertView.getResources().getColor(R.color.darkGray));
		}
		else {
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

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, which shift when a filter publishes; hasStableIds returns false
		// to match.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	private void showItemActionMenu(final int groupPosition, final View listview) {
		// The menu indices below follow this array: 0 start, 1 kill, 2 to 5 the four options, 6
		// clear.
		final CharSequence[] items = { (activity.getResources().getString(R.string.alertd_start_app)),
				(activity.getResources().getString(R.string.alertd_kill_app)),
				"Autostart", "Autostop", "Stay", "Persist",
				(activity.getResources().getString(R.string.alertd_clear_app))};

		AlertDialog.Builder builder = new AlertDialog.Builder(listview.getContext());
		builder.setTitle(activity.getResources().getString(R.string.alertd_header));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				App app = listGroupData.get(groupPosition);
				switch (which) {
				case 0: // start app.
					String app_packagename = app.sys_details.packageName;
					// When the package has no launch intent, getLaunchIntentForPackage returns
					// null and nothing is started.
					Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(app_packagename);
					if (LaunchIntent != null) {
						activity.startActivity(LaunchIntent);
					}
					break;

				case 1: // kill app.
                    ActivityManager am = ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE));
                    am.killBackgroundProcesses(app.sys_details.packageName);

                    // Also force-stop it via root, if possible.
					try {
						// Passed as an argument array so su receives -c and the whole command as
						// one argument. A failure to start su is only printed, and the exit status
						// is not checked.
						Runtime.getRuntime().exec(new String[]{"su", "-c", "am force-stop " + app.sys_details.packageName});
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;

				case 2: // autostart
					// Items 2 to 5 reuse the checkbox handlers, so Autostart and Autostop open the
					// same dialog, and Persist with a null cbView is refused with only a toast
					// while the flag is set.
					autostartChecked(groupPosition, true, listview);
					break;

				case 3: // autostop
                    autostopChecked(groupPosition, true, listview);
                    break;

				case 4: // stay
					stayChecked(groupPosition, true);
					break;

				case 5: // persist.
					persistChecked(groupPosition, true, null);
					break;

				case 6: // clear.
					checkedByTitle_autostart.put(app.sys_details.title, false);
					checkedByTitle_autostop.put(app.sys_details.title, false);
					checkedByTitle_stay.put(app.sys_details.title, false);
					checkedByTitle_persist.put(app.sys_details.title, false);
					// Resets all options to defaults and removes the app and its receivers from
					// the database. The global persist flag is cleared only if this app held it.
					if (app.options.persist) persist_checked = false;
					// A fresh AppOptions object replaces the old one, so anything still holding
					// the old options no longer follows this app.
					app.options = new AppOptions();
                    listGroupData.set(groupPosition, app); // all changes to listGroupData as well.
					db.deleteApp(app.sys_details.packageName);
					db.deleteBrcstRcvr(app.sys_details.packageName);
					break;
				}
				// Every item ends with a redraw, including start and kill, which change nothing in
				// the list.
				notifyDataSetChanged();
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public Filter getFilter(FILTERS filter, ArrayList<String> params) {
		// A null filter value yields null; params are used only by the option filter.
		return filter == FILTERS.NAME ? new AppFilterName() : filter == FILTERS.OPTIONS ? new AppFilterOption(params) : null;
	}

    @Override
    public Filter getFilter() {
        // The plain Filterable entry point always filters by name.
        return new AppFilterName();
    }

    /**
     * Keeps apps whose title starts with the constraint, ignoring case under the default locale;
     * for example, ch keeps Chrome but not Google Chrome. It searches the list shown when the
     * filter was created, so a name filter narrows an option-filtered list rather than the full
     * one.
     */
    private class AppFilterName extends Filter {
		// Copied on the UI thread, so adds and removes there can't break the loop below.
		private final List<App> apps = new ArrayList<App>(listGroupData);

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty constraint returns listGroupData as read on the worker thread,
			// without copying it.
			if (constraint != null && constraint.length() != 0) {
				List<App> newAppList = new ArrayList<App>();
	
				for (App app : apps) {
					if (app.sys_details.title.toUpperCase(Locale.getDefault()).startsWith(constraint.toString().toUpperCase(Locale.getDefault()))) {
						newAppList.add(app);
	                }
				}
				results.values = newAppList;
				results.count = newAppList.size();
			}
			else {
				results.values = listGroupData;
				results.count = listGroupData.size();
			}
			return results;
		}
	
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// performFiltering runs on a worker thread, so the section data is replaced here, on
			// the UI thread, together with the list.
			listGroupData = (List<App>) results.values;
			initSectionIndexer(listGroupData);
			notifyDataSetChanged();
		}
    } // end of name filter.
	
	/**
	 * Keeps an app if any enabled option name matches an option it has switched on, and the break
	 * stops after the first match so the app is added once. For example, with autostart and stay
	 * enabled, an app with both on is added once and an app with neither is dropped.
	 */
	private class AppFilterOption extends Filter {
		private ArrayList<String> enabledFilters;
		// Copied on the UI thread, so adds and removes there can't break the loop below.
		private final List<App> apps = new ArrayList<App>(orig_listGroupData);

		public AppFilterOption(ArrayList<String> enabledFilters) {
			this.enabledFilters = enabledFilters;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			
			if (!enabledFilters.isEmpty()) {
				List<App> newAppList = new ArrayList<App>();
	
				for (App app : apps) {
					for (String option : enabledFilters) {
						// Names are compared with the OPTIONS labels at positions 0 to 4; a saved
						// name that matches none of them never selects an app.
						if (option.equals(AppOptions.OPTIONS.get(0))) {
							if (app.options.autostart.status) {
								newAppList.add(app);
								break;
			                }
						}
						else if (option.equals(AppOptions.OPTIONS.get(1))) {
							if (app.options.autostop.status) {
								newAppList.add(app);
								break;
			                }
						}
						else if (option.equals(AppOptions.OPTIONS.get(2))) {
							if (app.options.stay) {
								newAppList.add(app);
								break;
			                }
						}
						else if (option.equals(AppOptions.OPTIONS.get(3))) {
							if (app.options.persist) { 
								newAppList.add(app);
								break;
			                }
						}
						else if (option.equals(AppOptions.OPTIONS.get(4))) {
							if (!app.options.brcstRcvr.br_name.isEmpty()) {
								newAppList.add(app);
								break;
			                }
						}
					}
				}
				results.values = newAppList;
				results.count = newAppList.size();
			}
			else {
				// With no enabled filters the result is the full list itself, not a copy, so
				// listGroupData and orig_listGroupData become the same object again.
				results.values = orig_listGroupData;
				results.count = orig_listGroupData.size();
			}
			return results;
		}
	
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; performFiltering always stores a List<App> in results.values,
			// so the cast holds.
			listGroupData = (List<App>) results.values;
			initSectionIndexer(listGroupData);
			notifyDataSetChanged();
		}
	} // end of option filter.
	
	/**
	 * Maps each upper-case first letter to the first index where it appears and builds the sorted
	 * section labels. For example, titles Apple, avocado and Banana give A at 0 and B at 2, with
	 * sections A and B.
	 */
	private void initSectionIndexer(List<App> listGroupData) {
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < listGroupData.size(); i++) {
			String s = listGroupData.get(i).sys_details.title.substring(0, 1).toUpperCase(Locale.getDefault());
			if (!alphaIndexer.containsKey(s))
				alphaIndexer.put(s, i);
		}
		Set<String> sectionLetters = alphaIndexer.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		for (int i = 0; i < sectionList.size(); i++)
			sections[i] = sectionList.get(i);
	}
	
	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the index stored for that section's letter; sectionIndex has to lie within
		// sections.
		return alphaIndexer.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}
	
	/**
	 * Rebuilds the letter index for the given list without changing which list is shown.
	 */
	public void updateIndexer(List<App> listGroupData) {
		initSectionIndexer(listGroupData);
	}

	/**
	 * Child-row views cached in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView app_option_tw;
		TextView app_option_info_tw;
		TextView app_option_extra1;
		CheckBox app_option_cb;
	}
}
