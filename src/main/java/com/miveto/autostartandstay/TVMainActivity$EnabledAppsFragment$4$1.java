package com.miveto.autostartandstay;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.containers.App;

import de.timroes.swipetodismiss.SwipeDismissList.Undoable;

/**
 * Undo entry for one dismissed app. Its database rows are deleted only when the undo is discarded.
 */
class TVMainActivity$EnabledAppsFragment$4$1 extends Undoable {
    final TVMainActivity$EnabledAppsFragment$4 outer;
    private final App deletedItem;

    TVMainActivity$EnabledAppsFragment$4$1(TVMainActivity$EnabledAppsFragment$4 dismissCallback, App app) {
        this.outer = dismissCallback;
        this.deletedItem = app;
    }

    public void undo() {
        // The rows were never deleted, so undoing only has to put the item back into the adapter.
        EnabledAppsFragment.adapter_enabled_apps.addOrUpdate(this.deletedItem);
    }

    public String getTitle() {
        return String.valueOf(this.deletedItem.sys_details.title) + " " + this.outer.fragment.getResources().getString(R.string.undo_message_removed);
    }

    public void discard() {
        // Both the app row and its broadcast receiver row are keyed by the same package name.
        TVMainActivity.db.deleteApp(this.deletedItem.sys_details.packageName);
        TVMainActivity.db.deleteBrcstRcvr(this.deletedItem.sys_details.packageName);
    }
}
