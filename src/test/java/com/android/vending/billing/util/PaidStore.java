package com.android.vending.billing.util;

/** Test-side store of the billing stand-in: owns every item and completes every purchase. */
public class PaidStore extends IabHelper.Store {
	public static void install() {
		IabHelper.sStore = new PaidStore();
	}

	public static void uninstall() {
		IabHelper.sStore = new IabHelper.Store();
	}

	@Override
	Purchase owned(String sku) {
		return new Purchase(sku, "");
	}

	@Override
	Purchase buy(String sku, String developerPayload) {
		return new Purchase(sku, developerPayload);
	}
}
