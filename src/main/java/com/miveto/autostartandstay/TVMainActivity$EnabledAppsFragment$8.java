package com.miveto.autostartandstay;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.utils.SnPServiceHandler;

/**
 * Toggles the service. If either service is running it stops them, otherwise it starts one.
 */
class TVMainActivity$EnabledAppsFragment$8 implements OnClickListener {
    final EnabledAppsFragment fragment;

    TVMainActivity$EnabledAppsFragment$8(EnabledAppsFragment enabledAppsFragment) {
        this.fragment = enabledAppsFragment;
    }

    public void onClick(View v) {
        if (SnPServiceHandler.getInstance().isSnPServiceRunning() || SnPServiceHandler.getInstance().isUserIntentListenerServiceRunning()) {
            TVMainActivity.progressDialog = new ProgressDialog(this.fragment.getActivity());
            TVMainActivity.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.progress_stopping_service));
            // The dialog cannot be cancelled by the user, so only code can close it.
            TVMainActivity.progressDialog.setCancelable(false);
            TVMainActivity.progressDialog.show();
            // The stop call is posted 200 ms later on the main looper instead of running inside
            // the click.
            new Handler(this.fragment.getActivity().getMainLooper()).postDelayed(new TVMainActivity$EnabledAppsFragment$8$1(this), 200);
            // Returning here keeps a stop click from also starting the service.
            return;
        }
        SnPServiceHandler.getInstance().startSnPService(this.fragment.getActivity());
    }
}
