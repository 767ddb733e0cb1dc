/*
 * Checks the stamp shop's adapters directly. It covers what rows show for owned, free, hot and
 * unpaid groups, and the extra upgrade row of the free package. It also checks the height and
 * contents of an expanded group's thumbnail grid, and how late thumbnail loads meet reused cells.
 * Rows come from getGroupView and getChildView with no recycled view, so each check sees a freshly
 * built view.
 */
package com.privodex.BeautyBooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privodex.BeautyBooth.IAP.IAPManager;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_decoshop_sub.ExpandableChildAdapter;
import com.privodex.BeautyBooth_decoshop_sub.ExpandableGroupAdapter;
import com.privodex.BeautyBooth_decoshop_sub.StampIndexList;
import com.privodex.BeautyBooth_sub.MemCache;
import com.privodex.BeautyBooth_sub.Util;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ShopAdapterTest extends AppTestSupport {
	
	private static int icon(View row, int id) {
		// getCreatedFromResId gives the resource an ImageView's drawable was made from, so rows
		// are compared by resource id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
	
	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}
	
	@Test
	public void rowsShowOwnedFreeHotAndBuyStates() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		View heart = row(activity, Billing_sub.STAMP_HEART);
		// The owned heart group shows the edit switch and the expand indicator, and uses its first
		// basic stamp as its icon.
		assertEquals(R.drawable.stamp_myshop_edit_switch, icon(heart, R.id.child_edit));
		assertEquals(View.VISIBLE, visibility(heart, R.id.child_indicator));
		assertEquals(R.drawable.stamp_basic_1, icon(heart, R.id.child_icon));
		
		View bubble = row(activity, Billing_sub.STAMP_BUBBLE);
		// The free bubble group shows the free switch and the tap-here hint, with no expand
		// indicator.
		assertEquals(R.drawable.stamp_shop_free_switch, icon(bubble, R.id.child_edit));
		assertEquals(View.VISIBLE, visibility(bubble, R.id.shop_tap_here));
		assertEquals(View.GONE, visibility(bubble, R.id.child_indicator));
		
		View masq = row(activity, Billing_sub.STAMP_MASQ);
		// masq shows the hot icon and princess does not, so the hot mark is set per group and not
		// for every unowned one.
		assertEquals(R.drawable.stamp_shop_buy_switch, icon(masq, R.id.child_edit));
		assertEquals(View.VISIBLE, visibility(masq, R.id.child_hot_icon));
		assertEquals(View.GONE, visibility(row(activity, Billing_sub.STAMP_PRINCESS), R.id.child_hot_icon));
		
		// shop_tap_here follows Activity_Main.isTapOn_STAMP each time a row is built.
		Activity_Main.isTapOn_STAMP = false;
		assertEquals(View.GONE, visibility(row(activity, Billing_sub.STAMP_BUBBLE), R.id.shop_tap_here));
	}
	
	@Test
	public void freePackageShowsUpgradeRowUntilUpgraded() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		// Only the package name changes, and that alone makes the adapter add one row after the
		// stamp groups.
		ContextWrapper freeApp = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.privodex.BeautyBoothFree";
			}
		};
		ExpandableGroupAdapter adapter = new ExpandableGroupAdapter(freeApp, new ViewFlipper(activity));
		int stampGroups = Billing_sub.INAPP_STAMP_ITEM.length;
		// The extra row sits after the last stamp group, names the upgrade pack with its price and
		// hides the edit button.
		assertEquals(stampGroups + 1, adapter.getGroupCount());
		View upgrade = adapter.getGroupView(stampGroups, false, null, null);
		assertEquals("Full upgrade pack $5.99", ((TextView) upgrade.findViewById(R.id.child_name)).getText());
		assertEquals(View.GONE, visibility(upgrade, R.id.child_edit));
		
		// The row count reads upgrade_order on each call, so the row goes away without building a
		// new adapter.
		IAPManager.upgrade_order = true;
		assertEquals(stampGroups, adapter.getGroupCount());
	}
	
	@Test
	public void ownedGroupExpandsToGridOfItsThumbnails() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		ExpandableGroupAdapter adapter = new ExpandableGroupAdapter(activity, new ViewFlipper(activity));
		// The adapter is prepared with setDefaultGroupView before a child grid is asked for.
		adapter.setDefaultGroupView();
		GridView grid = (GridView) adapter.getChildView(position(Billing_sub.STAMP_HEART), 0, true, null, null);
		assertEquals(4, grid.getAdapter().getCount());
		// Grid height is rows times (60 dip in pixels plus 20), cast to int; four thumbnails make
		// one row.
		assertEquals((int) (Util.changeDipToPixels(activity, 60) + 20), grid.getLayoutParams().height);
		
		// Thumbnails load after getView returns. Idling lets the load set the drawable and fill
		// MemCache under "ExpandableChildAdapter_", the group index, a slash and the position.
		ImageView cell = (ImageView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.image);
		ShadowLooper.idleMainLooper();
		assertNotNull(cell.getDrawable());
		assertNotNull(MemCache.memCache.get("ExpandableChildAdapter_" + Billing_sub.STAMP_HEART + "/3"));
	}
	
	@Test
	public void gridOfTenThumbnailsKeepsItsPartialLastRow() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		Integer[] basic = StampIndexList.basic_stamp_ThumbIds;
		// Ten copies of the first basic stamp make ceil(10/4) = 3 rows, so the height is three row
		// heights. The finally block puts the original back, since the array is static and other
		// tests read it.
		StampIndexList.basic_stamp_ThumbIds = new Integer[10];
		Arrays.fill(StampIndexList.basic_stamp_ThumbIds, R.drawable.stamp_basic_1);
		try {
			ExpandableGroupAdapter adapter = new ExpandableGroupAdapter(activity, new ViewFlipper(activity));
			adapter.setDefaultGroupView();
			GridView grid = (GridView) adapter.getChildView(position(Billing_sub.STAMP_HEART), 0, true, null, null);
			assertEquals((int) ((Util.changeDipToPixels(activity, 60) + 20) * 3), grid.getLayoutParams().height);
		} finally {
			StampIndexList.basic_stamp_ThumbIds = basic;
		}
	}
	
	@Test
	public void lateThumbnailDoesNotOverwriteReusedCell() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		ExpandableChildAdapter adapter = new ExpandableChildAdapter(activity, false, Billing_sub.STAMP_MASQ);
		String key = "ExpandableChildAdapter_" + Billing_sub.STAMP_MASQ + "/";
		adapter.getView(0, null, null);
		ShadowLooper.idleMainLooper();
		// With cell 1's bitmap removed, its load is pending again, so a late result for position 1
		// can arrive after the cell is reused.
		MemCache.memCache.remove(key + 1);
		
		// The cell is attached, then rebound to position 0 while position 1 still loads. After
		// idling it must show position 0's cached bitmap, not the late one.
		View cell = adapter.getView(1, null, null);
		activity.addContentView(cell, new ViewGroup.LayoutParams(100, 100));
		adapter.getView(0, cell, null);
		ShadowLooper.idleMainLooper();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable();
		assertSame(MemCache.memCache.get(key + 0), shown.getBitmap());
	}
	
	@Test
	public void editOnOwnedGroupReturnsToEditPage() {
		Activity_Main activity = start(MarketValues.MarketType.GOOGLE).get();
		activity.findViewById(R.id.btn_stamp).performClick();
		// Opening the stamp page and then tapping edit on an owned group flips back to child 0,
		// the edit page.
		tapEdit(activity, Billing_sub.STAMP_HEART);
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
	}
}
