/*
 * Callback pair for purchase results: raw data, or success.
 */
package com.privodex.BeautyBooth.IAP;

public interface IAPPurchaseFinishDelegate {
	public void purchaseFinish(String receivedData);
	public void onSucceedIap();
}
