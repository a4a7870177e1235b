/*
 * Forwards every broadcast it receives to the window service. The received intent itself is
 * retargeted at WS, keeping its action and extras, and is delivered through startService.
 */
package com.sun.mrfloat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sun.mrfloat.core.ErrorReporter;

final class ServiceIntentReceiver extends BroadcastReceiver {

	final WS service;

	ServiceIntentReceiver(final WS service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			intent.setClass(this.service, WS.class);
			this.service.startService(intent);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
