/*
 * Checks the KT path, where each query and purchase goes through an IAPKTManager activity.
 * Activity_Main starts it, and it answers and finishes on its own. Each start also launches one to
 * read the bought list. That list is how paid groups return once the preferences are cleared.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.kt.olleh.inapp.KTInAppActivity;
import com.privodex.BeautyBooth.IAP.kt.IAPKTManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class KTMarketTest extends AppTestSupport {
	
	/** Builds the IAPKTManager that activity started, and lets it answer. */
	private static IAPKTManager runKT(Activity_Main activity) {
		// Builds the manager from the intent Activity_Main last started; idling lets its reply
		// reach the shop.
		IAPKTManager kt = Robolectric.buildActivity(IAPKTManager.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return kt;
	}
	
	@Test
	public void paidStampJoinsShopAndBoughtListBringsItBack() {
		Activity_Main activity = start(MarketValues.MarketType.KT).get();
		assertTrue(runKT(activity).isFinishing());
		
		tapEdit(activity, Billing_sub.STAMP_KOREAN);
		assertTrue(runKT(activity).isFinishing());
		// An unpaid purchase shows this toast and adds nothing to the shop.
		assertEquals("The purchase was not made.", ShadowToast.getTextOfLatestToast());
		assertFalse(DecoShopUtil.group_order.contains("stamp_korean"));
		
		// The paid id is the market form of the group's id, the form
		// Billing_sub.changeDefaultPIDToMarketPID gives in the second test.
		KTInAppActivity.setPaid("YOUR_KT_DI_ID_stamp_korean");
		tapEdit(activity, Billing_sub.STAMP_KOREAN);
		runKT(activity);
		assertTrue(DecoShopUtil.group_order.contains("stamp_korean"));
		
		Activity_Main.pref.edit().clear().commit();
		Activity_Main restarted = start(MarketValues.MarketType.KT).get();
		runKT(restarted);
		assertEquals("stamp_korean", DecoShopUtil.group_order.get(1));
	}
	
	@Test
	public void boughtListKeepsEveryBoughtGroup() {
		Activity_Main activity = start(MarketValues.MarketType.KT).get();
		runKT(activity);
		for (int groupIndex : new int[] {Billing_sub.STAMP_COTTON, Billing_sub.STAMP_MASQ}) {
			KTInAppActivity.setPaid(Billing_sub.changeDefaultPIDToMarketPID(Billing_sub.INAPP_STAMP_ITEM[groupIndex]));
			tapEdit(activity, groupIndex);
			runKT(activity);
		}
		
		Activity_Main.pref.edit().clear().commit();
		runKT(start(MarketValues.MarketType.KT).get());
		// With nothing saved, the bought list alone restores both groups after FREE1.
		assertEquals("[FREE1, stamp_cotton, stamp_masquerade]", DecoShopUtil.group_order.toString());
	}
}
