// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only what this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called when the viewer closes a shown ad. */
	public void onAdClosed() {
	}
}
