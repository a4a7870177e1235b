// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest and its Builder.
package com.google.android.gms.ads;

/** An ad request carrying nothing. */
public final class AdRequest {

	AdRequest() {
	}

	/** Builds an empty request. */
	public static final class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
