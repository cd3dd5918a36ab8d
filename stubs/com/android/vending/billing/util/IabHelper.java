// Stands in for the in-app billing v3 sample helper (com.android.vending.billing.util.IabHelper): no store is
// reached; setup succeeds, the user owns nothing and every purchase flow ends unpaid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * What the store answers. This one: nothing is owned and no purchase completes.
	 * Package-private; nothing in the app replaces it.
	 */
	static class Store {
		Purchase owned(String sku) {
			return null;
		}

		Purchase buy(String sku, String developerPayload) {
			return null;
		}
	}

	static Store sStore = new Store();

	private Context mContext;
	private boolean mSetupDone;
	private boolean mDisposed;
	private boolean mDebugLog;

	/**
	 * The key is ignored here; the real helper uses it to verify purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (mDisposed)
			throw new IllegalStateException("IabHelper was disposed of.");
		mSetupDone = true;
		if (listener != null)
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		Inventory inv = new Inventory();
		if (moreSkus != null) {
			String appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
			for (String sku : moreSkus) {
				Purchase p = sStore.owned(sku);
				if (p != null)
					inv.addPurchase(p);
				if (querySkuDetails) {
					String amount = sku.substring(sku.lastIndexOf('.') + 1);
					// Listings are made from the last dot-separated part of the SKU, not fetched:
					// "2" gives "2.00" and "05" gives "0.5". The real helper reads titles and
					// prices from the store.
					amount = amount.startsWith("0") ? "0." + amount.substring(1) : amount + ".00";
					inv.addSkuDetails(new SkuDetails(sku, "Donation " + amount + " (" + appName + ")", "EUR " + amount));
				}
			}
		}
		if (listener != null)
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		Purchase p = sStore.buy(sku, extraData);
		// The result comes back at once. The real helper opens the store's purchase screen and
		// reports later through handleActivityResult.
		IabResult result = p != null
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
				: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service on this device: " + sku + " not bought");
		if (listener != null)
			listener.onIabPurchaseFinished(result, p);
	}

	/** No store activity is ever started, so no result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
		mContext = null;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}
}
