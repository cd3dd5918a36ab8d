package com.miveto.autostartandstay;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ListView;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment.GetInstalledApps;
import com.miveto.autostartandstay.utils.ReorderApps;
import com.miveto.autostartandstay.utils.listadapters.SearchAppsListAdapter;

/**
 * Rebuilds the search list from TVMainActivity.appList with a fresh adapter.
 */
class TVMainActivity$EnabledAppsFragment$GetInstalledApps$1 implements Runnable {
    final GetInstalledApps outer;

    TVMainActivity$EnabledAppsFragment$GetInstalledApps$1(GetInstalledApps getInstalledApps) {
        this.outer = getInstalledApps;
    }

    @SuppressLint({"NewApi"})
    public void run() {
        ListView listView_search = (ListView) this.outer.fragment.rootView.findViewById(R.id.listView_applist);
        // The ReorderApps result is discarded, so any ordering has to happen on appList itself.
        new ReorderApps<>(TVMainActivity.appList).sort(ReorderApps.AZ);
        TVMainActivity.appList_adapter = new SearchAppsListAdapter(this.outer.fragment.getActivity(), TVMainActivity.appList, this.outer.keepThumbnails);
        listView_search.setAdapter(TVMainActivity.appList_adapter);
        // Always-visible fast scroll is only set on API 19 and up. SuppressLint covers this call.
        if (Build.VERSION.SDK_INT >= 19) {
            listView_search.setFastScrollAlwaysVisible(true);
        }
    }
}
