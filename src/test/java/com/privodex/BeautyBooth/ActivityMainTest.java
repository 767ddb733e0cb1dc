/*
 * Drives Activity_Main under the Google market through its shop list, slider panels, edit page and
 * purchase handling, and checks both the views and the static state in DecoShopUtil and
 * IAPManager. Each test begins from what AppTestSupport.resetApp sets. Some tests destroy the
 * activity and start another, then check that group order and expand flags come back from what the
 * first one saved.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.vending.billing.InAppBillingService;
import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.DecoShopUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ActivityMainTest extends AppTestSupport {
	
	@Test
	public void shopListsOneGroupPerStampId() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		ExpandableListView shop = activity.findViewById(R.id.stamp_shop);
		
		// The shop has one row per Billing_sub stamp id. row() first maps the Billing_sub index to
		// its shop position, so each row's name matching stamp_group[i] holds whatever order the
		// owned groups take.
		assertEquals(Billing_sub.INAPP_STAMP_ITEM.length, shop.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < Billing_sub.INAPP_STAMP_ITEM.length; i++) {
			assertEquals(DecoShopUtil.stamp_group[i], ((TextView) row(activity, i).findViewById(R.id.child_name)).getText());
		}
		// STAMP_HEART is the group owned from the start, and its row begins expanded.
		assertTrue(shop.isGroupExpanded(position(Billing_sub.STAMP_HEART)));
	}
	
	@Test
	public void takenFreeGroupAndExpandFlagsComeBackAfterRestart() {
		ActivityController<Activity_Main> controller = start(MarketValues.MarketType.GOOGLE);
		// Tapping the free bubble group takes it with no purchase screen and turns isTapOn_STAMP
		// off; ShopAdapterTest ties that flag to the tap-here hint.
		tapEdit(controller.get(), Billing_sub.STAMP_BUBBLE);
		assertFalse(Activity_Main.isTapOn_STAMP);
		((ExpandableListView) controller.get().findViewById(R.id.stamp_shop)).collapseGroup(0);
		// Collapsing shop position 0 before the teardown checks that the expand flag is saved, not
		// just the group list.
		controller.pause().stop().destroy();
		
		start(MarketValues.MarketType.GOOGLE);
		// The taken group is appended after FREE1, and isExpand holds the collapsed first group as
		// false and the new one as true, at matching indices.
		assertEquals("[FREE1, FREE2]", DecoShopUtil.group_order.toString());
		assertEquals("[false, true]", DecoShopUtil.isExpand.toString());
		// Owned groups come first in stampItemState, so the bubble group, now second owned, sits
		// at position 1 and reads as purchased.
		assertTrue(DecoShopUtil.stampItemState.get(1).getPurchaseState());
	}
	
	@Test
	public void panelsShowHideAndHideForCompare() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		// The first two children of sub_menu_layout are the eye and fx panels, and both start
		// GONE.
		ViewGroup panels = activity.findViewById(R.id.sub_menu_layout);
		View eye = panels.getChildAt(0);
		View fx = panels.getChildAt(1);
		assertEquals(View.GONE, eye.getVisibility());
		
		activity.findViewById(R.id.btn_eye).performClick();
		activity.findViewById(R.id.btn_fx).performClick();
		assertEquals(View.VISIBLE, eye.getVisibility());
		assertEquals(View.VISIBLE, fx.getVisibility());
		
		View compare = activity.findViewById(R.id.btn_compare);
		// Holding compare down turns every open panel INVISIBLE, which keeps its layout space.
		// ACTION_UP makes the panels that were open VISIBLE again.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.INVISIBLE, eye.getVisibility());
		assertEquals(View.INVISIBLE, fx.getVisibility());
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, eye.getVisibility());
		
		// A second click on the fx button toggles its panel back to GONE.
		activity.findViewById(R.id.btn_fx).performClick();
		assertEquals(View.GONE, fx.getVisibility());
	}
	
	@Test
	public void tappedStampIsPlacedOnEditPage() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		activity.findViewById(R.id.btn_stamp).performClick();
		ViewFlipper flipper = activity.findViewById(R.id.flipper);
		assertEquals(1, flipper.getDisplayedChild());
		
		ExpandableListView shop = activity.findViewById(R.id.stamp_shop);
		// Child 0 of shop position 0 is the grid of the first owned group. Clicking its cell 2
		// should place stamp_basic_3 and flip back to child 0, the edit page.
		GridView grid = (GridView) shop.getExpandableListAdapter().getChildView(0, 0, true, null, shop);
		grid.performItemClick(null, 2, 0);
		assertEquals(0, flipper.getDisplayedChild());
		ImageView stamp = activity.findViewById(R.id.edit_stamp);
		assertEquals(R.drawable.stamp_basic_3, shadowOf(stamp.getDrawable()).getCreatedFromResId());
	}
	
	@Test
	public void boughtPagesAndUpgradeAreApplied() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		// Between them, the three page purchases set the filter, eye and border flags but leave
		// upgrade_order false. FREE3 alone sets it.
		activity.purchaseFinish("FREE4");
		activity.purchaseFinish("FREE5");
		activity.purchaseFinish("FREE6");
		assertTrue(IAPManager.filter_order && IAPManager.eye_order && IAPManager.border_order);
		assertFalse(IAPManager.upgrade_order);
		
		activity.purchaseFinish("FREE3");
		assertTrue(IAPManager.upgrade_order);
		// After the upgrade, group_order holds every stamp id but one, and isExpand stays the same
		// length so the two lists keep aligned.
		assertEquals(Billing_sub.INAPP_STAMP_ITEM.length - 1, DecoShopUtil.group_order.size());
		assertEquals(DecoShopUtil.group_order.size(), DecoShopUtil.isExpand.size());
	}
	
	@Test
	public void purchaseWithEveryPageOwnedStillRefreshesShop() {
		// With all three pages already owned and the lovely group paid, the buy path must still
		// add the group to the shop and to the saved "Stamp Group List" preference.
		for (String page : new String[] {"FREE4", "FREE5", "FREE6"}) {
			InAppBillingService.addOwned("com.privodex.BeautyBooth", page);
		}
		InAppBillingService.setPaid("stamp_lovely");
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		
		tapEdit(activity, Billing_sub.STAMP_LOVELY);
		answer(activity, InAppBillingService.PurchaseActivity.class);
		assertTrue(DecoShopUtil.stampItemState.get(position(Billing_sub.STAMP_LOVELY)).getPurchaseState());
		assertTrue(Activity_Main.pref.getString("Stamp Group List", "").contains("stamp_lovely"));
	}
}
