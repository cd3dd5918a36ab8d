/*
 * Asks a fresh in-app billing handler whether the user owns a donation and turns its answer into
 * one of three listener calls. The handler is registered with an inventory listener, started with
 * onCreate, and torn down with onDestroy inside whichever callback it reports through.
 */
package com.miveto.autostartandstay.common.billing;

import android.app.Activity;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Inventory;
import com.miveto.autostartandstay.billing.IabHandler;

import java.util.ArrayList;

/**
 * Tells whether the user has donated, through the app's in-app billing handler (IabHandler).
 */
public class AppDonate {

    public interface DonationStatusListener {
        void onHasDonated();

        void onHasNotDonated();

        /**
         * checkDonationStatus passes only the billing-unavailable code here, whatever made the
         * inventory query fail.
         */
        void onFailure(int resultCode);
    }

    private final Activity mActivity;

    public AppDonate(Activity activity) {
        mActivity = activity;
    }

    /** Queries the owned donations; the listener hears the answer once, then billing is closed. */
    public void checkDonationStatus(final DonationStatusListener listener) {
        // A new handler per check, so a listener that starts another check gets its own handler.
        final IabHandler iabHandler = new IabHandler(mActivity);
        iabHandler.registerQuerryInvetoryListener(new IabHandler.QuerryInvetoryListener() {
            @Override
            public void onFailure() {
                iabHandler.onDestroy();
                listener.onFailure(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            }

            @Override
            public void onHasDonated(boolean has_donated, ArrayList<String> sKUList, Inventory inv) {
                // Destroyed before the listener is told, so billing is released even if the
                // listener throws.
                iabHandler.onDestroy();
                if (has_donated)
                    listener.onHasDonated();
                else
                    listener.onHasNotDonated();
            }
        });
        iabHandler.onCreate();
    }
}
