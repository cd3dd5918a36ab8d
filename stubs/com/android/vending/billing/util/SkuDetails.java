// Stands in for the in-app billing v3 sample helper's SkuDetails (com.android.vending.billing.util).
package com.android.vending.billing.util;

/** Store listing of one item: title (with the app's name in brackets, as the store gives it) and price. */
public class SkuDetails {
	private final String mSku;
	private final String mTitle;
	private final String mPrice;

	SkuDetails(String sku, String title, String price) {
		mSku = sku;
		mTitle = title;
		mPrice = price;
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}
}
