/*
 * STAND-IN for part of Amazon's in-app purchasing SDK, which no registry serves: see PurchasingManager.
 */
package com.amazon.inapp.purchasing;

public class Item {
	private final String sku;
	
	public Item(String sku) {
		this.sku = sku;
	}
	
	@Override
	public String toString() {
		return "Item(" + sku + ")";
	}
}
