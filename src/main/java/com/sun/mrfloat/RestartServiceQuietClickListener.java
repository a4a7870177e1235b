/*
 * Sends the same type 148 request as the reporting variant, but failures are dropped silently.
 * Only Exception is caught, so an Error still propagates.
 */
package com.sun.mrfloat;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartServiceQuietClickListener implements DialogInterface.OnClickListener {

	final WS service;

	RestartServiceQuietClickListener(final WS service) {
		this.service = service;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			final Intent serviceIntent = new Intent(this.service, WS.class);
			serviceIntent.putExtra("type", 148);
			this.service.startService(serviceIntent);
		} catch (Exception e) {
			// do nothing
		}
	}
}
