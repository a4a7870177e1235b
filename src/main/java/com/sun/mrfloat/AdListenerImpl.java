/*
 * Ad callbacks for the activity's interstitial. The closed and failed callbacks only defer to the
 * base class, while a finished load shows the ad at once.
 */
package com.sun.mrfloat;

import com.google.android.gms.ads.AdListener;

final class AdListenerImpl extends AdListener {

	final AdActivity activity;

	AdListenerImpl(final AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();
		// Shows the ad only when the interstitial reports itself as loaded.
		if (this.activity.interstitialAd.isLoaded()) {
			this.activity.interstitialAd.show();
		}
	}
}
