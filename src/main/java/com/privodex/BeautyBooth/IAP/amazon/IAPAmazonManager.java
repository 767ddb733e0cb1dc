/*
 * Receives Amazon in-app purchasing callbacks through an AppPurchasingObserverListener and turns
 * them into app state and UI notifications. Purchase and already-entitled responses post the SKU
 * through a Handler to the IAPPurchaseFinishDelegate. Purchase-update responses unlock features by
 * setting IAPManager's order flags and appending stamp groups to DecoShopUtil's parallel
 * group_order and isExpand lists. On a user-id response that needs a refresh, stored request
 * records in purchaseDataStorage are replayed through those same two paths. Both
 * purchaseFinishListener and purchaseDataStorage must be assigned from outside before the
 * callbacks that use them fire.
 */
package com.privodex.BeautyBooth.IAP.amazon;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.IAPPurchaseFinishDelegate;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;
import com.privodex.BeautyBooth_sub.Util;

import java.util.Map;
import java.util.Set;

public class IAPAmazonManager {
	
	public static String TAG = "IAPAmazon";
	/**
	 * Passed as the first argument to each Util.setLogMessage call in this class.
	 */
	private static final boolean isLogMsgOn = false;

    /**
     * Receives the SKU of each purchase or entitlement via changeIAPUI_handler; it must be set
     * through setAmazonPurchaseFinishListener before such a response arrives, since handleMessage
     * dereferences it without a null check.
     */
    public IAPPurchaseFinishDelegate purchaseFinishListener;
	
    /**
     * Store of request ids, purchase data and fulfilment states; it is read and updated only in
     * onGetUserIdResponseSuccessful, which dereferences it when mustRefreshDisplay is true, so it
     * has to be assigned before then.
     */
    public AppPurchasingObserver.PurchaseDataStorage purchaseDataStorage;
    
	public AppPurchasingObserverListener amazonPurchasingObserverListener = new AppPurchasingObserverListener() {

        @Override
        public void onGetUserIdResponseSuccessful(String userId, boolean mustRefreshDisplay) {
            Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccessful: update display if userId ("
                    + userId + ") user changed from previous stored user (" + mustRefreshDisplay + ")");

            // When the user has not changed, no stored request is replayed.
            if (mustRefreshDisplay) {
            	Set<String> requestIds = purchaseDataStorage.getAllRequestIds();
            	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccessful: ("
            			+ requestIds.size() + ") saved requestIds");
            	
                // For each requestId (in any state)
                for (String requestId : requestIds) {
                	
                	AppPurchasingObserver.PurchaseData purchaseData = purchaseDataStorage.getPurchaseData(requestId);
                	
                	if (purchaseData == null) {
                    		Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccessful: could NOT find purchaseData for requestId ("
                    				+ requestId + "), skipping");
                    		continue;
                    }
                	
                	// A request still in SENT state has no purchase response yet, so it has no
                	// token or SKU worth acting on.
                	if (purchaseDataStorage.isRequestStateSent(requestId)) {
                    		Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccessful: have not received purchase response for requestId still in SENT status: requestId ("
                    				+ requestId + "), skipping");
                    		continue;
                    }
                	
                	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccessful: requestId ("
                			+ requestId + ") " + purchaseData);
                	
                    // Token and SKU of the stored purchase.
                    String receivedPurchaseToken = purchaseData.getPurchaseToken();
                    String receivedSKU = purchaseData.getSKU();
                    
                    // Unfulfilled tokens go down the purchase path, which notifies the UI
                    // delegate; already-fulfilled ones only re-run the unlock logic, and only when
                    // the storage says the SKU should still be fulfilled.
                    if (!purchaseData.isPurchaseTokenFulfilled()) {
                    		
                        Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccess: requestId (" 
                        			+ requestId + ") userId (" 
                        			+ userId + ") sku (" 
                        			+ receivedSKU + ") purchaseToken (" 
                        			+ receivedPurchaseToken + ") was NOT fulfilled, fulfilling purchase now");
                        
                        // This only posts a message, so purchaseFinish runs later on the handler's
                        // thread, after the two fulfilled marks below are stored; those marks keep
                        // the same token from taking this branch on the next refresh.
                        onPurchaseResponseSuccess(userId, receivedSKU, receivedPurchaseToken);
                        
                        // Mark the token and the request as fulfilled in PurchaseDataStorage.
                        purchaseDataStorage.setPurchaseTokenFulfilled(receivedPurchaseToken);
                        purchaseDataStorage.setRequestStateFulfilled(requestId);
                        
                    } else {
                    		
                    		boolean shouldFulfillSKU = purchaseDataStorage.shouldFulfillSKU(receivedSKU);
                    		
                    		if (shouldFulfillSKU) {
                    			
                    			Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseSuccess: should fulfill sku (" 
                    					+ receivedSKU + ") is true, so fulfilling purchasing now");
                    			
                    			onPurchaseUpdatesResponseSuccess(userId, receivedSKU, receivedPurchaseToken);
                    			
                    		}
                    }
                }
            }
        }

        @Override
        public void onGetUserIdResponseFailed(String requestId) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onGetUserIdResponseFailed for requestId (" + requestId + ")");
        }
        
        @Override
        public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> skus) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onItemDataResponseSuccessfulWithUnavailableSkus: for (" + skus.size() + ") unavailableSkus");
        }
        
        @Override
        public void onItemDataResponseSuccessful(Map<String, Item> items) {
        	
            // Item data is only logged; no prices or titles are recorded here.
            for (Map.Entry<String, Item> item : items.entrySet()) {
            		
            		String sku = item.getKey();
            		Item itemObject = item.getValue();
            		
            		Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onItemDataResponseSuccessful: sku (" + sku + ") item (" + itemObject + ")");
                
            }
        }

        @Override
        public void onItemDataResponseFailed(String requestId) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onItemDataResponseFailed: for requestId (" + requestId + ")");
        }

        @Override
        public void onPurchaseResponseSuccess(String userId, String sku, String purchaseToken) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseResponseSuccess: for userId (" + userId + ") sku (" + sku + ") purchaseToken (" + purchaseToken + ")");
        	
            // The SKU travels as msg.obj and is cast back to String in handleMessage.
            Message msg = new Message();
            msg.obj = sku;

            changeIAPUI_handler.sendMessage(msg);
        }

        @Override
        public void onPurchaseResponseAlreadyEntitled(String userId, String sku) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseResponseAlreadyEntitled: for userId (" + userId + ") sku (" + sku + ")");
        	
            Message msg = new Message();
            msg.obj = sku;
            changeIAPUI_handler.sendMessage(msg);
        }

        @Override
        public void onPurchaseResponseInvalidSKU(String userId, String sku) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseResponseInvalidSKU: for userId (" + userId + ") sku (" + sku + ")");
        }

        @Override
        public void onPurchaseResponseFailed(final String requestId, final String sku) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseResponseFailed: for requestId (" + requestId + ") sku (" + sku + ")");
        }

        @Override
        public void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseUpdatesResponseSuccess: for userId (" + userId + ") sku (" + sku + ") purchaseToken (" + purchaseToken + ")");
        	
        	checkPurchasedList(sku);
        }
        
        @Override
        public void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String revokedSku) {
        		
        		Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseUpdatesResponseSuccessRevokedSku: for userId (" + userId + ") revokedSku (" + revokedSku + ")");
        		
        		// A revoked SKU is only logged; no order flag is cleared and nothing is removed
        		// from DecoShopUtil's lists.
        		if (Billing_sub.getAll().contains(revokedSku)) {
        			
        			Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseUpdatesResponseSuccessRevokedSku: disabling play level 2 button");
        			
        			Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseUpdatesResponseSuccessRevokedSku: fulfilledCountDown for revokedSKU (" + revokedSku + ")");
        		}
        }

        @Override
        public void onPurchaseUpdatesResponseFailed(String requestId) {
        	Util.setLogMessage(isLogMsgOn, Log.DEBUG, TAG, "onPurchaseUpdatesResponseFailed: for requestId (" + requestId + ")");
        }
	};
	
	/**
	 * Unlocks content for one purchased SKU. For example, "FREE5" sets only eye_order and skips
	 * the stamp loop. A SKU in Billing_sub.getAll() walks INAPP_STAMP_ITEM and appends each
	 * matching non-FREE entry that IAPManager.compareIAPlist accepts. The FREE3 branch also skips
	 * the loop, so its upgrade_order affects stamp groups only in later calls for stamp SKUs.
	 */
	private void checkPurchasedList(String Sku) {
		
		if(Sku != null && Sku.equals("FREE3")) {
			IAPManager.upgrade_order = true;
			IAPManager.eye_order = true;
			IAPManager.filter_order = true;
			IAPManager.border_order = true;
		} else if(Sku != null && Sku.equals("FREE5")) {
			IAPManager.eye_order = true;
		} else if(Sku != null && Sku.equals("FREE4")) {
			IAPManager.filter_order = true;
		} else if(Sku != null && Sku.equals("FREE6")) {
			IAPManager.border_order = true;
		} else if(!Billing_sub.getAll().contains(Sku)) {		
			return;
		} else {
			
			for(int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
				if(!Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")) {
					// With upgrade_order set, every non-FREE stamp item qualifies, whichever SKU
					// triggered the call.
					if(IAPManager.upgrade_order || Sku.equals(Billing_sub.INAPP_STAMP_ITEM[i])) {
						if(IAPManager.compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])) {
							// group_order and isExpand are appended together so that index i in
							// one matches index i in the other; isExpand gets "false" when
							// MAX_MEMORY is 256 or less and "true" above it.
							DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[i]);
							if(BeautyBoothCommon.MAX_MEMORY <= 256) {
								DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "false");
							} else{
								DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "true");
							}
						}
					}
				}
			}
		}
		
		// Reached for each FREE SKU and for each SKU found in Billing_sub.getAll().
		IAPManager.checkPurchasedAllItemExceptUpgrade();
	}
	
	/**
	 * Created with Handler's no-argument constructor, so it is bound to the Looper of the thread
	 * that constructs this manager, and purchaseFinish calls run on that thread.
	 */
	private Handler changeIAPUI_handler = new Handler() {
		
	    @Override
	    public void handleMessage(Message msg) {
        	purchaseFinishListener.purchaseFinish((String)msg.obj);
	    }
	};
	
	public void setAmazonPurchaseFinishListener(IAPPurchaseFinishDelegate listener) {
		this.purchaseFinishListener = listener;
	}
}
