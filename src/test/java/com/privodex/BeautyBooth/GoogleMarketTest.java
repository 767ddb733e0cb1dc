/*
 * Checks the Google Play path through IabHelper. One test buys a stamp group through the purchase
 * screen. The other checks the inventory query at start, which drops saved groups the account does
 * not own and applies an owned upgrade.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GoogleMarketTest extends AppTestSupport {
	
	@Test
	public void paidStampJoinsShopAndUnpaidChangesNothing() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		
		// An unpaid purchase screen leaves princess out of group_order. Once paid, the group is
		// appended right after FREE1, and its row at position 1 reads as purchased.
		tapEdit(activity, Billing_sub.STAMP_PRINCESS);
		answer(activity, InAppBillingService.PurchaseActivity.class);
		assertFalse(DecoShopUtil.group_order.contains("stamp_princess"));
		
		InAppBillingService.setPaid("stamp_princess");
		tapEdit(activity, Billing_sub.STAMP_PRINCESS);
		answer(activity, InAppBillingService.PurchaseActivity.class);
		assertEquals("stamp_princess", DecoShopUtil.group_order.get(1));
		assertTrue(DecoShopUtil.stampItemState.get(1).getPurchaseState());
	}
	
	@Test
	public void inventoryQueryRemovesUnownedGroupsAndOwnedUpgradeUnlocksAll() {
		// The saved preferences list princess, but the billing service does not report it as
		// owned. Start drops it and its expand flag together, keeping the two lists aligned.
		RuntimeEnvironment.getApplication().getSharedPreferences("BeautyBooth", 0).edit()
				.putString("Stamp Group List", "[\"FREE1\",\"stamp_princess\"]").putString("Stamp Group Expand", "[\"true\",\"true\"]").commit();
		ActivityController<Activity_Main> controller = start(MarketValues.MarketType.GOOGLE);
		assertEquals("[FREE1]", DecoShopUtil.group_order.toString());
		assertEquals("[true]", DecoShopUtil.isExpand.toString());
		controller.pause().stop().destroy();
		
		// Owning FREE3 turns on the upgrade and all three page flags at start, and fills
		// group_order with every stamp id but one.
		InAppBillingService.addOwned("com.privodex.BeautyBooth", "FREE3");
		start(MarketValues.MarketType.GOOGLE);
		assertTrue(IAPManager.upgrade_order && IAPManager.eye_order && IAPManager.filter_order && IAPManager.border_order);
		assertEquals(Billing_sub.INAPP_STAMP_ITEM.length - 1, DecoShopUtil.group_order.size());
	}
}
