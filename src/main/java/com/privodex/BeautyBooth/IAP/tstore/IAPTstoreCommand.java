/*
 * Restores TStore purchases: setPlugIn gets the plugin for the activity and asks for the products
 * already bought under IAPManager.TStoreAppId, then hands each, turned into its default id, to
 * IAPManager's purchase delegate. removePlugIn closes the plugin and must follow setPlugIn.
 */
package com.privodex.BeautyBooth.IAP.tstore;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.tstore.iap.IapPlugin;

import java.util.List;

/**
 * TStore's command side: on setPlugIn it asks for the items already bought under
 * IAPManager.TStoreAppId and applies each as a finished purchase.
 */
public class IAPTstoreCommand {
	
	private IapPlugin mPlugin;
	
	public void setPlugIn(Activity activity) {
		final Context context = activity.getApplicationContext();
		mPlugin = IapPlugin.getPlugin(activity);
		mPlugin.sendCommandRequest(IAPManager.TStoreAppId, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(List<String> productIds) {
				for (String productId : productIds) {
					// Each product goes through the same delegate as a new purchase, so restoring
					// repeats no separate logic.
					IAPManager.purchaseFinishListener.purchaseFinish(Billing_sub.changeMarketPIDToDefaultPID(productId));
				}
				// Runs once after the whole list, even when it is empty.
				IAPManager.checkPurchasedAllItemExceptUpgrade();
			}
			
			@Override
			public void onError(String errorCode, String errorMessage) {
				// The application context is used so the toast does not hold the activity.
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void removePlugIn() {
		mPlugin.exit();
		mPlugin = null;
	}
}
