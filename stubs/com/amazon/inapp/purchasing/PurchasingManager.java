/*
 * STAND-IN for Amazon's in-app purchasing SDK and store, which no registry serves and which can't
 * be had here. It answers the registered observer on the main looper from its own state: one user
 * id; item data for every sku that it is asked about; a purchase of a sku that it was never asked
 * about is an invalid sku, of an owned one already entitled, and any other fails, unpaid, unless a
 * test's own call has set that sku paid (setPaid), when it succeeds with a receipt that it keeps;
 * purchase updates list the receipts that it keeps.
 */
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PurchasingManager {
	private static final String USER_ID = "stand-in-user";
	
	private static BasePurchasingObserver observer;
	private static int requestCount = 0;
	private static final Set<String> knownSkus = new HashSet<String>();
	private static final Set<String> paidSkus = new HashSet<String>();
	private static final Map<String, Receipt> receipts = new LinkedHashMap<String, Receipt>();
	
	/** A test's own call: a purchase of sku succeeds. */
	public static void setPaid(String sku) {
		paidSkus.add(sku);
	}
	
	/** A test's own call: forgets every setting and receipt. */
	public static void reset() {
		knownSkus.clear();
		paidSkus.clear();
		receipts.clear();
	}
	
	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}
	
	private static String answer(final String requestId, Runnable response) {
		observer.handler.post(response);
		return requestId;
	}
	
	public static String initiateGetUserIdRequest() {
		final String requestId = "request-" + (++requestCount);
		return answer(requestId, new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
	}
	
	public static String initiateItemDataRequest(Set<String> skus) {
		final String requestId = "request-" + (++requestCount);
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus) {
			items.put(sku, new Item(sku));
		}
		knownSkus.addAll(skus);
		return answer(requestId, new Runnable() {
			public void run() {
				observer.onItemDataResponse(new ItemDataResponse(requestId, ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items, new HashSet<String>()));
			}
		});
	}
	
	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = "request-" + (++requestCount);
		PurchaseResponse.PurchaseRequestStatus status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		String purchaseToken = null;
		if (!knownSkus.contains(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		} else if (receipts.containsKey(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		} else if (paidSkus.contains(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			purchaseToken = UUID.randomUUID().toString();
			receipts.put(sku, new Receipt(sku, purchaseToken));
		}
		final PurchaseResponse response = new PurchaseResponse(requestId, USER_ID, status, sku, purchaseToken);
		return answer(requestId, new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
	}
	
	public static String initiatePurchaseUpdatesRequest() {
		final String requestId = "request-" + (++requestCount);
		final Set<Receipt> kept = new HashSet<Receipt>(receipts.values());
		return answer(requestId, new Runnable() {
			public void run() {
				observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, USER_ID,
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, kept, new HashSet<String>()));
			}
		});
	}
}
