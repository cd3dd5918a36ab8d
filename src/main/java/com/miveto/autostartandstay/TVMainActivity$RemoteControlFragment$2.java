package com.miveto.autostartandstay;

import android.view.View;
import android.view.View.OnClickListener;

import com.miveto.autostartandstay.TVMainActivity.RemoteControlFragment;
import com.miveto.autostartandstay.network.RCScanner;
import com.dd.processbutton.iml.ActionProcessButton;

/**
 * Starts a new remote scan. The button stays disabled until the handler re-enables it.
 */
class TVMainActivity$RemoteControlFragment$2 implements OnClickListener {
    final RemoteControlFragment fragment;
    private final ActionProcessButton button;

    TVMainActivity$RemoteControlFragment$2(RemoteControlFragment remoteControlFragment, ActionProcessButton actionProcessButton) {
        this.fragment = remoteControlFragment;
        this.button = actionProcessButton;
    }

    public void onClick(View v) {
        this.button.setEnabled(false);
        this.button.setProgress(50);
        new RCScanner(TVMainActivity.mActivity, TVMainActivity.mWifi, RemoteControlFragment.mHandler_scan).start();
        // Resetting the counter gives each click a full set of retries.
        RemoteControlFragment.current_scan_retries = 0;
    }
}
