package com.privodex.BeautyBooth_billing_util;

import com.privodex.BeautyBooth.MarketValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The default product ids: one per stamp group, and FREE3 to FREE6 for the full upgrade and the
 * filter, eye and border pages. Google, Naver and Amazon sell under these ids; TStore, Samsung and
 * KT under their own, which changeDefaultPIDToMarketPID and changeMarketPIDToDefaultPID map.
 */
public class Billing_sub {
	
	/**
	 * The default stamp ids, in STAMP_* order. IAPManager loads them from R.array.stamp_iap_id.
	 * The ids of HEART and BUBBLE start with "FREE".
	 */
	public static String[] INAPP_STAMP_ITEM;
	
	public static final int STAMP_HEART = 0;
	public static final int STAMP_BUBBLE = 1;
	public static final int STAMP_PRINCESS = 2;
	public static final int STAMP_FASION = 3;
	public static final int STAMP_BLACK = 4;
	public static final int STAMP_WHITE = 5;
	public static final int STAMP_LOVELY = 6;
	public static final int STAMP_ENGLISH = 7;
	public static final int STAMP_JAPANES = 8;
	public static final int STAMP_KOREAN = 9;
	public static final int STAMP_COTTON = 10;
	public static final int STAMP_GIRLTALK = 11;
	public static final int STAMP_MASQ = 12;
	
	/**
	 * The ids of IAPManager.ShopPage's pages, in its order: Upgrade, Filter, Eye, Border.
	 */
	private static final String[] SHOP_PAGE_ITEM = {"FREE3", "FREE4", "FREE5", "FREE6"};
	
	private static final Set<String> SKUS = new HashSet<String>();
	
	/**
	 * Builds the set of every default id from INAPP_STAMP_ITEM and the shop pages.
	 */
	public static void setSKUS() {
		SKUS.clear();
		SKUS.addAll(Arrays.asList(INAPP_STAMP_ITEM));
		SKUS.addAll(Arrays.asList(SHOP_PAGE_ITEM));
	}
	
	public static Set<String> getAll() {
		return SKUS;
	}
	
	/**
	 * Adds the groups owned from the start, the default group order.
	 */
	public static void addFreeStamp(ArrayList<String> list) {
		list.add(INAPP_STAMP_ITEM[STAMP_HEART]);
	}
	
	public static boolean getFreeStamp(String id) {
		return INAPP_STAMP_ITEM[STAMP_HEART].equals(id);
	}
	
	/**
	 * The default id to buy: the id of stamp group category, or with a category of -1 the id of
	 * the IAPManager.ShopPage whose ordinal is page.
	 */
	public static String getIAPItem(int category, int page) {
		if (category != -1) {
			return INAPP_STAMP_ITEM[category];
		}
		return SHOP_PAGE_ITEM[page];
	}
	
	/**
	 * A market's own id for a default id is this prefix and the default id; these are placeholder
	 * ids, to be replaced by the ones each market registers.
	 */
	private static String getMarketPIDPrefix() {
		switch (MarketValues.curMarketType) {
		case TSTORE:
			return "YOUR_TSTORE_PID_";
		case SAMSUNG:
			return "YOUR_SAMSUNG_ITEM_ID_";
		case KT:
			return "YOUR_KT_DI_ID_";
		default:
			return "";
		}
	}
	
	/**
	 * An id with no mapping stays as it is.
	 */
	public static String changeDefaultPIDToMarketPID(String pid) {
		return SKUS.contains(pid) ? getMarketPIDPrefix() + pid : pid;
	}
	
	public static String changeMarketPIDToDefaultPID(String pid) {
		String prefix = getMarketPIDPrefix();
		if (pid.startsWith(prefix) && SKUS.contains(pid.substring(prefix.length()))) {
			return pid.substring(prefix.length());
		}
		return pid;
	}
}
