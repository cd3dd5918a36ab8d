package com.miveto.autostartandstay;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.miveto.autostartandstay.TVMainActivity.RemoteControlFragment;
import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.network.RCScanner;
import com.miveto.autostartandstay.utils.listadapters.RCAdapter;
import com.dd.processbutton.iml.ActionProcessButton;

import java.util.List;

/**
 * Receives scan results as a List of UDPMessage in msg.obj.
 */
class TVMainActivity$RemoteControlFragment$1 extends Handler {
    final RemoteControlFragment fragment;

    TVMainActivity$RemoteControlFragment$1(RemoteControlFragment remoteControlFragment) {
        this.fragment = remoteControlFragment;
    }

    public void handleMessage(Message msg) {
        // Results that arrive after the fragment is detached are dropped, since getActivity() and
        // rootView are then unusable.
        if (this.fragment.isAdded()) {
            List<UDPMessage> remoteApps = (List) msg.obj;
            // An empty result clears the list. The scan then retries until current_scan_retries
            // equals SCAN_RETRIES.
            if (remoteApps.size() == 0) {
                if (RemoteControlFragment.adapter != null) {
                    RemoteControlFragment.adapter.clearData();
                    RemoteControlFragment.adapter.notifyDataSetChanged();
                }
                // The counter rises after each empty result. It is reset to 0 on click, so an
                // empty scan makes SCAN_RETRIES further attempts before the button shows progress
                // -1.
                if (RemoteControlFragment.current_scan_retries == RemoteControlFragment.SCAN_RETRIES) {
                    ActionProcessButton button = (ActionProcessButton) this.fragment.rootView.findViewById(R.id.button_rc_scan);
                    button.setProgress(-1);
                    button.setEnabled(true);
                } else {
                    new RCScanner(TVMainActivity.mActivity, TVMainActivity.mWifi, RemoteControlFragment.mHandler_scan).start();
                }
                RemoteControlFragment.current_scan_retries++;
                return;
            }
            ActionProcessButton button2 = (ActionProcessButton) this.fragment.rootView.findViewById(R.id.button_rc_scan);
            button2.setProgress(100);
            button2.setEnabled(true);
            // Every non-empty result gets a new adapter, which replaces the previous list.
            RemoteControlFragment.adapter = new RCAdapter(this.fragment.getActivity(), remoteApps);
            ((ListView) this.fragment.rootView.findViewById(R.id.listView_remoteControl)).setAdapter(RemoteControlFragment.adapter);
        }
    }
}
