/*
 * STAND-IN for the payment screen of Samsung's IAP app (see com.sec.android.iap.IAPConnector):
 * answers at once, paid or cancelled, and finishes.
 */
package com.sec.android.iap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.iap.IAPConnector;

public class PaymentMethodListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String packageName = request.getStringExtra("THIRD_PARTY_NAME");
		String itemId = request.getStringExtra("ITEM_ID");
		Intent result = new Intent().putExtra("THIRD_PARTY_NAME", packageName).putExtra("ITEM_ID", itemId);
		// The outcome comes from IAPConnector.isPaid rather than a user's choice, because this
		// stub shows no payment screen.
		if (IAPConnector.isPaid(itemId)) {
			result.putExtra("STATUS_CODE", 0).putExtra("ERROR_STRING", "")
					.putExtra("RESULT_OBJECT", IAPConnector.record(packageName, request.getStringExtra("ITEM_GROUP_ID"), itemId));
			setResult(RESULT_OK, result);
		} else {
			result.putExtra("STATUS_CODE", 1).putExtra("ERROR_STRING", "The payment has been cancelled.");
			setResult(RESULT_CANCELED, result);
		}
		finish();
	}
}
