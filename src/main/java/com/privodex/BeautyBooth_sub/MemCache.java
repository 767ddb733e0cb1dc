package com.privodex.BeautyBooth_sub;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache shared by the stamp grids, keyed by string and sized to an eighth of the heap (in
 * KB).
 */
public class MemCache {
	
	public static final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
}
