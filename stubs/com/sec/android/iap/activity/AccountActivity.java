/*
 * STAND-IN for the Samsung account screen of Samsung's IAP app (see com.sec.android.iap.IAPConnector):
 * the account is always confirmed.
 */
package com.sec.android.iap.activity;

import android.app.Activity;
import android.os.Bundle;

public class AccountActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
