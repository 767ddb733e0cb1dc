package com.privodex.BeautyBooth;

/**
 * The market this build sells through. IAPManager and every market manager branch on
 * curMarketType.
 */
public class MarketValues {
	
	public static MarketType curMarketType = MarketType.GOOGLE;
	
	public enum MarketType {
		GOOGLE,
		NAVER,
		AMAZON,
		TSTORE,
		SAMSUNG,
		KT;
	}
}
