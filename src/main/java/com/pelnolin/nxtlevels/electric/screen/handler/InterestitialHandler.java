/*
 * Keeps one shared interstitial ad and shows it at most once per minute. getInstance hands out a
 * single lazily created handler. getInterstitial starts a load on first use. showInterstitial
 * checks the minute window and shows the ad if it has loaded. In both cases it then calls
 * loadInterestial, which replaces mInterstitial with a new ad and a new request.
 */
package com.pelnolin.nxtlevels.electric.screen.handler;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnolin.nxtlevels.electric.screen.constant.Constant;

public class InterestitialHandler extends AdListener {

        public InterstitialAd mInterstitial;
        public static InterestitialHandler mInterstitialHandler;
        
        /**
         * Zero lets the first showInterstitial call pass the time check.
         */
        private long showTime = 0;
        
        public static InterestitialHandler getInstance() {
                if (mInterstitialHandler == null) {
                        mInterstitialHandler = new InterestitialHandler();
                }
                return mInterstitialHandler;
        }

        public InterstitialAd getInterstitial(Context activity) {
                if (mInterstitial == null) {
                        loadInterestial(activity);
                }
                return mInterstitial;
        }

        public boolean showInterstitial(Context activity) {
        	
        	// 60*1000 is one minute in milliseconds, counted from the last successful show.
        	if((System.currentTimeMillis()-showTime)>=(60*1000)){
        		// getInterstitial never returns null, because it loads an ad when none exists.
        		if (getInterstitial(activity).isLoaded()) {
        			getInterstitial(activity).show();
        			showTime = System.currentTimeMillis();
        			// A new ad is requested at once so one can be ready when the next minute is
        			// up.
        			loadInterestial(activity);
        			return true;
        		}
        		// An ad that had not finished loading is discarded here and a fresh request
        		// starts.
        		loadInterestial(activity);
        	}
            return false;        	
        }

        public void loadInterestial(Context activity) {
                mInterstitial = new InterstitialAd(activity);
                mInterstitial.setAdUnitId(Constant.FullScreenAdsIds);
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);
        }

        @Override
        public void onAdClosed() {
                super.onAdClosed();
                
        }
}
