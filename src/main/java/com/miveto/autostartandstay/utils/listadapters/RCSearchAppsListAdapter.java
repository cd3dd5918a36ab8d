/*
 * Shows a searchable, letter-indexed list of apps described by AppTCP entries; each row shows the
 * app's icon, title and package name and opens AppDetailsActivity on tap. Two list references are
 * kept: appList is what the rows display and appList_orig is the full data, which resetData
 * restores. getFilter snapshots the displayed list, performFiltering matches titles by prefix on
 * the filter's worker thread, and publishResults swaps the displayed list and rebuilds the section
 * index. sections and alphaIndexer exist only after initSectionIndexer has run, through
 * publishResults, resetData or updateIndexer.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miveto.autostartandstay.AppDetailsActivity;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.utils.HelperFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RCSearchAppsListAdapter extends BaseAdapter implements Filterable, SectionIndexer {
	
	// Static Values
	static final String TAG = RCSearchAppsListAdapter.class.getName();

	private Activity activity;
	private List<AppTCP> appList_orig;
	private List<AppTCP> appList;
	private String[] sections;
	private HashMap<String, Integer> alphaIndexer;
	private AppFilter appFilter;
 
	public RCSearchAppsListAdapter(Activity activity, List<AppTCP> appList) {
		this.activity = activity;
		this.appList = appList;
		// Both references start as the same list, so until a filter publishes, the displayed data
		// and the original data are one object.
		this.appList_orig = appList;
	}
	
	public void setData(List<AppTCP> listGroupData) {
    	// When no filter has run, appList and appList_orig are the same object, so both clear
    	// calls empty that one list before the new list takes its place.
    	appList.clear();
    	appList = null;
    	appList_orig.clear();
    	appList_orig = null;
		appList = listGroupData;
    	appList_orig = listGroupData;
		notifyDataSetChanged();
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
 
	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
 
		// No holder is used, so the children are looked up on every call; a row is inflated only
		// when no recycled view is passed in.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)
					activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_applist_row, null);
		}
 
		View listItemView = convertView;

		// Get all UI view
		ImageView app_thumbn = (ImageView) convertView.findViewById(R.id.ImageView_app_appthumbnail);
		TextView app_title = (TextView) convertView.findViewById(R.id.textView_app_apptitle);
		TextView app_info = (TextView) convertView.findViewById(R.id.textView_app_appinfo);
 
		// getting app data for the row
		final AppTCP app = appList.get(position);
 
		// The icon is fetched through HelperFunctions by package name each time the row is bound.
		app_thumbn.setImageDrawable(HelperFunctions.getInstance().getAppIcon(activity, app.sys_details.packageName));
		app_title.setText(app.sys_details.title);
		app_info.setText(app.sys_details.packageName);
		
		// Activity click handling
		listItemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(activity, AppDetailsActivity.class);
				myIntent.putExtra("app", app);
				// The AppTCP travels under key app with app_type 2, and the result returns with
				// request code 4.
				myIntent.putExtra("app_type", 2);
				activity.startActivityForResult(myIntent, 4);
			}
		});
		
		listItemView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		return convertView;
	}
	
	// ********** ****************** ********** //
	// ********** Implement Filterable ********** //
	// ********** ****************** ********** //
	private class AppFilter extends Filter {
		/**
		 * Written by getFilter on the UI thread and read by performFiltering on the filter's
		 * worker thread; volatile makes the new reference visible there.
		 */
		private volatile List<AppTCP> apps;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty query returns the list currently displayed, not appList_orig, so
			// clearing the search text does not undo an earlier narrowing; resetData does that.
			if (constraint == null || constraint.length() == 0) {
				results.values = appList;
				results.count = appList.size();
				return results;
			} else {
				List<AppTCP> newAppList = new ArrayList<AppTCP>();

				// appList already holds the last result, so each query searches within (a copy of) it.
				for (AppTCP a : apps) {
					// Both sides are upper-cased in the default locale, so the query ch matches
					// Chrome and CHESS but not Archive.
					if (a.sys_details.title.toUpperCase(Locale.getDefault()).startsWith(constraint.toString().toUpperCase(Locale.getDefault())))
						newAppList.add(a);
				}
				
				results.values = newAppList;
				results.count = newAppList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread. Both branches store a List<AppTCP>, so the cast holds. The
			// sections are rebuilt here with the list, not on the filter's worker thread.
			appList = (List<AppTCP>) results.values;
			initSectionIndexer(appList);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Filter getFilter() {
		// Created once and reused; only its apps snapshot is renewed on each call.
		if (appFilter == null)
			appFilter = new AppFilter();
		// Copied here, on the UI thread, so setData there can't break the filter's loop.
		appFilter.apps = new ArrayList<AppTCP>(appList);
		return appFilter;
	}
	
	public void resetData() {
		// Restores the unfiltered list and its sections without calling notifyDataSetChanged, so
		// the caller must refresh the view.
		appList = appList_orig;
		initSectionIndexer(appList);
	}

	// Sections
	private void initSectionIndexer(List<AppTCP> appListData) {
    	// Maps each first letter to the index of its first row; for example, titles apple, Beta
    	// and avocado give A→0 and B→1, with sections [A, B]. Every title needs at least one
    	// character for substring(0, 1). Sections follow String sort order, which matches row
    	// order only if the list is sorted by title.
    	alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < appListData.size(); i++) {
        	String s = appListData.get(i).sys_details.title.substring(0, 1).toUpperCase(Locale.getDefault());

            if (!alphaIndexer.containsKey(s))
                alphaIndexer.put(s, i);
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        // create a list from the set to sort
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
		// Returns the first row for the chosen letter; with sections [A, B] and A→0, B→1, section
		// index 1 returns row 1.
		return alphaIndexer.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	/**
	 * Rebuilds the sections from the given list, which may differ from the displayed one; the
	 * stored positions then refer to rows of that list.
	 */
	public void updateIndexer(List<AppTCP> listGroupData) {
		initSectionIndexer(listGroupData);
	}
	
}
