/*
 * The callbacks through which AppPurchasingObserver reports each answer of Amazon's purchasing
 * SDK, one for each success, partial success and failure case.
 */
package com.privodex.BeautyBooth.IAP.amazon;

import com.amazon.inapp.purchasing.Item;

import java.util.Map;
import java.util.Set;

/**
 * What AppPurchasingObserver makes of each response of Amazon's purchasing SDK.
 */
public interface AppPurchasingObserverListener {
	
	/**
	 * mustRefreshDisplay is true when the user differs from the one stored before, the first user
	 * included.
	 */
	public void onGetUserIdResponseSuccessful(String userId, boolean mustRefreshDisplay);
	
	public void onGetUserIdResponseFailed(String requestId);
	
	/**
	 * For the same response this comes before onItemDataResponseSuccessful.
	 */
	public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> skus);
	
	public void onItemDataResponseSuccessful(Map<String, Item> items);
	
	public void onItemDataResponseFailed(String requestId);
	
	public void onPurchaseResponseSuccess(String userId, String sku, String purchaseToken);
	
	/**
	 * For this and the two failures below, the request's stored data is already removed when they
	 * run.
	 */
	public void onPurchaseResponseAlreadyEntitled(String userId, String sku);
	
	public void onPurchaseResponseInvalidSKU(String userId, String sku);
	
	public void onPurchaseResponseFailed(String requestId, String sku);
	
	/**
	 * Called once for each receipt, before any revoked sku of the same response.
	 */
	public void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken);
	
	public void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String revokedSku);
	
	public void onPurchaseUpdatesResponseFailed(String requestId);
}
