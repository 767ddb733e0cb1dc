/*
 * STAND-IN for part of Amazon's in-app purchasing SDK, which no registry serves: see PurchasingManager.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.os.Handler;

public abstract class BasePurchasingObserver {
	/** Responses arrive on the main looper. */
	final Handler handler;
	
	public BasePurchasingObserver(Context context) {
		handler = new Handler(context.getMainLooper());
	}
	
	public abstract void onGetUserIdResponse(GetUserIdResponse response);
	
	public abstract void onItemDataResponse(ItemDataResponse response);
	
	public abstract void onPurchaseResponse(PurchaseResponse response);
	
	public abstract void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);
}
