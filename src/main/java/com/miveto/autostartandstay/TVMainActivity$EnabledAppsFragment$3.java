package com.miveto.autostartandstay;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;

/**
 * Resets hintStatus to 7 so all hint steps run again. It does not write to the database, so the
 * stored value stays as it was.
 */
class TVMainActivity$EnabledAppsFragment$3 implements OnClickListener {
    final EnabledAppsFragment fragment;
    private final RelativeLayout hintLayout2;

    TVMainActivity$EnabledAppsFragment$3(EnabledAppsFragment enabledAppsFragment, RelativeLayout relativeLayout) {
        this.fragment = enabledAppsFragment;
        this.hintLayout2 = relativeLayout;
    }

    public void onClick(View v) {
        EnabledAppsFragment.hintStatus = 7;
        this.hintLayout2.setVisibility(View.GONE);
    }
}
