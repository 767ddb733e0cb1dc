package com.privodex.BeautyBooth.IAP.samsung.sub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase in the user's Samsung IAP inbox, read from the JSON that the IAP service gives.
 */
public class InBoxVO {
	private String mItemId;
	
	public InBoxVO(String jsonString) {
		try {
			mItemId = new JSONObject(jsonString).optString("mItemId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getItemId() {
		return mItemId;
	}
}
