/*
 * Checks the Amazon purchase path. An unpaid tap on the black stamp group adds nothing, and a paid
 * one adds it to group_order. After the preferences are cleared, a restart still puts it second,
 * right after the starting group, so it comes back from the market's purchase updates rather than
 * from saved state.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AmazonMarketTest extends AppTestSupport {
	
	@Test
	public void paidStampJoinsShopAndComesBackThroughPurchaseUpdates() {
		ActivityController<Activity_Main> controller = start(MarketValues.MarketType.AMAZON);
		
		tapEdit(controller.get(), Billing_sub.STAMP_BLACK);
		assertFalse(DecoShopUtil.group_order.contains("stamp_black"));
		
		PurchasingManager.setPaid("stamp_black");
		tapEdit(controller.get(), Billing_sub.STAMP_BLACK);
		assertTrue(DecoShopUtil.group_order.contains("stamp_black"));
		
		controller.pause().stop().destroy();
		Activity_Main.pref.edit().clear().commit();
		start(MarketValues.MarketType.AMAZON);
		assertEquals("stamp_black", DecoShopUtil.group_order.get(1));
	}
}
