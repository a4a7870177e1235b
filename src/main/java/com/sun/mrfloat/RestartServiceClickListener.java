/*
 * Dialog button listener that starts the window service with request type 148. Any throwable is
 * reported rather than crashing the dialog.
 */
package com.sun.mrfloat;

import android.content.DialogInterface;
import android.content.Intent;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Sends a type 148 request to the service when the dialog button is clicked.
 * 
 */
final class RestartServiceClickListener implements DialogInterface.OnClickListener {

	final WS service;

	RestartServiceClickListener(final WS service) {
		this.service = service;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			final Intent serviceIntent = new Intent(this.service, WS.class);
			serviceIntent.putExtra("type", 148);
			this.service.startService(serviceIntent);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
