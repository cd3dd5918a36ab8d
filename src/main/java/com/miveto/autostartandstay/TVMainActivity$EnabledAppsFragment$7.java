package com.miveto.autostartandstay;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment.ADD_NEW_ITEM_SCREEN_TYPE;

/**
 * Long click opens the add-item layer on the advanced search screen.
 */
class TVMainActivity$EnabledAppsFragment$7 implements OnLongClickListener {
    final EnabledAppsFragment fragment;

    TVMainActivity$EnabledAppsFragment$7(EnabledAppsFragment enabledAppsFragment) {
        this.fragment = enabledAppsFragment;
    }

    public boolean onLongClick(View v) {
        if (!EnabledAppsFragment.mSlidingLayer.isOpened()) {
            EnabledAppsFragment.mSlidingLayer.openLayer(true);
            this.fragment.showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE.ADVANCED_SEARCH);
        }
        // Returning false leaves the event unconsumed, so the click listener may still run on
        // release. Its isOpened guard then skips it.
        return false;
    }
}
