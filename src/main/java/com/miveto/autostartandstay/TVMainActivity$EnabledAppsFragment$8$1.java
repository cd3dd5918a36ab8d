package com.miveto.autostartandstay;

import com.miveto.autostartandstay.utils.SnPServiceHandler;

/**
 * Runs on the main looper 200 ms after the stopping dialog was shown.
 */
class TVMainActivity$EnabledAppsFragment$8$1 implements Runnable {
    final TVMainActivity$EnabledAppsFragment$8 outer;

    TVMainActivity$EnabledAppsFragment$8$1(TVMainActivity$EnabledAppsFragment$8 clickListener) {
        this.outer = clickListener;
    }

    public void run() {
        SnPServiceHandler.getInstance().stopSnPService(this.outer.fragment.getActivity(), true);
    }
}
