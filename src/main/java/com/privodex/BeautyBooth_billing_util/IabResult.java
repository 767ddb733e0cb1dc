package com.privodex.BeautyBooth_billing_util;

/**
 * The outcome of an IabHelper operation: a billing response code, 0 on success.
 */
public class IabResult {
	private int mResponse;
	
	public IabResult(int response) {
		mResponse = response;
	}
	
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
	
	public boolean isFailure() {
		return !isSuccess();
	}
}
