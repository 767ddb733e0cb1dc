/*
 * Shows the thumbnails of one stamp set in a grid. The constructor or a setter picks the array of
 * drawable resource IDs for a stamp group constant from Billing_sub. getView reuses cells through
 * a holder and serves each bitmap from MemCache under a key built from the group and the cell
 * position. On a cache miss it starts a ThumbnailTask, which decodes the image off the main
 * thread, stores it in the cache and posts it to the cell only if that cell still shows the same
 * position.
 */
package com.privodex.BeautyBooth_decoshop_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.BeautyBooth.R;
import com.privodex.BeautyBooth_billing_util.Billing_sub;
import com.privodex.BeautyBooth_sub.MemCache;
import com.privodex.BeautyBooth_sub.Util;

public class ExpandableChildAdapter extends BaseAdapter {
	// -------------------[ Adapter member ]--------------------
	public Integer[] group_item;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Taken once in the constructor and not updated by the setters, unlike getCount, which reads
	 * group_item each time. ExpandableGroupAdapter sizes the grid height from this value.
	 */
	public int childCount;
	/**
	 * Stays 0 until the first cell is inflated, then holds that cell's image layout height.
	 */
	public int childHeight = 0;
	/**
	 * Forms part of every MemCache key, so two adapters for the same group share cached
	 * thumbnails.
	 */
	private int groupPosition;

	/**
	 * With setPage false and groupP == -1, no array is chosen, so group_item stays null and both
	 * childCount and getCount are 0.
	 */
	public ExpandableChildAdapter(Context c, boolean setPage, int groupP) {
		mInflater = LayoutInflater.from(c);
		context = c;

		if (setPage) {
			setGroupPositionDetailPage(groupP);
		} else {
			if (groupP != -1) {
				setGroupPosition(groupP);
			}
		}
		// A null array counts as zero children, so an unmatched or skipped group gives an empty
		// grid instead of an exception.
		childCount = group_item != null ? group_item.length : 0;
	}

	/**
	 * A value that matches no constant leaves group_item unchanged but still stores groupPos. The
	 * cache keys then use the new number with the old array.
	 */
	public void setGroupPosition(int groupPos) {

		if (groupPos == Billing_sub.STAMP_HEART) {
			group_item = StampIndexList.basic_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_BUBBLE) {
			group_item = StampIndexList.bubble_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_PRINCESS) {
			group_item = StampIndexList.princess_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_FASION) {
			group_item = StampIndexList.fashionista_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_BLACK) {
			group_item = StampIndexList.black_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_WHITE) {
			group_item = StampIndexList.white_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_LOVELY) {
			group_item = StampIndexList.lovely_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_ENGLISH) {
			group_item = StampIndexList.english_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_JAPANES) {
			group_item = StampIndexList.japan_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_KOREAN) {
			group_item = StampIndexList.korea_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_COTTON) {
			group_item = StampIndexList.cotton_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_GIRLTALK) {
			group_item = StampIndexList.girltalk_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_MASQ) {
			group_item = StampIndexList.masq_stamp_ThumbIds;
		}
		groupPosition = groupPos;
	}

	/**
	 * Uses the same mapping as setGroupPosition, with the same behaviour on unmatched values.
	 */
	public void setGroupPositionDetailPage(int groupPos) {
		if (groupPos == Billing_sub.STAMP_HEART) {
			group_item = StampIndexList.basic_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_BUBBLE) {
			group_item = StampIndexList.bubble_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_PRINCESS) {
			group_item = StampIndexList.princess_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_FASION) {
			group_item = StampIndexList.fashionista_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_BLACK) {
			group_item = StampIndexList.black_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_WHITE) {
			group_item = StampIndexList.white_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_LOVELY) {
			group_item = StampIndexList.lovely_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_ENGLISH) {
			group_item = StampIndexList.english_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_JAPANES) {
			group_item = StampIndexList.japan_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_KOREAN) {
			group_item = StampIndexList.korea_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_COTTON) {
			group_item = StampIndexList.cotton_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_GIRLTALK) {
			group_item = StampIndexList.girltalk_stamp_ThumbIds;
		} else if (groupPos == Billing_sub.STAMP_MASQ) {
			group_item = StampIndexList.masq_stamp_ThumbIds;
		}
		groupPosition = groupPos;
	}

	@Override
	public int getCount() {
		return group_item != null ? group_item.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no object. Click handlers work from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StampGridViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_menu_stamp, null);
			holder = new StampGridViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
			// Only the first inflated cell sets the height, because every cell comes from the same
			// layout.
			if (childHeight == 0) {
				childHeight = holder.image.getLayoutParams().height;
			}
		} else {
			holder = (StampGridViewHolder) convertView.getTag();
		}
		// Running tasks compare against this field to tell whether the cell was reused for another
		// position.
		holder.position = position;

		// The key for group 3, position 5 is "ExpandableChildAdapter_3/5". A hit sets the bitmap
		// at once with no task.
		if (MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position) == null) {
			// Each bind that misses starts its own task, so quick rebinding can queue several
			// tasks for one key. doInBackground checks the cache again before it decodes.
			new ThumbnailTask(position, holder).execute();
		} else {
			holder.image.setImageBitmap(MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/"
					+ position));
		}

		return convertView;
	}

	/**
	 * Decodes one thumbnail into MemCache and shows it in the holder captured when the task was
	 * created, if that cell still shows the task's position.
	 */
	private class ThumbnailTask extends AsyncTask<Object, Integer, Bitmap> {
		private int position;
		private StampGridViewHolder holder;
		private BitmapFactory.Options options;

		// ------------------------------------------------------------------------------
		// Bitmap Task Constructor
		// ------------------------------------------------------------------------------

		public ThumbnailTask(int position, StampGridViewHolder holder) {
			this.position = position;
			this.holder = holder;
			this.options = new BitmapFactory.Options();

			// ARGB_8888 uses 4 bytes per pixel and keeps alpha. RGB_565 uses 2 bytes per pixel and
			// has no alpha channel.
			if (Util.checkDeviceExceptionStampChild()) {
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			} else {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			}
		}

		// ------------------------------------------------------------------------------
		// onPreExecute
		// ------------------------------------------------------------------------------

		@Override
		protected void onPreExecute() {
			// Blanks the reused cell so it does not keep showing the previous position's thumbnail
			// while this one decodes.
			if (holder != null) {
				holder.image.setImageBitmap(null);
			}
			super.onPreExecute();
		}

		// ------------------------------------------------------------------------------
		// doInBackground
		// ------------------------------------------------------------------------------

		@Override
		protected Bitmap doInBackground(Object... parameters) {
			Bitmap bitmap = null;
			try {
				// Checks again because an earlier task for the same key may have filled the cache
				// already.
				if (MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position) == null) {
					MemCache.memCache.put("ExpandableChildAdapter_" + groupPosition + "/" + position, BitmapFactory
							.decodeResource(context.getResources(), group_item[position], options));
				}
				// Any exception in the lookup, decode or put is caught, and the result stays null.
				bitmap = MemCache.memCache.get("ExpandableChildAdapter_" + groupPosition + "/" + position);
			} catch (Exception e) {
			}
			return bitmap;
		}

		// ------------------------------------------------------------------------------
		// onPostExecute
		// ------------------------------------------------------------------------------

		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			// A null result leaves the cell blank from onPreExecute. The set is posted to the
			// image view's queue rather than applied directly, and skipped once the cell has been
			// reused for another position.
			if (bitmap != null) {
				holder.image.post(new Runnable() {
					public void run() {
						if (holder.position == position) {
							holder.image.setImageBitmap(bitmap);
						}
					}
				});
			}
		}
	}

	/**
	 * Tags each grid cell with its ImageView and the position it is currently bound to.
	 */
	class StampGridViewHolder {
		ImageView image;
		int position;
	}
}
