/*
 * STAND-IN for Samsung's IAP app, account and server, which can't be had here; this class is its
 * service, com.sec.android.iap.activity holds its screens. It answers from its own state: the
 * service binds and inits; the inbox lists what it recorded as bought in the group and dates
 * asked (none at first); the payment screen answers cancelled, unpaid, unless a test's own call
 * has set that item paid (setPaid), when it records the purchase; verification is true only for
 * a purchase that it recorded.
 */
package com.sec.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class IAPConnector {
	
	private static final Set<String> paidItems = new HashSet<String>();
	/** The recorded purchases, as JSON. */
	private static final List<JSONObject> purchases = new ArrayList<JSONObject>();
	
	/** A test's own call: the payment screen answers paid for itemId. */
	public static void setPaid(String itemId) {
		paidItems.add(itemId);
	}
	
	/** A test's own call: forgets every setting and purchase. */
	public static void reset() {
		paidItems.clear();
		purchases.clear();
	}
	
	public static boolean isPaid(String itemId) {
		return paidItems.contains(itemId);
	}
	
	/** Records a purchase made today and returns it as JSON. */
	public static String record(String packageName, String itemGroupId, String itemId) {
		try {
			JSONObject purchase = new JSONObject().put("packageName", packageName).put("mItemGroupId", itemGroupId)
					.put("mItemId", itemId).put("mPurchaseId", "purchase-" + (purchases.size() + 1))
					.put("mPurchaseDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
			purchases.add(purchase);
			return purchase.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public int init(int mode) {
		return 0;
	}
	
	/** The purchases start to end (from 1) of the group, made between the dates (yyyyMMdd). */
	public List<String> getItemsInbox(String packageName, String itemGroupId, int start, int end, String startDate, String endDate) {
		List<String> inbox = new ArrayList<String>();
		for (JSONObject purchase : purchases) {
			String date = purchase.optString("mPurchaseDate");
			if (purchase.optString("packageName").equals(packageName) && purchase.optString("mItemGroupId").equals(itemGroupId)
					&& date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0) {
				inbox.add(purchase.toString());
			}
		}
		return inbox.subList(Math.min(start - 1, inbox.size()), Math.min(end, inbox.size()));
	}
	
	public boolean verify(String purchaseId) {
		for (JSONObject purchase : purchases) {
			if (purchase.optString("mPurchaseId").equals(purchaseId)) {
				return true;
			}
		}
		return false;
	}
}
