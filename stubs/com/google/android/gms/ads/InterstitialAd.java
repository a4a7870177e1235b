// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (pre-20.0 API). It loads
// and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: isLoaded() stays false and the listener is never called. */
public final class InterstitialAd {

	String adUnitId;
	AdListener listener;

	public InterstitialAd(Context context) {
	}

	/**
	 * A second call overwrites the id here; the real InterstitialAd throws IllegalStateException.
	 */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads no ad. */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** There is never an ad to show. */
	public void show() {
	}
}
