/*
 * Shows a searchable, letter-indexed list of App entries; each row shows the app's title and
 * package name, and its icon only when keepThumbnails is set. A tap looks the app up through
 * DatabaseHandler by package name and opens AppDetailsActivity with the stored record if one
 * exists, or else with the listed App. AppFilter narrows appList by title prefix, and
 * publishResults swaps in the result and rebuilds the section index; resetData goes back to
 * appList_orig. The SectionIndexer methods rely on initSectionIndexer having run first.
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
import com.miveto.autostartandstay.TVMainActivity;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchAppsListAdapter extends BaseAdapter implements Filterable, SectionIndexer {

	private Activity activity;
	private List<App> appList_orig;
	private List<App> appList;
	private String[] sections;
	private HashMap<String, Integer> alphaIndexer;
	private Filter appFilter;
	/**
	 * When false, getView never sets the icon, so a recycled row keeps whatever drawable the
	 * layout or an earlier bind left there.
	 */
	boolean keepThumbnails = false;
 
	public SearchAppsListAdapter(Activity activity, List<App> appList, boolean keepThumbnails) {
		this.activity = activity;
		this.appList = appList;
		// Both references start as one list object until a filter publishes a new list.
		this.appList_orig = appList;
		this.keepThumbnails = keepThumbnails;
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
	public View getView(int position, View convertView, ViewGroup parent) {
 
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
 
		// Check if app_list is still not generated
		if(appList == null || !appList.isEmpty()) {
			// getting app data for the row
			final App app = appList.get(position);

			if(keepThumbnails)
				app_thumbn.setImageDrawable(HelperFunctions.getInstance().getAppIcon(activity, app.sys_details.packageName));
			app_title.setText(app.sys_details.title);
			app_info.setText(app.sys_details.packageName);

			// Activity click handling
			listItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DatabaseHandler db = new DatabaseHandler(activity);
					// Looks up a saved record by package name; if one is found, its title is
					// replaced with the listed title, so the details screen shows the same title
					// as the row.
					App app_db = db.getApp(app.sys_details.packageName);
					Intent myIntent = new Intent(activity, AppDetailsActivity.class);
					if(app_db != null) {
						app_db.sys_details.title = app.sys_details.title;
						myIntent.putExtra("app", app_db);
					} else
						myIntent.putExtra("app", app);
					// This list sends app_type 1, where the remote app list sends 2.
					myIntent.putExtra("app_type", 1);
					activity.startActivityForResult(myIntent, TVMainActivity.REQUEST_APP_DETAILS);
					// A new handler is opened on each tap and closed once the chosen App has been
					// put into the intent.
					db.close();
				}
			});

			listItemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		
		return convertView;
	}
	
	// ********** ****************** ********** //
	// ********** Implement Filterable ********** //
	// ********** ****************** ********** //
	private class AppFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty query returns the displayed list unchanged; for example, searching
			// ch and then clearing the text keeps only the ch rows until resetData runs.
			if (constraint == null || constraint.length() == 0) {
				results.values = appList;
				results.count = appList.size();
				return results;
			} else {
				List<App> newAppList = new ArrayList<App>();

				// Reads appList itself, which already holds the last result, so typing c and then
				// ch searches only the rows that matched c.
				for (App a : appList) {
					// Case is ignored by upper-casing both sides in the default locale, so mail
					// matches Mail and MAILBOX.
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
			// Runs on the UI thread. Both branches store a List<App>, so the cast holds. Sections
			// are rebuilt here, with the list, not on the filter's worker thread.
			appList = (List<App>) results.values;
			initSectionIndexer(appList);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Filter getFilter() {
		// Created on first request and reused after that.
		if (appFilter == null)
			appFilter = new AppFilter();
		return appFilter;
	}
	
	public void resetData() {
		// Restores the full list and its sections without notifying, so the view refreshes only
		// when the caller asks for it.
		appList = appList_orig;
		initSectionIndexer(appList);
	}

	// Sections
	private void initSectionIndexer(List<App> appListData) {
    	// Keeps the first row index per first letter; for example, titles Zoom, zebra and Mail
    	// give Z→0 and M→2, with sections [M, Z] after sorting. An empty title fails at
    	// substring(0, 1).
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
		// With sections [M, Z] and M→2, Z→0, section index 0 returns row 2.
		return alphaIndexer.get(sections[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	/**
	 * Rebuilds the sections from the given list; the positions then index into that list, not
	 * necessarily the one displayed.
	 */
	public void updateIndexer(List<App> listGroupData) {
		initSectionIndexer(listGroupData);
	}
	
}
