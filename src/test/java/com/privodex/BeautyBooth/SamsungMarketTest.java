/*
 * Checks the Samsung path. Without the com.sec.android.iap package, the activity opens that
 * package's store page. With it, an account screen is answered at start, and each purchase goes
 * through a PurchaseOneItem activity that answers its account and payment-method screens in turn.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.privodex.BeautyBooth.IAP.samsung.PurchaseOneItem;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;
import com.sec.android.iap.IAPConnector;
import com.sec.android.iap.activity.AccountActivity;
import com.sec.android.iap.activity.PaymentMethodListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SamsungMarketTest extends AppTestSupport {
	
	/**
	 * Taps the group's button and builds the PurchaseOneItem that Activity_Main started, then
	 * answers its account screen and then its payment-method screen.
	 */
	private static PurchaseOneItem buy(Activity_Main activity, int groupIndex) {
		tapEdit(activity, groupIndex);
		Intent started = shadowOf(activity).getNextStartedActivity();
		PurchaseOneItem purchase = Robolectric.buildActivity(PurchaseOneItem.class, started).setup().get();
		answer(purchase, AccountActivity.class);
		answer(purchase, PaymentMethodListActivity.class);
		return purchase;
	}
	
	@Test
	public void withoutIapPackageLeadsToItsInstall() {
		Activity_Main activity = start(MarketValues.MarketType.SAMSUNG).get();
		assertEquals("samsungapps://ProductDetail/com.sec.android.iap", shadowOf(activity).getNextStartedActivity().getDataString());
	}
	
	@Test
	public void paidStampJoinsShopAndCancelShowsDialog() {
		// Once this package is installed, the activity starts the account screen instead of the
		// store link.
		PackageInfo iap = new PackageInfo();
		iap.packageName = "com.sec.android.iap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(iap);
		Activity_Main activity = start(MarketValues.MarketType.SAMSUNG).get();
		answer(activity, AccountActivity.class);
		
		buy(activity, Billing_sub.STAMP_PRINCESS);
		// An unpaid payment ends in a "Payment cancelled" dialog and leaves the group out. A paid
		// one finishes PurchaseOneItem and appends princess after FREE1.
		assertEquals("Payment cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(DecoShopUtil.group_order.contains("stamp_princess"));
		
		IAPConnector.setPaid("YOUR_SAMSUNG_ITEM_ID_stamp_princess");
		assertTrue(buy(activity, Billing_sub.STAMP_PRINCESS).isFinishing());
		assertEquals("stamp_princess", DecoShopUtil.group_order.get(1));
	}
}
