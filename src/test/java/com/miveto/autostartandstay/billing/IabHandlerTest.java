/*
 * Checks IabHandler's donation flow against PaidStore, installed before the handler is built on a
 * bare Activity and uninstalled after each test. Each listener callback appends a tagged entry to
 * calls, so a paid purchase must yield exactly one success and no failure.
 */
package com.miveto.autostartandstay.billing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.vending.billing.util.PaidStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabHandlerTest {

	private final StringBuilder calls = new StringBuilder();

	@After
	public void tearDown() {
		PaidStore.uninstall();
	}

	private void donate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IabHandler handler = new IabHandler(activity);
		handler.registerPurchaseListener(new IabHandler.PurchaseListener() {
			@Override
			public void onFailure() {
				calls.append("failure;");
			}

			@Override
			public void onSuccess() {
				calls.append("success;");
			}
		});
		handler.onCreate();
		handler.donate(IabHandler.SKU_DONATION_2);
	}

	@Test
	public void paidPurchaseReportsOnlySuccess() {
		PaidStore.install();
		donate();
		assertEquals("success;", calls.toString());
	}
}
