package com.miveto.autostartandstay;

import android.widget.ListView;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.containers.App;

import de.timroes.swipetodismiss.SwipeDismissList.OnDismissCallback;
import de.timroes.swipetodismiss.SwipeDismissList.Undoable;

/**
 * Handles a swipe dismiss. The item leaves the adapter at once, and the database deletion is
 * deferred to the returned Undoable.
 */
class TVMainActivity$EnabledAppsFragment$4 implements OnDismissCallback {
    final EnabledAppsFragment fragment;

    TVMainActivity$EnabledAppsFragment$4(EnabledAppsFragment enabledAppsFragment) {
        this.fragment = enabledAppsFragment;
    }

    public Undoable onDismiss(ListView listView, int itemPosition, int listPosition) {
        // itemPosition is used as a group index into the expandable adapter.
        App deletedItem = (App) EnabledAppsFragment.adapter_enabled_apps.getGroup(itemPosition);
        EnabledAppsFragment.adapter_enabled_apps.remove(deletedItem);
        return new TVMainActivity$EnabledAppsFragment$4$1(this, deletedItem);
    }
}
