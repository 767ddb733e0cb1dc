/*
 * Receives the answers of Amazon's purchasing SDK for the user id, item data, purchases and
 * purchase updates, keeps purchase requests in a PurchaseDataStorage and passes each outcome on to
 * one AppPurchasingObserverListener. The storage comes in through the constructor and the listener
 * through setListener, which must run before answers arrive because the response methods call it
 * directly. A successful user id answer goes on to request the purchase updates, whose receipts
 * and revoked skus then reach onPurchaseUpdatesResponse. Each purchase request moves from SENT to
 * RECEIVED to FULFILLED under its SDK request id.
 */
package com.privodex.BeautyBooth.IAP.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.privodex.BeautyBooth_billing_util.Billing_sub;

import java.util.HashSet;
import java.util.Set;

/**
 * The observer that IAPManager registers with PurchasingManager. It records purchase responses in
 * PurchaseDataStorage and turns each response of the SDK into an AppPurchasingObserverListener
 * callback.
 */
public class AppPurchasingObserver extends BasePurchasingObserver {
	
	/**
	 * Holds the per-request data and the last user id; this class reads the user and writes the
	 * rest through the package-private setters and removePurchaseData.
	 */
	private PurchaseDataStorage purchaseDataStorage;
	private AppPurchasingObserverListener listener;
	
	public AppPurchasingObserver(Activity activity, PurchaseDataStorage purchaseDataStorage) {
		super(activity);
		this.purchaseDataStorage = purchaseDataStorage;
	}
	
	public void setListener(AppPurchasingObserverListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Says whether the user changed from the one stored, then asks for the purchase updates.
	 */
	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		// Any status other than SUCCESSFUL gives the listener only the request id, and no updates
		// are requested.
		if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
			String userId = response.getUserId();
			// On the first run the stored user is null, so any id counts as changed and
			// mustRefreshDisplay is true; the same id as last time gives false.
			boolean mustRefreshDisplay = !userId.equals(purchaseDataStorage.getCurrentUser());
			purchaseDataStorage.setCurrentUser(userId);
			listener.onGetUserIdResponseSuccessful(userId, mustRefreshDisplay);
			// It is started only after the new user is stored and the listener has been told, so
			// the receipts it brings belong to a user the listener already knows.
			PurchasingManager.initiatePurchaseUpdatesRequest();
		} else {
			listener.onGetUserIdResponseFailed(response.getRequestId());
		}
	}
	
	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		// With SUCCESSFUL_WITH_UNAVAILABLE_SKUS the listener hears twice, first the unavailable
		// skus and then the available items.
		switch (response.getItemDataRequestStatus()) {
		case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
			listener.onItemDataResponseSuccessfulWithUnavailableSkus(response.getUnavailableSkus());
			// the available items follow
		case SUCCESSFUL:
			listener.onItemDataResponseSuccessful(response.getItemData());
			break;
		// Covers FAILED and any other status.
		default:
			listener.onItemDataResponseFailed(response.getRequestId());
		}
	}
	
	/**
	 * A successful purchase is recorded, reported, then marked fulfilled. Any other answer leaves
	 * no purchase data, so that it is never fulfilled later.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		String requestId = response.getRequestId();
		String userId = response.getUserId();
		String sku = response.getSku();
		// On success the state is RECEIVED, with sku and token, before the listener runs, and
		// FULFILLED only after it returns, so a listener that throws leaves the request at
		// RECEIVED.
		if (response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
			String purchaseToken = response.getPurchaseToken();
			purchaseDataStorage.setPurchaseResponse(requestId, sku, purchaseToken);
			listener.onPurchaseResponseSuccess(userId, sku, purchaseToken);
			purchaseDataStorage.setPurchaseTokenFulfilled(purchaseToken);
			purchaseDataStorage.setRequestStateFulfilled(requestId);
			return;
		}
		// Drops the request id from the stored set and clears its state, sku and token keys.
		purchaseDataStorage.removePurchaseData(requestId);
		switch (response.getPurchaseRequestStatus()) {
		case ALREADY_ENTITLED:
			listener.onPurchaseResponseAlreadyEntitled(userId, sku);
			break;
		case INVALID_SKU:
			listener.onPurchaseResponseInvalidSKU(userId, sku);
			break;
		default:
			// Covers FAILED and any other status; the request id it reports no longer has stored
			// data.
			listener.onPurchaseResponseFailed(requestId, sku);
		}
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		if (response.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
			// Every receipt is reported before any revoked sku, all under the response's user id.
			for (Receipt receipt : response.getReceipts()) {
				listener.onPurchaseUpdatesResponseSuccess(response.getUserId(), receipt.getSku(), receipt.getPurchaseToken());
			}
			for (String revokedSku : response.getRevokedSkus()) {
				listener.onPurchaseUpdatesResponseSuccessRevokedSku(response.getUserId(), revokedSku);
			}
		} else {
			listener.onPurchaseUpdatesResponseFailed(response.getRequestId());
		}
	}
	
	/**
	 * One purchase request: the sku and purchase token of its answer, and whether the token is
	 * fulfilled.
	 */
	public static class PurchaseData {
		private String sku;
		private String purchaseToken;
		private boolean purchaseTokenFulfilled;
		
		/**
		 * Package-private, so outside this file only getPurchaseData builds one.
		 */
		PurchaseData(String sku, String purchaseToken, boolean purchaseTokenFulfilled) {
			this.sku = sku;
			this.purchaseToken = purchaseToken;
			this.purchaseTokenFulfilled = purchaseTokenFulfilled;
		}
		
		public String getSKU() {
			return sku;
		}
		
		public String getPurchaseToken() {
			return purchaseToken;
		}
		
		public boolean isPurchaseTokenFulfilled() {
			return purchaseTokenFulfilled;
		}
	}
	
	/**
	 * The purchase requests, their states (SENT until answered, then RECEIVED, then FULFILLED),
	 * the fulfilled purchase tokens and the last user, kept in SharedPreferences.
	 */
	public static class PurchaseDataStorage {
		private static final String REQUEST_IDS = "requestIds";
		private static final String FULFILLED_TOKENS = "fulfilledTokens";
		private static final String CURRENT_USER = "currentUser";
		/**
		 * Per-request keys are the request id plus a suffix: request "r1" keeps "r1.state",
		 * "r1.sku" and "r1.purchaseToken".
		 */
		private static final String STATE = ".state";
		private static final String SKU = ".sku";
		private static final String TOKEN = ".purchaseToken";
		private static final String SENT = "SENT";
		private static final String RECEIVED = "RECEIVED";
		private static final String FULFILLED = "FULFILLED";
		
		private SharedPreferences prefs;
		
		public PurchaseDataStorage(Context context) {
			prefs = context.getSharedPreferences("AmazonPurchaseData", Context.MODE_PRIVATE);
		}
		
		public void newPurchaseData(String requestId) {
			// Copied because the set that getStringSet returns must not be changed in place.
			Set<String> requestIds = new HashSet<String>(getAllRequestIds());
			requestIds.add(requestId);
			// A new request has only its state, SENT; sku and token come with the answer.
			prefs.edit().putStringSet(REQUEST_IDS, requestIds).putString(requestId + STATE, SENT).apply();
		}
		
		void removePurchaseData(String requestId) {
			Set<String> requestIds = new HashSet<String>(getAllRequestIds());
			requestIds.remove(requestId);
			prefs.edit().putStringSet(REQUEST_IDS, requestIds).remove(requestId + STATE).remove(requestId + SKU)
					.remove(requestId + TOKEN).apply();
		}
		
		public Set<String> getAllRequestIds() {
			// An empty set when nothing is stored yet.
			return prefs.getStringSet(REQUEST_IDS, new HashSet<String>());
		}
		
		/**
		 * Null for a request that is not stored.
		 */
		public PurchaseData getPurchaseData(String requestId) {
			// Whether the state key exists decides whether the request is known.
			if (!prefs.contains(requestId + STATE)) {
				return null;
			}
			String purchaseToken = prefs.getString(requestId + TOKEN, null);
			// Fulfilment is read from whether the token is in the fulfilled set, not from the
			// request's state; a request still SENT has null sku and token.
			return new PurchaseData(prefs.getString(requestId + SKU, null), purchaseToken,
					prefs.getStringSet(FULFILLED_TOKENS, new HashSet<String>()).contains(purchaseToken));
		}
		
		public boolean isRequestStateSent(String requestId) {
			// False for an unknown request and for RECEIVED or FULFILLED.
			return SENT.equals(prefs.getString(requestId + STATE, null));
		}
		
		void setPurchaseResponse(String requestId, String sku, String purchaseToken) {
			prefs.edit().putString(requestId + STATE, RECEIVED).putString(requestId + SKU, sku)
					.putString(requestId + TOKEN, purchaseToken).apply();
		}
		
		public void setPurchaseTokenFulfilled(String purchaseToken) {
			// Copied for the same reason as in newPurchaseData; adding a token already there
			// changes nothing.
			Set<String> tokens = new HashSet<String>(prefs.getStringSet(FULFILLED_TOKENS, new HashSet<String>()));
			tokens.add(purchaseToken);
			prefs.edit().putStringSet(FULFILLED_TOKENS, tokens).apply();
		}
		
		public void setRequestStateFulfilled(String requestId) {
			// Only the state changes; the sku and token stay stored.
			prefs.edit().putString(requestId + STATE, FULFILLED).apply();
		}
		
		/**
		 * A fulfilled sku is applied again when it is one that the app sells.
		 */
		public boolean shouldFulfillSKU(String sku) {
			// Billing_sub.getAll stays empty until Billing_sub.setSKUS runs, and then this is
			// false for every sku.
			return Billing_sub.getAll().contains(sku);
		}
		
		String getCurrentUser() {
			// Null until the first successful user id answer.
			return prefs.getString(CURRENT_USER, null);
		}
		
		void setCurrentUser(String userId) {
			prefs.edit().putString(CURRENT_USER, userId).apply();
		}
	}
}
