/*
 * Under the TSTORE market, an unpaid tap on the white stamp shows a toast and leaves the group
 * order unchanged. Once the stub's TStore id for stamp_white is set paid, the same tap adds the
 * group. A later setIAPManager call, after the looper is drained, puts the group back at index 1
 * as owned.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.tstore.iap.IapPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TStoreMarketTest extends AppTestSupport {
	
	@Test
	public void paidStampJoinsShopAndALaterSetupBringsItBack() {
		Activity_Main activity = start(MarketValues.MarketType.TSTORE).get();
		
		tapEdit(activity, Billing_sub.STAMP_WHITE);
		assertEquals("The payment was not made.", ShadowToast.getTextOfLatestToast());
		assertFalse(DecoShopUtil.group_order.contains("stamp_white"));
		
		IapPlugin.setPaid("YOUR_TSTORE_PID_stamp_white");
		tapEdit(activity, Billing_sub.STAMP_WHITE);
		assertTrue(DecoShopUtil.group_order.contains("stamp_white"));
		
		DecoShopUtil.group_order.remove("stamp_white");
		// remove(1) removes by int index, not by object, so isExpand keeps one entry per remaining
		// group in group_order.
		DecoShopUtil.isExpand.remove(1);
		Activity_Main.iapManager.setIAPManager(activity, false);
		ShadowLooper.idleMainLooper();
		assertEquals("stamp_white", DecoShopUtil.group_order.get(1));
		assertTrue(DecoShopUtil.stampItemState.get(1).getPurchaseState());
	}
}
