/*
 * Backs a list view of apps in one of two modes chosen by whichApps: mode 0 shows every app with a
 * checkbox bound to its persist flag, mode 1 shows the whitelist without checkboxes. A mode-0
 * adapter pushes each checkbox toggle into its controlled mode-1 adapter through addItem or
 * tempRemoveItem. Both adapters record unconfirmed changes in appList_temp, so discardChanges can
 * undo them and syncData can drop the record. Typing a prefix filters by title through AppFilter,
 * and the section index maps first letters to list positions.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.utils.HelperFunctions;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhiteListAdapter extends BaseAdapter implements Filterable, SectionIndexer{
	
	private Activity activity;
	private List<App> appList;
	/**
	 * Same list object as appList once set; filtering replaces appList with a new list, and
	 * syncData and resetData point appList back here.
	 */
	private List<App> appList_orig;
	/**
	 * Pending, unconfirmed changes; toggling the same app a second time removes its entry instead
	 * of adding another.
	 */
	private List<App> appList_temp;
	/**
	 * 0 selects the checkbox list of all apps, 1 the whitelist; discardChanges, getView and the
	 * click handler branch on it.
	 */
	private int whichApps;
	
	/**
	 * Whitelist adapter that the mode-0 click handler updates; it must be set before any row is
	 * clicked in that mode.
	 */
	private WhiteListAdapter controlledAdapter;
	
	private SwipeDismissList swipeDismissList;
	private AppFilter appFilter;
	
	/**
	 * Maps each first letter to its first position, filled by initSectionIndexer; sections holds
	 * the same letters sorted.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	
	public WhiteListAdapter(Activity activity, int whichApps) {
		this.activity = activity;
		this.whichApps = whichApps;
		appList_temp = new ArrayList<App>();
	}
	
	/**
	 * Both fields share the given list, so adds and removes here also change the caller's list.
	 */
	public void setAppList(List<App> appList) {
		this.appList = appList;
		appList_orig = appList;
	}
	
	public void setControlledAdapter(WhiteListAdapter controlledAdapter) {
		this.controlledAdapter = controlledAdapter;
	}
	
	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Undoes every pending change recorded in appList_temp, then clears the record.
	 */
	public void discardChanges() {		
		
		List<App> toAdd = new ArrayList<App>();
		List<App> todelete = new ArrayList<App>();
		
		// In the whitelist, persist false marks an app taken out by tempRemoveItem, so it is put
		// back; persist true marks one that was added, so it is removed again.
		if (whichApps == 1) {
			for (App app_temp : appList_temp) {
				if (app_temp.options.persist == false) {
					toAdd.add(app_temp);
				} else {
					todelete.add(app_temp);
				}
			}
			for (App app : toAdd) {
				appList.add(app);
			}
			for (App app : todelete) {
				appList.remove(app);
				
			}
			appList_temp.clear();
		} else if (whichApps == 0) {
			for (App app_temp : appList_temp) {
				for (int i=0; i<appList.size(); i++) {
					if (appList.get(i).sys_details.packageName.equals(app_temp.sys_details.packageName)) {
						appList.get(i).options.persist = !app_temp.options.persist;
					}
				}
			}
			appList_temp.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Commits pending changes by forgetting the record and showing the full list again, which also
	 * drops any filter.
	 */
	public void syncData() {
		appList = appList_orig;
		appList_temp.clear();
		notifyDataSetChanged();
	}
	
	public void addItem(App app) {
		appList.add(app);
		// Recorded so discardChanges can take it back out, or, if a temp removal of the same app
		// is still pending, that one is cancelled instead.
		if (!appList_temp.remove(app))
			appList_temp.add(app);
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike tempRemoveItem, nothing is recorded, so discardChanges cannot bring this app back.
	 */
	public void removeItem(App app) {
		appList.remove(app);
		notifyDataSetChanged();
	}
	
	public void tempRemoveItem(App app) {
		appList.remove(app);
		// persist false marks this entry for re-adding in discardChanges. A pending addItem of the
		// same app is cancelled instead.
		app.options.persist = false;
		if (!this.appList_temp.remove(app))
			this.appList_temp.add(app);
		notifyDataSetChanged();
	}
	
	/**
	 * Unchecks only the first entry with the same package name; the app itself stays in the list.
	 */
	public void updateItem(App app) {
		for (int i=0; i<appList.size(); i++) {
			if (app.sys_details.packageName.equals(appList.get(i).sys_details.packageName)) {
				appList.get(i).options.persist = false;
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are inflated only when no recycled view is given; otherwise the old row's views are
		// rebound below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.pref_whitelist_apps_row, null);
		}
		
		final View listItemView = convertView;
		
		final ImageView app_thumbn = (ImageView) convertView.findViewById(R.id.imageView_whitelist_appthumbnail);
        final TextView app_title = (TextView) convertView.findViewById(R.id.textView_whitelist_apptitle);
        final TextView app_info = (TextView) convertView.findViewById(R.id.textView_whitelist_appinfo);
        final ImageView app_added = (ImageView) convertView.findViewById(R.id.imageView_whitelist_check);
		
        final App app = appList.get(position);
        
        app_thumbn.setImageDrawable(HelperFunctions.getInstance().getAppIcon(activity, app.sys_details.packageName));
        app_title.setText(app.sys_details.title);
        app_info.setText(app.sys_details.packageName);
        
        // Only the all-apps list shows the checkbox, mirroring the current persist flag.
        if (whichApps == 0) {
        	if (app.options.persist == true) {
        		app_added.setImageResource(R.drawable.checkbox_on);
        	} else {
        		app_added.setImageResource(R.drawable.checkbox_off);
        	}
        } else {
        	app_added.setVisibility(View.GONE);
        }
        
        // A new listener is set on each bind so it captures this row's app and position.
        listItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (whichApps == 0) {
					// Unchecking: the temp record is toggled and the whitelist adapter takes the
					// app out as a pending removal.
					if (app.options.persist == true) {
						app_added.setImageResource(R.drawable.checkbox_off);
						if (isInTemp(app) == true) {
							appList_temp.remove(appList.get(position));
						} else {
							appList_temp.add(appList.get(position));
						}
						appList.get(position).options.persist = false;
						controlledAdapter.tempRemoveItem(appList.get(position));
					} else {
						// Checking: persist is set true before addItem, so the whitelist's
						// discardChanges treats the entry as an addition.
						app_added.setImageResource(R.drawable.checkbox_on);
						
						appList.get(position).options.persist = true;
						controlledAdapter.addItem(app);
						
						if (isInTemp(app) == true) {
							appList_temp.remove(appList.get(position));
						} else {
							appList_temp.add(appList.get(position));
						}
					}
				}
			}
		});
        
        // Every row gets the same swipe handler passed to setOnTouchListener.
        convertView.setOnTouchListener(swipeDismissList);
        
        return convertView;
	}
	
	/**
	 * Matches by package name rather than object identity, so a different App object for the same
	 * package also counts.
	 */
	public boolean isInTemp(App app) {
		for (int i=0; i<appList_temp.size(); i++) {
			if (app.sys_details.packageName.equals(appList_temp.get(i).sys_details.packageName)) {
				return true;
			}
		}
		return false;
	}
	
	public void setOnTouchListener(SwipeDismissList swipeDismissList) {
		this.swipeDismissList = swipeDismissList;
	}
	
	/**
	 * The filter object is reused; it filters whatever list is shown at call time, so filtering an
	 * already filtered list narrows it further.
	 */
	public Filter getFilter() {
		if (appFilter == null) {
			appFilter = new AppFilter();
		}
		// Copied here, on the UI thread, so swipes there can't break the filter's loop.
		appFilter.apps = new ArrayList<App>(appList);
        return appFilter;
    }
	
	/**
	 * Restores the full list and rebuilds its sections, but does not call notifyDataSetChanged.
	 */
	public void resetData() {
        appList = appList_orig;
        
        initSectionIndexer(appList);
    }
	
	private class AppFilter extends Filter {
		private volatile List<App> apps;

        /**
         * Runs off the UI thread. Matching is a case-insensitive prefix test on the title, so "ca"
         * keeps "Camera" but not "Pocket Calc".
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // No constraint: return the whole list
            if (constraint == null || constraint.length() == 0) {
                // An empty constraint returns the live appList itself rather than a copy, and
                // publishResults leaves the section index as it was.
                results.values = appList;
                results.count = appList.size();
            }
            else {
                List<App> newAppList = new ArrayList<App>();

                for (App app : apps) {                	
                	if (app.sys_details.title.toUpperCase(Locale.getDefault()).startsWith(constraint.toString().toUpperCase(Locale.getDefault()))) {
                		newAppList.add(app);
                	}                   
                	
                }
                results.values = newAppList;
                results.count = newAppList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
        	appList = (List<App>) results.values;
        	// The sections are rebuilt here on the UI thread, after the list they index.
        	if (constraint != null && constraint.length() > 0)
        		initSectionIndexer(appList);
            notifyDataSetChanged();
        }

    }
	
	/**
	 * Records the position of the first app for each uppercase first letter, then sorts the
	 * letters; titles "Alarm", "apps", "Browser" give A at 0 and B at 2. Every title must be
	 * non-empty for substring(0, 1).
	 */
	private void initSectionIndexer(List<App> appListData) {		
		alphaIndexer = new HashMap<String, Integer>();
		int size = appListData.size();
		for (int i = 0; i < size; i++) {
			String ch = appListData.get(i).sys_details.title.substring(0, 1).toUpperCase(Locale.getDefault());
			if (!alphaIndexer.containsKey(ch)) {
				alphaIndexer.put(ch, i);
			}
		}
		
		Set<String> sectionLetters = alphaIndexer.keySet();
		
		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(
				sectionLetters);

		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		for (int i = 0; i < sectionList.size(); i++) {
			sections[i] = sectionList.get(i);
		} 
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * Maps a section index to its letter, then to the first position stored for it;
	 * initSectionIndexer must have run first.
	 */
	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}
	
	/**
	 * Rebuilds sections from the given list, which need not be the one currently shown.
	 */
	public void updateIndexer(List<App> listGroupData) {
		this.initSectionIndexer(listGroupData);
		
	}
	
}
