/*
 * Static ad unit id strings; InterestitialHandler reads the interstitial one on every load.
 */
package com.pelnolin.nxtlevels.electric.screen.constant;

public class Constant {
	
		public static String FullScreenAdsIds  = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		
		public static String BannerAdsIds    = "YOUR_BANNER_AD_UNIT_ID";
}
