/*
 * Click listener that closes the ad activity when its view is tapped.
 */
package com.sun.mrfloat;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	final AdActivity activity;

	FinishClickListener(final AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
