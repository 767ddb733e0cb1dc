/*
 * Routes in-app purchase setup, buying, activity results and teardown to a per-market helper
 * chosen by MarketValues.curMarketType, and relays purchase results to one static listener.
 * setIAPManager must run before buyIAPItem, setOnActivityResult or removeIapHelper, because those
 * use the helper fields it creates. On first load it also fills static stamp data in Billing_sub
 * and DecoShopUtil from resources and saved preferences. Unlock state lives in the static page
 * flags and DecoShopUtil.group_order, which setFullItemUpdate and
 * checkPurchasedAllItemExceptUpgrade read and extend. The Google, Amazon and Tstore helpers get
 * this object as their finish listener, and it forwards each callback to purchaseFinishListener.
 */
package com.privodex.BeautyBooth.IAP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.privodex.BeautyBooth.Activity_Main;
import com.privodex.BeautyBooth.IAP.amazon.AppPurchasingObserver;
import com.privodex.BeautyBooth.IAP.amazon.IAPAmazonManager;
import com.privodex.BeautyBooth.IAP.google.IAPGoogleManager;
import com.privodex.BeautyBooth.IAP.kt.IAPKTManager;
import com.privodex.BeautyBooth.IAP.samsung.IAPSamsungManager;
import com.privodex.BeautyBooth.IAP.tstore.IAPTstoreCommand;
import com.privodex.BeautyBooth.IAP.tstore.IAPTstorePayment;
import com.privodex.BeautyBooth.MarketValues;
import com.privodex.BeautyBooth.MarketValues.MarketType;
import com.privodex.BeautyBooth.R;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IAPManager implements IAPPurchaseFinishDelegate{
	
	public static final String TStoreAppId = "YOUR_TSTORE_APP_ID";
	/**
	 * Page unlock flags shared by the whole app: setFullItemUpdate sets all four, and
	 * checkPurchasedAllItemExceptUpgrade derives upgrade_order from the other three.
	 */
	public static boolean border_order = false;
	public static boolean filter_order = false;
	public static boolean eye_order = false;
	public static boolean upgrade_order = false;
	
	public static final int REQ_IAP_PURCHASE                   = 10001;	
	
	private IAPGoogleManager iapGoogleManager;
	private IAPAmazonManager iapAmazonManager;
	private IAPTstorePayment iapTstorePayment;
	private IAPTstoreCommand iapTstoreCommand;
	private IAPSamsungManager iapSamsungManager;
	
	/**
	 * Static so that the static checkPurchasedAllItemExceptUpgrade can notify it;
	 * setIAPFinishListener sets it and removeIapHelper clears it.
	 */
	public static IAPPurchaseFinishDelegate purchaseFinishListener;
	
	
	// test mode
	private final boolean TEST_MODE = false;
	
	private final boolean PURCHASE_TEST_MODE = false;
	
	//setting test mode
	private void setTestMode(Context context){
		Toast.makeText(context, "IAP Full Upgrade Test mode", Toast.LENGTH_LONG).show();
		
		upgrade_order = true;
	}
	
	
	//setting iap manager by market
	public void setIAPManager(Activity activity, boolean isFirstLoad) {			
		
		// Stamp data is loaded only on first load; later calls reuse the static arrays and lists.
		if (isFirstLoad == true) {
			setDefaultPurchasedValues(activity);
		}
		
		//set google values
		if (MarketValues.curMarketType == MarketType.GOOGLE 
				|| MarketValues.curMarketType == MarketType.NAVER
				|| MarketValues.curMarketType == MarketType.AMAZON
				|| MarketValues.curMarketType == MarketType.KT){
			
			// For these markets the helper is built only on first load, and later calls keep the
			// existing one.
			if (isFirstLoad == true){
				setDefaultIapValues(activity);
			}
		}
		//set tstore values
		else if (MarketValues.curMarketType == MarketType.TSTORE){
			
			// Tstore helpers are rebuilt on every call. removeIapHelper clears
			// purchaseFinishListener, so the listener is saved before the call and restored after
			// it.
			if (iapTstoreCommand != null || iapTstorePayment != null) {
				IAPPurchaseFinishDelegate listener = purchaseFinishListener;
				this.removeIapHelper(activity);
				purchaseFinishListener = listener;
			}
			
			setDefaultIapValues(activity);
		}
		//set samsung values
		else if (MarketValues.curMarketType == MarketType.SAMSUNG) {
			if (isFirstLoad == true) {
				setDefaultIapValues(activity);
			}
		
		}
	}
	
	/**
	 * Creates and wires only the helper for the current market. KT sets no helper field; it starts
	 * the IAPKTManager activity with the GetBuyDiList extra instead.
	 */
	private void setDefaultIapValues(Activity activity){
		
		//init google iap manager
		if (MarketValues.curMarketType == MarketType.GOOGLE || MarketValues.curMarketType == MarketType.NAVER) {
			
			iapGoogleManager = new IAPGoogleManager();
			iapGoogleManager.setIapHelper(activity);
			iapGoogleManager.setGooglePurchaseFinishListener(this);
		} 
		//init amazon iap mananger
		else if (MarketValues.curMarketType == MarketType.AMAZON) {
			
			iapAmazonManager = new IAPAmazonManager();
			// The manager and the observer share one PurchaseDataStorage, and buyIAPItem later
			// writes Amazon request ids into it.
			iapAmazonManager.purchaseDataStorage = new AppPurchasingObserver.PurchaseDataStorage(activity.getApplicationContext());
			AppPurchasingObserver purchasingObserver = new AppPurchasingObserver(activity, iapAmazonManager.purchaseDataStorage);
			purchasingObserver.setListener(iapAmazonManager.amazonPurchasingObserverListener);
			PurchasingManager.registerObserver(purchasingObserver);
			
			iapAmazonManager.setAmazonPurchaseFinishListener(this);
		}
		
		//init tstore iap manager
		else if (MarketValues.curMarketType == MarketType.TSTORE) {
			
			iapTstorePayment = new IAPTstorePayment();
			iapTstoreCommand = new IAPTstoreCommand();
			
			iapTstorePayment.setPlugIn(activity);
			iapTstoreCommand.setPlugIn(activity);
			
			iapTstorePayment.setTstorePurchaseFinishListener(this);
		}
		//init samsung iap manager
		else if (MarketValues.curMarketType == MarketType.SAMSUNG) {
			
			iapSamsungManager = new IAPSamsungManager();
			iapSamsungManager.setDefaultIapValues(activity);
		}
		//init kt iap manager
		else if(MarketValues.curMarketType == MarketType.KT){
			Intent mIntent = new Intent(activity, IAPKTManager.class);
			mIntent.putExtra(IAPKTManager.GetBuyDiList, IAPKTManager.GetBuyDiList);
			activity.startActivity(mIntent);
		}
	}
	
	/**
	 * Order matters: INAPP_STAMP_ITEM and stamp_group must be set before getStringArrayPref builds
	 * free-stamp defaults, and group_order must be loaded before the expand list, whose default
	 * has one entry per group_order element.
	 */
	public void setDefaultPurchasedValues(Activity activity){
		
		//init items info
		Billing_sub.INAPP_STAMP_ITEM = activity.getResources().getStringArray(R.array.stamp_iap_id);
		Billing_sub.setSKUS();
		
		DecoShopUtil.stamp_group = activity.getResources().getStringArray(R.array.stamp_group);
		DecoShopUtil.stamp_price = activity.getResources().getStringArray(R.array.stamp_price);
		DecoShopUtil.flurry_stamp_group_name = activity.getResources().getStringArray(R.array.flurry_stamp_group);
		
		DecoShopUtil.group_order = getStringArrayPref(activity, "Stamp Group List", StampKeys.GROUP_LIST);
		DecoShopUtil.isExpand = getStringArrayPref(activity, "Stamp Group Expand", StampKeys.EXPAND_TOGGLE);
		DecoShopUtil.setStampItemInfo();
	}
	
	
	/**
	 * Reads a JSON array string from Activity_Main.pref under key and returns its elements as
	 * strings; for example, a stored ["a","b"] gives [a, b]. If the stored value is malformed, the
	 * JSONArray constructor throws, the stack trace is printed, and the list comes back empty. If
	 * nothing is stored, the default list depends on action.
	 */
	public ArrayList<String> getStringArrayPref(Context context, String key, StampKeys action) {
		String json = Activity_Main.pref.getString(key, null);
		ArrayList<String> urls = new ArrayList<String>();
		if (json != null) {
			try {
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String url = a.optString(i);
					urls.add(url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			
			if (action == StampKeys.GROUP_LIST) {
				Billing_sub.addFreeStamp(urls);
			}
			
			else if (action == StampKeys.EXPAND_TOGGLE) {
				
				for (int i = 0; i < DecoShopUtil.group_order.size(); i++) {
					// The + "" turns whatever getFreeStamp returns into its string form, so the
					// expand list stays a list of strings.
					urls.add(Billing_sub.getFreeStamp(DecoShopUtil.group_order.get(i))+"");
				}
			}
			
			else if (action == StampKeys.PURCHASED_LIST) {
				
				// This loop runs to stamp_group's length but indexes INAPP_STAMP_ITEM, so
				// INAPP_STAMP_ITEM must be at least as long as stamp_group.
				for (int i = 0; i < DecoShopUtil.stamp_group.length; i++) {
					
					urls.add(Billing_sub.getFreeStamp(Billing_sub.INAPP_STAMP_ITEM[i])+"");
				}				
			}
			
		}
		
		return urls;
	}
	
	
	
	//decoshop submenu
	
	public static void setFullItemUpdate() {
		
		// Unlocks every page, then appends to the end of group_order each non-FREE stamp id it
		// does not yet hold. A matching isExpand entry is added each time, so the two lists stay
		// the same length.
		border_order = true;
		filter_order = true;
		eye_order = true;
		upgrade_order = true;
		
		//set group order
		
		for (int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
			
			// Ids starting with FREE are skipped, as in checkPurchasedAllItemExceptUpgrade.
			if (Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")) {
				continue;
			}
			if (compareIAPlist(Billing_sub.INAPP_STAMP_ITEM[i])) { // add items not yet in the group order
				
				//add group order
				DecoShopUtil.group_order.add(DecoShopUtil.group_order.size(), Billing_sub.INAPP_STAMP_ITEM[i]);
				// Devices with MAX_MEMORY of 256 or less get new groups collapsed ("false"); all
				// others get them expanded ("true").
				if (BeautyBoothCommon.MAX_MEMORY <= 256) {
					DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "false");
				} else {
					DecoShopUtil.isExpand.add(DecoShopUtil.isExpand.size(), "true");
				}	
			}
		}
		
	}
	
	//access to the purchase product processor by each market
	public void buyIAPItem(Activity activity, int category, int page){		
		//get purchasing item
		String purchasingItem = Billing_sub.getIAPItem(category, page);
		
		//purchase google item
		if (MarketValues.curMarketType == MarketType.GOOGLE || MarketValues.curMarketType == MarketType.NAVER) {
			// The product id from Billing_sub.getIAPItem goes through unchanged, and
			// iapGoogleManager must already exist from setIAPManager.
			iapGoogleManager.itemPurchaseClicked(activity ,  purchasingItem);
		}
	
		//purchase amazon item
		else if (MarketValues.curMarketType == MarketType.AMAZON) {
			// Amazon returns a request id at once, and it is recorded in the PurchaseDataStorage
			// that the registered observer also holds.
			String requestId = PurchasingManager.initiatePurchaseRequest(purchasingItem);
			iapAmazonManager.purchaseDataStorage.newPurchaseData(requestId);
		}	
		
		else if (MarketValues.curMarketType == MarketType.TSTORE) {
			// Tstore, Samsung and KT take a market-specific product id, so the default id is
			// converted first; Google and Amazon use it as it is.
			purchasingItem = Billing_sub.changeDefaultPIDToMarketPID(purchasingItem);
			
			iapTstorePayment.requestPayment(purchasingItem);
		}
		
		else if (MarketValues.curMarketType == MarketType.SAMSUNG) {
			purchasingItem = Billing_sub.changeDefaultPIDToMarketPID(purchasingItem);
			
			iapSamsungManager.itemPurchaseClicked(activity, purchasingItem);
		}
		
		else if (MarketValues.curMarketType == MarketType.KT) {
			purchasingItem = Billing_sub.changeDefaultPIDToMarketPID(purchasingItem);
			
			// KT purchases run inside the IAPKTManager activity, which receives the product id in
			// the PurchaseDiItem extra.
			Intent mIntent = new Intent(activity, IAPKTManager.class);
			mIntent.putExtra(IAPKTManager.PurchaseDiItem, purchasingItem);
			activity.startActivity(mIntent);
		}
	}
	
	/**
	 * Only Amazon acts on resume: it asks PurchasingManager for the user id and for item data on
	 * all ids from Billing_sub.getAll().
	 */
	public void onResumeAction() {
		
		if (MarketValues.curMarketType == MarketType.AMAZON) {
			PurchasingManager.initiateGetUserIdRequest();
			PurchasingManager.initiateItemDataRequest(Billing_sub.getAll());
		}
	}
	
	/**
	 * Returns true only for Google or Naver when the helper's handleActivityResult returns false.
	 * Every other path returns false, and Samsung first passes the result to its manager.
	 */
	public boolean setOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		
		//google
		if (MarketValues.curMarketType == MarketType.GOOGLE || MarketValues.curMarketType == MarketType.NAVER) {
			
			if (!iapGoogleManager.mHelper.handleActivityResult(requestCode, resultCode, data)) {
				return true;
			}
		}
		//amazon
		else if (MarketValues.curMarketType == MarketType.AMAZON) {
			return false;
		}
		//tstore
		else if (MarketValues.curMarketType == MarketType.TSTORE) {
			
		}	
		//samsung
		else if (MarketValues.curMarketType == MarketType.SAMSUNG) {
			
			iapSamsungManager.checkOnActivityResult(requestCode, resultCode, data, activity);
		}
		
		return false;
	}
	
	/**
	 * Google and Tstore helpers are released and their fields set to null; Amazon keeps its state;
	 * Samsung is told to remove its helper. The listener is cleared in every case.
	 */
	public void removeIapHelper(Activity activity) {
		
		//google
		if (MarketValues.curMarketType == MarketType.GOOGLE || MarketValues.curMarketType == MarketType.NAVER) {
			
			if (iapGoogleManager != null) {
				iapGoogleManager.removeIapHelper();
			}
			
			iapGoogleManager = null;
		}
		//amazon
		else if (MarketValues.curMarketType == MarketType.AMAZON) {
			
		}
		//tstore
		else if (MarketValues.curMarketType == MarketType.TSTORE) {
			
			if (iapTstorePayment != null) {
				iapTstorePayment.removePlugIn();
			}
			
			if (iapTstoreCommand != null) {
				iapTstoreCommand.removePlugIn();
			}
			
			iapTstorePayment = null;
			iapTstoreCommand = null;
		}
		//samsung
		else if (MarketValues.curMarketType == MarketType.SAMSUNG) {
			
			// The Samsung path assumes iapSamsungManager was created by setDefaultIapValues.
			iapSamsungManager.removeSamsungIapHelper(activity);
		}
		
		purchaseFinishListener = null;
	}
	
	
	public static void checkPurchasedAllItemExceptUpgrade() {
		
		// upgrade_order is set only when all three page flags are true and every non-FREE stamp id
		// is in group_order. A missing group leaves it unset; the listener is notified either way.
		if (filter_order == true && border_order == true && eye_order == true) {
			
			for (int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
				
				if (Billing_sub.INAPP_STAMP_ITEM[i].startsWith("FREE")) {
					continue;
				}
				
				if (DecoShopUtil.group_order.contains(Billing_sub.INAPP_STAMP_ITEM[i]) == false) {
					
					purchaseFinishListener.onSucceedIap();
					return;
				}
			}
			
			IAPManager.upgrade_order = true;
		}
		
		purchaseFinishListener.onSucceedIap();
	}
	
	/**
	 * Returns true when groupName does not appear in group_order, using a linear equals scan; for
	 * example, "X" with group_order [A, X] gives false. setFullItemUpdate uses it to avoid adding
	 * duplicates.
	 */
	public static boolean compareIAPlist(String groupName){
		boolean isNotSavedPurchaseItem = true;
		for (int i = 0; i < DecoShopUtil.group_order.size(); i++){
			if (DecoShopUtil.group_order.get(i).equals(groupName)){
				isNotSavedPurchaseItem = false;
				break;
			}
		}
		return isNotSavedPurchaseItem;
	}
	
	
	//purchase finish module
	
	public void setIAPFinishListener(IAPPurchaseFinishDelegate listener){
		// The field is static, so the last call wins for every IAPManager instance.
		purchaseFinishListener = listener;
	}
	
	@Override
	public void purchaseFinish(String receivedData){
		// purchaseFinishListener must be set whenever a market helper calls back through this
		// object.
		purchaseFinishListener.purchaseFinish(receivedData);
	}
	
	@Override
	public void onSucceedIap() {
		purchaseFinishListener.onSucceedIap();
		
	}
	
	
	public enum ShopPage {
		Upgrade,
		Filter,
		Eye,
		Border;
	}
	
	/**
	 * Selects which default list getStringArrayPref builds when the preference holds no value.
	 */
	public enum StampKeys {
		GROUP_LIST,
		EXPAND_TOGGLE,
		PURCHASED_LIST;
	}
}
