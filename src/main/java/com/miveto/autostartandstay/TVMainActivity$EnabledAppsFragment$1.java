package com.miveto.autostartandstay;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;

/**
 * Walks the first hint through its steps. Each click clears the lowest set bit of hintStatus, so
 * from 7 it goes 7 → 6 → 4 → 0.
 */
class TVMainActivity$EnabledAppsFragment$1 implements OnClickListener {
    final EnabledAppsFragment fragment;
    private final RelativeLayout hintLayout;
    private final RelativeLayout hintLayout2;
    private final TextView hintTv;

    TVMainActivity$EnabledAppsFragment$1(EnabledAppsFragment enabledAppsFragment, TextView textView, RelativeLayout relativeLayout, RelativeLayout relativeLayout2) {
        this.fragment = enabledAppsFragment;
        this.hintTv = textView;
        this.hintLayout = relativeLayout;
        this.hintLayout2 = relativeLayout2;
    }

    public void onClick(View v) {
        // Odd values show hint 1 and clear bit 1. Values 2 and 6 show hint 2. Value 4 swaps to the
        // second hint layout. Zero or any other value does nothing.
        if (EnabledAppsFragment.hintStatus == 1 || EnabledAppsFragment.hintStatus == 3 || EnabledAppsFragment.hintStatus == 5 || EnabledAppsFragment.hintStatus == 7) {
            this.hintTv.setText(Html.fromHtml(String.format(this.fragment.getResources().getString(R.string.textView_enabled_apps_hint_1))));
            EnabledAppsFragment.hintStatus -= 1;
        } else if (EnabledAppsFragment.hintStatus == 2 || EnabledAppsFragment.hintStatus == 6) {
            this.hintTv.setText(Html.fromHtml(String.format(String.format(this.fragment.getResources().getString(R.string.textView_enabled_apps_hint_2)))));
            EnabledAppsFragment.hintStatus -= 2;
        } else if (EnabledAppsFragment.hintStatus == 4) {
            this.hintLayout.setVisibility(View.GONE);
            this.hintLayout2.setVisibility(View.VISIBLE);
            EnabledAppsFragment.hintStatus -= 4;
        }
    }
}
