/*
 * Click listener in the ad activity that sends the window service a type 148 request. Any
 * throwable is reported instead of crashing the click.
 */
package com.sun.mrfloat;

import android.content.Intent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class StartServiceClickListener implements View.OnClickListener {

	final AdActivity activity;

	StartServiceClickListener(final AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		try {
			final Intent serviceIntent = new Intent(this.activity, WS.class);
			serviceIntent.putExtra("type", 148);
			this.activity.startService(serviceIntent);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
