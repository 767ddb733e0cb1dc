package com.privodex.BeautyBooth.IAP.samsung.sub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment screen's result (its RESULT_OBJECT): the bought item and the purchase id to verify.
 */
public class PurchaseVO extends InBoxVO {
	private String mPurchaseId;
	
	public PurchaseVO(String jsonString) {
		super(jsonString);
		try {
			mPurchaseId = new JSONObject(jsonString).optString("mPurchaseId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getPurchaseId() {
		return mPurchaseId;
	}
}
