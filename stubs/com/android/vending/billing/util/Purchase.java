// Stands in for the in-app billing v3 sample helper's Purchase (com.android.vending.billing.util).
package com.android.vending.billing.util;

/** One owned item: its SKU and the developer payload it was bought with. */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
