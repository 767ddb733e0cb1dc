/*
 * Sends TStore payment requests: setPlugIn must run before requestPayment, and a finished
 * payment's product ids come back mapped to their default ids through the delegate set with
 * setTstorePurchaseFinishListener. Errors show a short toast with the plugin's message.
 */
package com.privodex.BeautyBooth.IAP.tstore;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.tstore.iap.IapPlugin;

import java.util.List;

/**
 * TStore's payment side: requests the payment of a TStore product and reports a paid one with its
 * default id, as the other markets report theirs.
 */
public class IAPTstorePayment {
	
	private IapPlugin mPlugin;
	private Context context;
	private IAPPurchaseFinishDelegate purchaseFinishListener;
	
	public void setPlugIn(Activity activity) {
		// The application context is kept for the error toasts.
		context = activity.getApplicationContext();
		mPlugin = IapPlugin.getPlugin(activity);
	}
	
	public void removePlugIn() {
		mPlugin.exit();
		mPlugin = null;
	}
	
	public void requestPayment(String marketPid) {
		// marketPid must already be TStore's own id; only the answer is mapped back.
		mPlugin.sendPaymentRequest(IAPManager.TStoreAppId, marketPid, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(List<String> productIds) {
				for (String productId : productIds) {
					// Every product id in the answer is reported, one call each.
					purchaseFinishListener.purchaseFinish(Billing_sub.changeMarketPIDToDefaultPID(productId));
				}
			}
			
			@Override
			public void onError(String errorCode, String errorMessage) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void setTstorePurchaseFinishListener(IAPPurchaseFinishDelegate listener) {
		// Must be set before a payment answer arrives, since onResponse calls it directly.
		this.purchaseFinishListener = listener;
	}
}
