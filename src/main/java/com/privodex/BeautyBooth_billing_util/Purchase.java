package com.privodex.BeautyBooth_billing_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data that the billing service gives as JSON.
 */
public class Purchase {
	private String mSku;
	private String mDeveloperPayload;
	
	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}
	
	public String getSku() {
		return mSku;
	}
	
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
