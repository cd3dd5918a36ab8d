package com.miveto.autostartandstay;

import android.view.View;
import android.view.View.OnClickListener;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment.ADD_NEW_ITEM_SCREEN_TYPE;

/**
 * Opens the add-item layer on the default screen. When the layer is already open it does nothing,
 * so the current screen is kept.
 */
class TVMainActivity$EnabledAppsFragment$6 implements OnClickListener {
    final EnabledAppsFragment fragment;

    TVMainActivity$EnabledAppsFragment$6(EnabledAppsFragment enabledAppsFragment) {
        this.fragment = enabledAppsFragment;
    }

    public void onClick(View v) {
        if (!EnabledAppsFragment.mSlidingLayer.isOpened()) {
            EnabledAppsFragment.mSlidingLayer.openLayer(true);
            this.fragment.showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE.DEFAULT);
        }
    }
}
