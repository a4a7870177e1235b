// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Reports the stand-in ad SDK as available, so the ad page goes on to fetch its ad ids (which the
 * ad-id stand-in never gives) and shows no ad.
 */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/**
	 * Ignores the context; the real call checks the device's installed Play services.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
