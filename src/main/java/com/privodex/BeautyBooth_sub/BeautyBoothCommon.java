package com.privodex.BeautyBooth_sub;

/**
 * Device values that Activity_Main sets at start.
 */
public class BeautyBoothCommon {
	/**
	 * The app's heap in MB. At 256 or less, newly bought stamp groups start collapsed.
	 */
	public static int MAX_MEMORY = 0;
	/**
	 * Picks the *_tablet layouts of the slider panels.
	 */
	public static boolean isTablet = false;
}
