package com.privodex.BeautyBooth_sub;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

public class Util {
	
	/**
	 * Logs msg at level (Log.DEBUG, Log.INFO, ...) only when on is true.
	 */
	public static void setLogMessage(boolean on, int level, String tag, String msg) {
		if (on) {
			Log.println(level, tag, msg);
		}
	}
	
	/**
	 * Devices with more than 256 MB of heap decode stamp thumbnails with alpha (ARGB_8888); the
	 * others save memory with RGB_565. 256 MB is the line that BeautyBoothCommon.MAX_MEMORY draws
	 * for the stamp shop too.
	 */
	public static boolean checkDeviceExceptionStampChild() {
		return BeautyBoothCommon.MAX_MEMORY > 256;
	}
	
	public static float changeDipToPixels(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
