// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (an AAR on Google's own
// repository, which this build cannot use). It loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view: it keeps its settings and loads nothing. */
public final class AdView extends View {

	String adUnitId;
	AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * A second call overwrites the id here; the real AdView throws IllegalStateException.
	 */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/** Loads no ad. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
