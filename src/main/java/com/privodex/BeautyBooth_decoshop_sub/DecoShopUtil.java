package com.privodex.BeautyBooth_decoshop_sub;

import android.widget.ImageView;

import com.privodex.BeautyBooth_billing_util.Billing_sub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stamp shop's state: the group names and prices, the owned groups in shop order with their
 * expand flags, and one StampItemInfo per stamp group.
 */
public class DecoShopUtil {
	
	public static String[] stamp_group;
	public static String[] stamp_price;
	public static String[] flurry_stamp_group_name;
	
	/**
	 * The ids of the owned stamp groups, in shop order. isExpand holds "true" or "false" for each,
	 * at the same index.
	 */
	public static ArrayList<String> group_order = new ArrayList<String>();
	public static ArrayList<String> isExpand = new ArrayList<String>();
	
	/**
	 * One entry per stamp id: the owned groups first, in group_order's order, then the others in
	 * Billing_sub order.
	 */
	public static ArrayList<StampItemInfo> stampItemState = new ArrayList<StampItemInfo>();
	
	public static void setStampItemInfo() {
		stampItemState.clear();
		List<String> ids = Arrays.asList(Billing_sub.INAPP_STAMP_ITEM);
		for (String id : group_order) {
			stampItemState.add(new StampItemInfo(true, ids.indexOf(id)));
		}
		for (int i = 0; i < ids.size(); i++) {
			if (!group_order.contains(ids.get(i))) {
				stampItemState.add(new StampItemInfo(false, i));
			}
		}
	}
	
	/**
	 * Shows a group's first stamp as its icon. groupPosition is a shop position when
	 * isShopPosition is true, else a Billing_sub index.
	 */
	public static void setSmallGroupIcon(ImageView icon, boolean isShopPosition, int groupPosition) {
		int groupIndex = isShopPosition ? stampItemState.get(groupPosition).getGroupIndex() : groupPosition;
		icon.setImageResource(new ExpandableChildAdapter(icon.getContext(), false, groupIndex).group_item[0]);
	}
	
	public static class StampItemInfo {
		private boolean purchaseState;
		private int groupIndex;
		
		public StampItemInfo(boolean purchaseState, int groupIndex) {
			this.purchaseState = purchaseState;
			this.groupIndex = groupIndex;
		}
		
		public boolean getPurchaseState() {
			return purchaseState;
		}
		
		/**
		 * The group's Billing_sub index.
		 */
		public int getGroupIndex() {
			return groupIndex;
		}
		
		public String getGroupName() {
			return stamp_group[groupIndex];
		}
	}
}
