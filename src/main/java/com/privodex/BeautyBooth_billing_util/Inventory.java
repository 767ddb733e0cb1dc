package com.privodex.BeautyBooth_billing_util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the account owns, by sku.
 */
public class Inventory {
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
	
	/**
	 * Returns null when sku is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
	
	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
