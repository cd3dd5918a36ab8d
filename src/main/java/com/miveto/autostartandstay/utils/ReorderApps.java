/*
 * Sorts a caller's list in place by title, lower-cased in the default locale, for lists of App or
 * of AppTCP items. The constructor keeps the list by reference, so sorting reorders the caller's
 * own list, and the sort holds that list's monitor so other code synchronizing on the same list
 * waits.
 */
package com.miveto.autostartandstay.utils;

import android.util.Log;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppTCP;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ReorderApps<T> {

	static final String TAG = ReorderApps.class.getName();
	public static String AZ = "AZ";
	private List<T> appList;

	public ReorderApps(List<T> appList) {
		synchronized (appList) {
			this.appList = appList;
		}
	}

	public void sort(String type) {
		// Only the "AZ" type sorts; any other string leaves the list unchanged, and a null type
		// throws a NullPointerException.
		if (type.equals(AZ)) {
			synchronized (appList) {
				Collections.sort(appList,new Comparator<T>() {
					@Override
					public int compare(T object1, T object2) {
						String app_title1, app_title2;
						// Pairs with a null element, a null title, mixed App and AppTCP items or
						// unknown types compare as equal (0); Collections.sort is stable, so such
						// items keep their relative order. Mixed or unknown types also log an
						// error.
						int r = 0;
						if(object1 != null && object2 != null) {
							if(object1 instanceof App && object2 instanceof App) {
								app_title1 = ((App) object1).sys_details.title;
								app_title2 = ((App) object2).sys_details.title;
								if (app_title1 != null && app_title2 != null) {
									try {
										r = app_title1.toLowerCase(Locale.getDefault()).compareTo(app_title2.toLowerCase(Locale.getDefault()));
									} catch (NullPointerException e) {
										r = 0;
									}
								}
							}
							else if(object1 instanceof AppTCP && object2 instanceof AppTCP) {
								app_title1 = ((AppTCP) object1).sys_details.title;
								app_title2 = ((AppTCP) object2).sys_details.title;
								if (app_title1 != null && app_title2 != null) {
									try {
										r = app_title1.toLowerCase(Locale.getDefault()).compareTo(app_title2.toLowerCase(Locale.getDefault()));
									} catch (NullPointerException e) {
										r = 0;
									}
								}
							}
							else {
								Log.e(TAG, "Critical Error! Unknown Object!");
							}
						}
						return r;
					}
				});
			}
		}
	}

}
