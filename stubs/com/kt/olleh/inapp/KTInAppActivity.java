/*
 * STAND-IN for KT's in-app purchase SDK (com.kt.olleh.inapp), which no registry serves and whose
 * store can't be had here. It answers the listener given to init on the main looper, from its own
 * state: a purchase is an error, unpaid, unless a test's own call has set that item paid
 * (setPaid), when it succeeds and is recorded under the app id; the usable list ("getUseDiList")
 * lists the items recorded under the app id (none at first); the purchase list ("getDiList")
 * lists the items for sale, those set paid.
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.inapp.net.ResDIListExpand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KTInAppActivity extends Activity {
	
	private static final Set<String> paidItems = new HashSet<String>();
	private static final Map<String, List<String>> bought = new HashMap<String, List<String>>();
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnInAppListener listener;
	
	/** A test's own call: a purchase of diId succeeds. */
	public static void setPaid(String diId) {
		paidItems.add(diId);
	}
	
	/** A test's own call: forgets every setting and purchase. */
	public static void reset() {
		paidItems.clear();
		bought.clear();
	}
	
	private static List<String> getBought(String appId) {
		if (!bought.containsKey(appId)) {
			bought.put(appId, new ArrayList<String>());
		}
		return bought.get(appId);
	}
	
	public void init(OnInAppListener listener) {
		this.listener = listener;
	}
	
	public void purchase(final String appId, final String diId) {
		final boolean paid = paidItems.contains(diId);
		if (paid) {
			getBought(appId).add(diId);
		}
		handler.post(new Runnable() {
			public void run() {
				if (paid) {
					listener.OnResultPurchase("tr-" + getBought(appId).size(), appId, diId);
				} else {
					listener.OnError("PURCHASE_CANCELED", "The purchase was not made.");
				}
			}
		});
	}
	
	public void getDIPurchaseList(String appId) {
		answerList("getDiList", new ArrayList<String>(paidItems));
	}
	
	public void getDIUsableList(String appId) {
		answerList("getUseDiList", new ArrayList<String>(getBought(appId)));
	}
	
	private void answerList(final String api, final List<String> diIds) {
		handler.post(new Runnable() {
			public void run() {
				listener.OnResultAPI(api, new ResDIListExpand(diIds));
			}
		});
	}
}
