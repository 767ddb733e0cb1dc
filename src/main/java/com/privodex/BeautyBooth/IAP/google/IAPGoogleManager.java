/*
 * Drives Google Play in-app billing through IabHelper. setIapHelper starts setup and, if setup
 * succeeds, queries the inventory; that result updates IAPManager's order flags and DecoShopUtil's
 * group_order and isExpand lists. itemPurchaseClicked launches a purchase flow whose result comes
 * back to mainPurchaseFinishedListener, built in the constructor, which forwards the bought SKU to
 * the IAPPurchaseFinishDelegate. setIapHelper has to run before itemPurchaseClicked, and
 * removeIapHelper releases the helper afterward.
 */
package com.privodex.BeautyBooth.IAP.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_billing_util.IabHelper;
import com.privodex.BeautyBooth_billing_util.IabResult;
import com.privodex.BeautyBooth_billing_util.Inventory;
import com.privodex.BeautyBooth_billing_util.Purchase;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

import java.lang.ref.WeakReference;

public class IAPGoogleManager {
	public IAPPurchaseFinishDelegate purchaseFinishListener;
	public IabHelper mHelper;
	/**
	 * Guards against a second launch while itemPurchaseClicked is inside its launch call; it is
	 * reset as soon as that call returns, not when the purchase finishes.
	 */
	public boolean isPurchaseWorking = false;
	public IabHelper.OnIabPurchaseFinishedListener mainPurchaseFinishedListener;
	private final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
	public void setIapHelper(Context context) {
		mHelper = new IabHelper(context, BASE64_PUBLIC_KEY);
		IAPQueryFinishListener queryFinishListener = new IAPQueryFinishListener();
		queryFinishListener.setContextRef(context);

		// Setup is asynchronous; on a failed result the inventory is never queried and no flags
		// are updated.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {		
				if (result.isSuccess())
					mHelper.queryInventoryAsync(queryFinishListener);	
			}
		});
	}

	public class IAPQueryFinishListener implements IabHelper.QueryInventoryFinishedListener {
		/**
		 * Held weakly so this pending listener does not keep the context alive; get() may then
		 * return null, and checkPurchasedList does not read ctx.
		 */
		private WeakReference<Context> contextRef = null;
		
		public void setContextRef(Context context) {
			contextRef = new WeakReference<Context>(context);
		}
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				
			if (result.isFailure()) {
				return;
			} else {
				checkPurchasedList(contextRef.get(), inventory);
			}
		}
	}

	/**
	 * Rebuilds state from the full inventory, unlike the single-SKU Amazon path. Each owned FREE
	 * item only sets flags, and each non-FREE stamp item is either added (when owned or when
	 * upgrade_order is set) or removed.
	 */
	public void checkPurchasedList(Context ctx, Inventory inventory) {
		Purchase item = null;
		String data = null;

		item = inventory.getPurchase("FREE3");
		data = (item != null && verifyDeveloperPayload(item)) ? "true" : "false";
		if(data != null && data.equals("true")) {
			IAPManager.upgrade_order = true;
			IAPManager.eye_order = true;
			IAPManager.filter_order = true;
			IAPManager.border_order = true;
		}
		
		item = inventory.getPurchase("FREE5");
		data = (item != null && verifyDeveloperPayload(item)) ? "true" : "false";
		if(data != null && data.equals("true")) {
			IAPManager.eye_order = true;
		} 
		
		item = inventory.getPurchase("FREE4");
		data = (item != null && verifyDeveloperPayload(item)) ? "true" : "false";
		if(data != null && data.equals("true")) {
			IAPManager.filter_order = true;
		} 
		
		item = inventory.getPurchase("FREE6");
		data = (item != null && verifyDeveloperPayload(item)) ? "true" : "false";
		if(data != null && data.equals("true")) {
			IAPManager.border_order = true;
		}
		
		for(int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
			if(!Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")) {
				item = inventory.getPurchase(Billing_sub.INAPP_STAMP_ITEM[i]);
				data = (item != null && verifyDeveloperPayload(item)) ? "true" : "false";

				if(IAPManager.upgrade_order || data != null && data.equals("true")) {
					if(IAPManager.compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])) {
						DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[i]);
						if(BeautyBoothCommon.MAX_MEMORY <= 256) {
							DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "false");
						} else{
							DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "true");
						}
					}
				} else {
					// The index is read before removal so the isExpand entry at the same position
					// goes too. Example: group_order [A, B, C] with isExpand [true, false, true]
					// and B not owned gives position 1, leaving [A, C] and [true, true].
					int position = DecoShopUtil.group_order.indexOf(Billing_sub.INAPP_STAMP_ITEM[i]);
					DecoShopUtil.group_order.remove(Billing_sub.INAPP_STAMP_ITEM[i]);
					if(position != -1) {
						DecoShopUtil.isExpand.remove(position);
					}
				}
			}
		}
		IAPManager.checkPurchasedAllItemExceptUpgrade();
	}
	
	public boolean verifyDeveloperPayload(Purchase p) {
		
		String payload = p.getDeveloperPayload();
		Log.i("test", "payload : " + payload);

		// The payload is only logged; every purchase is accepted.
		return true;
	}
	
	public void itemPurchaseClicked(Activity activity, String item_sku){

		if(isPurchaseWorking == false){
			isPurchaseWorking = true;

			// When subscriptions are not supported, no purchase flow is launched and no toast is
			// shown.
			if (mHelper.subscriptionsSupported()) {
				try {
					String payload = "";

					// An empty developer payload is sent, and the purchase result arrives
					// asynchronously at mainPurchaseFinishedListener.
					mHelper.launchPurchaseFlow(activity, item_sku, IabHelper.ITEM_TYPE_INAPP, IAPManager.REQ_IAP_PURCHASE, mainPurchaseFinishedListener, payload);
				} catch (IllegalStateException e) {
					Toast.makeText(activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
				}

				isPurchaseWorking = false;
			}
		}
	}
	
	public void removeIapHelper(){
		if (mHelper != null) {
            mHelper.dispose();
            // Nulled so later calls see no helper; setIapHelper must run again before another
            // purchase.
            mHelper = null;
		}
	}
	
	public IAPGoogleManager(){
		mainPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				// Failed purchases return silently, so the delegate hears only about successful
				// ones.
				if (result.isFailure()) {
					return;
				} else {
					if (verifyDeveloperPayload(info)) {
						// purchaseFinishListener must be set via setGooglePurchaseFinishListener
						// before a purchase completes, since it is dereferenced here without a
						// check.
						purchaseFinishListener.purchaseFinish(info.getSku());
					}
				}
			}
		};
	}
	
	public void setGooglePurchaseFinishListener(IAPPurchaseFinishDelegate listener) {
		this.purchaseFinishListener = listener;
	}
}
