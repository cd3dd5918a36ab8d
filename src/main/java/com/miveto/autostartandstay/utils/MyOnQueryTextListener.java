/*
 * Turns each change of the search text into a filter pass on the attached adapter; with no adapter
 * set, changes only update the stored length. Both callbacks return false, leaving the SearchView
 * its default handling.
 */
package com.miveto.autostartandstay.utils;

import androidx.appcompat.widget.SearchView;

import com.miveto.autostartandstay.utils.listadapters.ExpandableListAdapter;

public class MyOnQueryTextListener implements SearchView.OnQueryTextListener {

	private ExpandableListAdapter mAdapter;
	/**
	 * Length of the previous query text, compared on each change to tell a widened search from a
	 * narrowed one.
	 */
	private int string_size_before = 0;

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (mAdapter != null) {
			// A shorter text widens the search again, so filter from the unfiltered list.
			if (newText.length() < string_size_before) {
				mAdapter.resetData();
			}
			mAdapter.getFilter().filter(newText);
		}
		string_size_before = newText.length();
		return false;
	}

	public ExpandableListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ExpandableListAdapter expandableListAdapter) {
		mAdapter = expandableListAdapter;
	}
}
