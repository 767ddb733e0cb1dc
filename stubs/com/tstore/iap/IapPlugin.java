/*
 * STAND-IN for TStore's in-app purchase plug-in, which can't be had here. It answers on the main
 * looper from its own state: a payment request is refused, unpaid, unless a test's own call has
 * set that product paid (setPaid), when it is paid and recorded under the app id; the command
 * request lists the products recorded under the app id (none at first).
 */
package com.tstore.iap;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IapPlugin {
	
	public interface RequestCallback {
		public void onResponse(List<String> productIds);
		
		public void onError(String errorCode, String errorMessage);
	}
	
	private static final Set<String> paidProducts = new HashSet<String>();
	private static final Map<String, List<String>> bought = new HashMap<String, List<String>>();
	
	private Handler handler;
	
	/** A test's own call: a payment request for productId is paid. */
	public static void setPaid(String productId) {
		paidProducts.add(productId);
	}
	
	/** A test's own call: forgets every setting and purchase. */
	public static void reset() {
		paidProducts.clear();
		bought.clear();
	}
	
	public static IapPlugin getPlugin(Context context) {
		IapPlugin plugin = new IapPlugin();
		plugin.handler = new Handler(context.getMainLooper());
		return plugin;
	}
	
	private static List<String> getBought(String appId) {
		if (!bought.containsKey(appId)) {
			bought.put(appId, new ArrayList<String>());
		}
		return bought.get(appId);
	}
	
	public void sendPaymentRequest(String appId, final String productId, final RequestCallback callback) {
		final boolean paid = paidProducts.contains(productId);
		if (paid) {
			getBought(appId).add(productId);
		}
		handler.post(new Runnable() {
			public void run() {
				if (paid) {
					callback.onResponse(Collections.singletonList(productId));
				} else {
					callback.onError("PAYMENT_CANCELED", "The payment was not made.");
				}
			}
		});
	}
	
	/** Asks for the products bought under appId. */
	public void sendCommandRequest(String appId, final RequestCallback callback) {
		final List<String> productIds = new ArrayList<String>(getBought(appId));
		handler.post(new Runnable() {
			public void run() {
				callback.onResponse(productIds);
			}
		});
	}
	
	/** Releases the plug-in: no answer arrives after this. */
	public void exit() {
		handler.removeCallbacksAndMessages(null);
	}
}
