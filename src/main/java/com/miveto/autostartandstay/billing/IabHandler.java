package com.miveto.autostartandstay.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class IabHandler
{
	Activity mActivity;
	public static final int RC_REQUEST = 10101;

	private ArrayList<String>		mSKUList;
	private HashMap<String, Boolean>	mIsProduct;
	final static String SKU_DONATION_099	= "andsy.iap.ma.donation.099";
	final static String SKU_DONATION_2 	= "andsy.iap.ma.donation.2";
	final static String SKU_DONATION_5 	= "andsy.iap.ma.donation.5";
	
	public static final String	KEY_HAS_DONATED	= "key_iab_has_donated";				// The has donated key for shared preferences
	
	IabHelper					mHelper;

	public interface QuerryInvetoryListener
	{
		public void onFailure();

		public void onHasDonated(boolean has_donated, ArrayList<String> sKUList, Inventory inv);		// If not, send the sku list - null otherwise
	}

	public interface PurchaseListener
	{
		public void onFailure();

		public void onSuccess();
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener	mGotInventoryListener	= new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if (mHelper == null)
			{
				if (mQuerryInvetoryListener != null)
					mQuerryInvetoryListener.onFailure();
				return;
			}

			if (result.isFailure())
			{
				showErrorDialog("Failed to query inventory: " + result);
				if (mQuerryInvetoryListener != null)
				{
					mQuerryInvetoryListener.onFailure();
					return;
				}
			}
			else
			{
				boolean	has_donated = false;
				for (String sku : mSKUList)
				{
					Purchase	premiumPurchase = inventory.getPurchase(sku);
					boolean	cur_has_donated = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

					mIsProduct.put(sku, cur_has_donated);
					if (!has_donated && cur_has_donated)
						has_donated = true;
				}
				if (has_donated)
				{
					if (mQuerryInvetoryListener != null)
						mQuerryInvetoryListener.onHasDonated(true, null, null);
				}
				else
				{
					if (mQuerryInvetoryListener != null)
						mQuerryInvetoryListener.onHasDonated(false, mSKUList, inventory);
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener	mPurchaseFinishedListener	= new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (mHelper == null)
			{
				if (mPurchaseListener != null)
					mPurchaseListener.onFailure();
				return;
			}

			if (result.isFailure())
			{
				showErrorDialog("Error purchasing: " + result);
				if (mPurchaseListener != null)
				{
					mPurchaseListener.onFailure();
					return;
				}
			}
			else
			{
				if (!verifyDeveloperPayload(purchase))
				{
					showErrorDialog("Error purchasing. Authenticity verification failed.");
					if (mPurchaseListener != null)
					{
						mPurchaseListener.onFailure();
						return;
					}
				}
				else
				{
					for (String sku : mSKUList)
						if (purchase.getSku().equals(sku))
						{
							if (mPurchaseListener != null)
								mPurchaseListener.onSuccess();
						}

					return;
				}

			}
		}
	};

	QuerryInvetoryListener	mQuerryInvetoryListener;
	PurchaseListener		mPurchaseListener;

	public IabHandler(Activity _activity)
	{
		mActivity = _activity;
		mSKUList = new ArrayList<String>();
		mIsProduct = new HashMap<String, Boolean>();
		createSKUList();
	}

	private void createSKUList()
	{
		mSKUList.add(SKU_DONATION_099);
		mSKUList.add(SKU_DONATION_2);
		mSKUList.add(SKU_DONATION_5);
	}

	/**
	 * Registers the listener that is called when querying the inventory is
	 * finished
	 * 
	 * @param listener
	 *            A QuerryInvetoryListener object
	 */
	public void registerQuerryInvetoryListener(QuerryInvetoryListener listener)
	{
		mQuerryInvetoryListener = listener;
	}

	/**
	 * Registers the listener that is called when purchasing is finished
	 * 
	 * @param listener
	 *            A PurchaseListener object
	 */
	public void registerPurchaseListener(PurchaseListener listener)
	{
		mPurchaseListener = listener;
	}

	/**
	 * Do it on onCreate..
	 */
	public void onCreate()
	{
		// The app's base64 encoded public key for in-app billing
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

		// Disable debug logging
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess())
				{
					// Oh noes, there was a problem.
					showErrorDialog("Problem setting up in-app billing: " + result);
					if (mQuerryInvetoryListener != null)
						mQuerryInvetoryListener.onFailure();
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
				{
					if (mQuerryInvetoryListener != null)
						mQuerryInvetoryListener.onFailure();
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync(true, mSKUList, mGotInventoryListener);
			}
		});
	}

	/** Reads the developer payload of a purchase; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p)
	{
		String payload = p.getDeveloperPayload();

		return true;
	}

	public void donate(String sku)
	{
		String payload = "";
		mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	// Errors are not shown to the user
	void showErrorDialog(String msg)
	{
	}

	public void onDestroy()
	{
		// very important:
		if (mHelper != null)
			mHelper.dispose();

		mHelper = null;
	}

	public ArrayList<String> getInventoryProductDetails(ArrayList<String> SKUList, Inventory inv)
	{
		ArrayList<String> productDetails = new ArrayList<String>();
		
		for (String sku : SKUList)
		{
			SkuDetails skuDetails = inv.getSkuDetails(sku);
			String title = skuDetails.getTitle().replace("(Autostart and StaY!)", "");
			String donation = title.substring(0, title.indexOf(' '));
			title = title.replace(donation, "");
			String prDet = title + " (" + skuDetails.getPrice() + ")";
			productDetails.add(prDet);
		}

		return productDetails;
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
