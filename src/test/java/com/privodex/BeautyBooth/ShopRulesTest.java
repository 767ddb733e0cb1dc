/*
 * Checks the shop rules of the in-app purchase code under the Google market: stamp pref defaults
 * and JSON parsing, how the full upgrade fills the group order, when the upgrade flag is set, how
 * product ids map between markets, and how the shop list is ordered. The tests read and set static
 * fields of IAPManager, DecoShopUtil and MarketValues directly, so they share that state.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth.IAP.IAPManager.StampKeys;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.privodex.BeautyBooth_sub.BeautyBoothCommon;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ShopRulesTest extends AppTestSupport {
	
	@Test
	public void groupOrderPrefDefaultsSavedAndBadJson() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		IAPManager iap = Activity_Main.iapManager;
		// With nothing saved under a key, each kind falls back to its default: the group list
		// holds only FREE1, and the expand list holds one true for it.
		assertEquals("[FREE1]", iap.getStringArrayPref(activity, "none", StampKeys.GROUP_LIST).toString());
		assertEquals("[true]", iap.getStringArrayPref(activity, "none", StampKeys.EXPAND_TOGGLE).toString());
		// The purchased default has one "true" or "false" string per stamp item, indexed by the
		// item constants, with heart owned and bubble not.
		ArrayList<String> purchased = iap.getStringArrayPref(activity, "none", StampKeys.PURCHASED_LIST);
		assertEquals(Billing_sub.INAPP_STAMP_ITEM.length, purchased.size());
		assertEquals("true", purchased.get(Billing_sub.STAMP_HEART));
		assertEquals("false", purchased.get(Billing_sub.STAMP_BUBBLE));
		
		// The value under "bad" lacks its closing bracket, so it is not valid JSON, and reading it
		// is expected to give an empty list rather than an exception.
		Activity_Main.pref.edit().putString("saved", "[\"stamp_black\",\"FREE1\"]").putString("bad", "[\"FREE1\"").commit();
		assertEquals("[stamp_black, FREE1]", iap.getStringArrayPref(activity, "saved", StampKeys.GROUP_LIST).toString());
		assertTrue(iap.getStringArrayPref(activity, "bad", StampKeys.GROUP_LIST).isEmpty());
	}
	
	@Test
	public void fullUpgradeAddsEachPaidGroupOnceCollapsedOnSmallHeaps() {
		start(MarketValues.MarketType.GOOGLE);
		// The test name treats this value as a small heap; with it, the first group should stay
		// expanded and the last one added should be collapsed.
		BeautyBoothCommon.MAX_MEMORY = 256;
		IAPManager.setFullItemUpdate();
		// The second call must add nothing, since any duplicate would push the size above the
		// count of stamp ids less FREE2.
		IAPManager.setFullItemUpdate();
		
		assertTrue(IAPManager.upgrade_order && IAPManager.filter_order && IAPManager.eye_order && IAPManager.border_order);
		assertEquals(Billing_sub.INAPP_STAMP_ITEM.length - 1, DecoShopUtil.group_order.size());
		assertFalse(DecoShopUtil.group_order.contains("FREE2"));
		assertEquals("true", DecoShopUtil.isExpand.get(0));
		assertEquals("false", DecoShopUtil.isExpand.get(DecoShopUtil.isExpand.size() - 1));
	}
	
	@Test
	public void upgradeNeedsEveryPageAndEveryPaidGroup() {
		start(MarketValues.MarketType.GOOGLE);
		IAPManager.filter_order = IAPManager.eye_order = true;
		DecoShopUtil.group_order.addAll(Arrays.asList(Billing_sub.INAPP_STAMP_ITEM));
		IAPManager.checkPurchasedAllItemExceptUpgrade();
		assertFalse(IAPManager.upgrade_order);
		
		IAPManager.border_order = true;
		DecoShopUtil.group_order.remove("stamp_cotton");
		IAPManager.checkPurchasedAllItemExceptUpgrade();
		assertFalse(IAPManager.upgrade_order);
		
		// This last case has all three page flags and every stamp id but FREE2, the same set that
		// setFullItemUpdate produces, and it expects the flag to be set.
		DecoShopUtil.group_order.add("stamp_cotton");
		DecoShopUtil.group_order.remove("FREE2");
		IAPManager.checkPurchasedAllItemExceptUpgrade();
		assertTrue(IAPManager.upgrade_order);
	}
	
	@Test
	public void itemIdsAndMarketIdsMapBothWays() {
		start(MarketValues.MarketType.GOOGLE);
		assertEquals("stamp_masquerade", Billing_sub.getIAPItem(Billing_sub.STAMP_MASQ, 0));
		assertEquals("FREE6", Billing_sub.getIAPItem(-1, IAPManager.ShopPage.Border.ordinal()));
		assertEquals("stamp_black", Billing_sub.changeDefaultPIDToMarketPID("stamp_black"));
		
		// Under Samsung, a default id maps to a different market id and back again, and an unknown
		// id passes through unchanged in both directions.
		MarketValues.curMarketType = MarketValues.MarketType.SAMSUNG;
		String samsungId = Billing_sub.changeDefaultPIDToMarketPID("FREE5");
		assertFalse(samsungId.equals("FREE5"));
		assertEquals("FREE5", Billing_sub.changeMarketPIDToDefaultPID(samsungId));
		assertEquals("other", Billing_sub.changeDefaultPIDToMarketPID("other"));
		assertEquals("other", Billing_sub.changeMarketPIDToDefaultPID("other"));
	}
	
	@Test
	public void shopOrderPutsOwnedGroupsFirstInGroupOrder() {
		start(MarketValues.MarketType.GOOGLE);
		DecoShopUtil.group_order = new ArrayList<String>(Arrays.asList("stamp_black", "FREE1"));
		// Owned groups come first, in group_order's order (stamp_black, then FREE1 as the heart
		// group); every other stamp item follows, not owned, starting with bubble.
		DecoShopUtil.setStampItemInfo();
		
		assertEquals(Billing_sub.INAPP_STAMP_ITEM.length, DecoShopUtil.stampItemState.size());
		assertEquals(Billing_sub.STAMP_BLACK, DecoShopUtil.stampItemState.get(0).getGroupIndex());
		assertEquals(Billing_sub.STAMP_HEART, DecoShopUtil.stampItemState.get(1).getGroupIndex());
		assertEquals(Billing_sub.STAMP_BUBBLE, DecoShopUtil.stampItemState.get(2).getGroupIndex());
		assertFalse(DecoShopUtil.stampItemState.get(2).getPurchaseState());
		assertEquals(Billing_sub.STAMP_WHITE, DecoShopUtil.stampItemState.get(5).getGroupIndex());
	}
}
