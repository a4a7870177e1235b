// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (pre-20.0 API).
package com.google.android.gms.ads;

/** Ad events; every hook does nothing unless a subclass overrides it. */
public class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
