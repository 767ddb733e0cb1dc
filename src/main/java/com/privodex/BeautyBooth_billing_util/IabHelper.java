package com.privodex.BeautyBooth_billing_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * The app's helper between it and Google Play's in-app billing service: setup, the query of the
 * owned purchases, and the purchase screen, whose result comes back through handleActivityResult.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	
	private static final int API_VERSION = 3;
	
	private Context mContext;
	/**
	 * The app's public key from Google Play. verifyDeveloperPayload is the app's own check.
	 */
	private String mSignatureBase64;
	private InAppBillingService mService;
	private boolean mSubscriptionsSupported = false;
	
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}
	
	/**
	 * Connects to the billing service and reports whether it supports in-app billing.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		mService = new InAppBillingService();
		String packageName = mContext.getPackageName();
		int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
		mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
		listener.onIabSetupFinished(new IabResult(response));
	}
	
	public boolean subscriptionsSupported() {
		return mSubscriptionsSupported;
	}
	
	/**
	 * Fetches the owned in-app purchases off the UI thread and reports them on it.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final InAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new AsyncTask<Void, Void, Inventory>() {
			private int response = BILLING_RESPONSE_RESULT_OK;
			
			@Override
			protected Inventory doInBackground(Void... params) {
				Inventory inventory = new Inventory();
				try {
					for (String purchaseData : service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP)) {
						inventory.addPurchase(new Purchase(purchaseData));
					}
				} catch (JSONException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				return inventory;
			}
			
			@Override
			protected void onPostExecute(Inventory inventory) {
				listener.onQueryInventoryFinished(new IabResult(response), inventory);
			}
		}.execute();
	}
	
	/**
	 * Starts Google Play's purchase screen for a result under requestCode. Throws
	 * IllegalStateException before setup or after dispose.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			throw new IllegalStateException("IabHelper is not set up.");
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData), requestCode);
	}
	
	/**
	 * Returns false for a result that is not the purchase screen's. Otherwise reads the response
	 * code and the purchase data into an IabResult and a Purchase for the purchase listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		
		int response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		if (resultCode == Activity.RESULT_OK && data != null) {
			response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		}
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
			} catch (JSONException e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response), purchase);
		return true;
	}
	
	/**
	 * Lets go of the billing service.
	 */
	public void dispose() {
		mService = null;
		mPurchaseListener = null;
	}
	
	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
	
	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
