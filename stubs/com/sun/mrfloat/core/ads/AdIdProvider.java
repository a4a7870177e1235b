// Stand-in for the client of the ad-id service (com.sun.mrfloat.core.ads.AdIdProvider), which
// fetched the banner and interstitial ad unit ids from a server that is not part of this project.
package com.sun.mrfloat.core.ads;

/** Gives no ad unit id: every call answers with a failure code and no data. */
public final class AdIdProvider {

	/** The failure code; 0x10000001 would be success. */
	static final int NO_ID = 0x10000002;

	private AdIdProvider() {
	}

	/** The interstitial ad unit id: none. Called off the UI thread. */
	public static Outcome getInterstitialId() {
		return new Outcome(NO_ID, new Object[0]);
	}

	/** The banner ad unit id: none. Called off the UI thread. */
	public static Outcome getBannerId() {
		return new Outcome(NO_ID, new Object[0]);
	}
}
