/*
 * STAND-IN for KT's in-app purchase SDK: see KTInAppActivity.
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	public void OnResultPurchase(String tr_id, String app_id, String di_id);
	
	public void OnResultAPI(String api, Response data);
	
	public void OnError(String errorCode, String msg);
	
	public void OnResultOLDAPI(String code, String message);
	
	public void OnResultFileURL(String code, String url);
}
