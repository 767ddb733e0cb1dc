/*
 * STAND-IN for Google Play's in-app billing service and its purchase screen, which can't be had
 * here. It answers from its own state: billing and subscriptions are supported; an app owns no
 * purchase unless a test's own call adds one (addOwned); the purchase screen answers cancelled,
 * unpaid, unless a test's own call has set that sku paid (setPaid), when it records the purchase
 * and answers with its purchase data.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	
	private static final Set<String> paidSkus = new HashSet<String>();
	/** Purchase data (JSON) of each app's purchases, by package name. */
	private static final Map<String, List<String>> purchases = new HashMap<String, List<String>>();
	
	/** A test's own call: the purchase screen answers paid for sku. */
	public static void setPaid(String sku) {
		paidSkus.add(sku);
	}
	
	/** A test's own call: the app packageName owns sku. */
	public static void addOwned(String packageName, String sku) {
		record(packageName, sku, "");
	}
	
	/** A test's own call: forgets every setting and purchase. */
	public static void reset() {
		paidSkus.clear();
		purchases.clear();
	}
	
	private static String record(String packageName, String sku, String developerPayload) {
		List<String> list = purchases.get(packageName);
		if (list == null) {
			list = new ArrayList<String>();
			purchases.put(packageName, list);
		}
		try {
			String purchaseData = new JSONObject().put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("developerPayload", developerPayload).toString();
			list.add(purchaseData);
			return purchaseData;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}
	
	public List<String> getPurchases(int apiVersion, String packageName, String type) {
		List<String> list = purchases.get(packageName);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
	
	/** The intent of the purchase screen for sku. */
	public Intent getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		return new Intent().setClassName("com.android.vending", PurchaseActivity.class.getName())
				.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
	}
	
	/**
	 * The purchase screen: answers at once, paid or cancelled, and finishes.
	 */
	public static class PurchaseActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent request = getIntent();
			String sku = request.getStringExtra("sku");
			if (paidSkus.contains(sku)) {
				String purchaseData = record(request.getStringExtra("packageName"), sku, request.getStringExtra("developerPayload"));
				setResult(RESULT_OK, new Intent().putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, purchaseData));
			} else {
				setResult(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, 1));
			}
			finish();
		}
	}
}
