package com.miveto.autostartandstay;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;

/**
 * Hides the second hint and stores the current hintStatus under "hint_andsy_apps".
 */
class TVMainActivity$EnabledAppsFragment$2 implements OnClickListener {
    final EnabledAppsFragment fragment;
    private final RelativeLayout hintLayout2;

    TVMainActivity$EnabledAppsFragment$2(EnabledAppsFragment enabledAppsFragment, RelativeLayout relativeLayout) {
        this.fragment = enabledAppsFragment;
        this.hintLayout2 = relativeLayout;
    }

    public void onClick(View v) {
        this.hintLayout2.setVisibility(View.GONE);
        // By this point the click sequence has normally brought hintStatus down to 0.
        TVMainActivity.db.updateHintStatus("hint_andsy_apps", EnabledAppsFragment.hintStatus);
    }
}
