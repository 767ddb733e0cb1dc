/*
 * Holds one array of drawable ids per stamp group, in the order a group's grid shows them.
 * ShopAdapterTest ties STAMP_HEART's row icon and grid to basic_stamp_ThumbIds, and
 * DecoShopUtil.setSmallGroupIcon shows a group's first entry through
 * ExpandableChildAdapter.group_item[0]. The arrays are public and not final, so a caller can swap
 * one in place, as ShopAdapterTest does.
 */
package com.privodex.BeautyBooth_decoshop_sub;

import com.privodex.BeautyBooth.R;

/**
 * Each stamp group's stamps, in grid order; the first is also the group's icon.
 */
public class StampIndexList {
	
	/**
	 * Four entries fill one grid row: ShopAdapterTest expects four thumbnails to give one row and
	 * ten to give three, and only four per row fits both (ceil(10/4) = 3).
	 */
	public static Integer[] basic_stamp_ThumbIds = {
		R.drawable.stamp_basic_1, R.drawable.stamp_basic_2, R.drawable.stamp_basic_3, R.drawable.stamp_basic_4
	};
	
	public static Integer[] bubble_stamp_ThumbIds = {
		R.drawable.stamp_bubble_1, R.drawable.stamp_bubble_2, R.drawable.stamp_bubble_3, R.drawable.stamp_bubble_4
	};
	
	public static Integer[] princess_stamp_ThumbIds = {
		R.drawable.stamp_princess_1, R.drawable.stamp_princess_2, R.drawable.stamp_princess_3, R.drawable.stamp_princess_4
	};
	
	public static Integer[] fashionista_stamp_ThumbIds = {
		R.drawable.stamp_fashionista_1, R.drawable.stamp_fashionista_2, R.drawable.stamp_fashionista_3, R.drawable.stamp_fashionista_4
	};
	
	public static Integer[] black_stamp_ThumbIds = {
		R.drawable.stamp_black_1, R.drawable.stamp_black_2, R.drawable.stamp_black_3, R.drawable.stamp_black_4
	};
	
	public static Integer[] white_stamp_ThumbIds = {
		R.drawable.stamp_white_1, R.drawable.stamp_white_2, R.drawable.stamp_white_3, R.drawable.stamp_white_4
	};
	
	public static Integer[] lovely_stamp_ThumbIds = {
		R.drawable.stamp_lovely_1, R.drawable.stamp_lovely_2, R.drawable.stamp_lovely_3, R.drawable.stamp_lovely_4
	};
	
	public static Integer[] english_stamp_ThumbIds = {
		R.drawable.stamp_english_1, R.drawable.stamp_english_2, R.drawable.stamp_english_3, R.drawable.stamp_english_4
	};
	
	public static Integer[] japan_stamp_ThumbIds = {
		R.drawable.stamp_japan_1, R.drawable.stamp_japan_2, R.drawable.stamp_japan_3, R.drawable.stamp_japan_4
	};
	
	public static Integer[] korea_stamp_ThumbIds = {
		R.drawable.stamp_korea_1, R.drawable.stamp_korea_2, R.drawable.stamp_korea_3, R.drawable.stamp_korea_4
	};
	
	public static Integer[] cotton_stamp_ThumbIds = {
		R.drawable.stamp_cotton_1, R.drawable.stamp_cotton_2, R.drawable.stamp_cotton_3, R.drawable.stamp_cotton_4
	};
	
	public static Integer[] girltalk_stamp_ThumbIds = {
		R.drawable.stamp_girltalk_1, R.drawable.stamp_girltalk_2, R.drawable.stamp_girltalk_3, R.drawable.stamp_girltalk_4
	};
	
	/**
	 * With this group unowned, ShopAdapterTest expects its row to show the hot icon and the buy
	 * switch.
	 */
	public static Integer[] masq_stamp_ThumbIds = {
		R.drawable.stamp_masq_1, R.drawable.stamp_masq_2, R.drawable.stamp_masq_3, R.drawable.stamp_masq_4
	};
}
