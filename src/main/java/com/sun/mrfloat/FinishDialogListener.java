/*
 * Dialog button listener that finishes the upgrade activity, so closing a result message also ends
 * the purchase screen.
 */
package com.sun.mrfloat;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {

	final UpgradeActivity activity;

	FinishDialogListener(final UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.finish();
	}
}
