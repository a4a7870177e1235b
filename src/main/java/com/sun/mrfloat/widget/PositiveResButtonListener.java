/*
 * Click handler for a CustomDialog positive button whose text came from a string resource. It
 * dismisses the dialog first, then passes the dialog and BUTTON_POSITIVE to the listener if one is
 * set. A null listener only dismisses, and failures are reported.
 */
package com.sun.mrfloat.widget;

import android.content.DialogInterface;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class PositiveResButtonListener implements
android.view.View.OnClickListener {

	final CustomDialog dialog;
	final android.content.DialogInterface.OnClickListener listener;

	PositiveResButtonListener(CustomDialog customDialog,
			android.content.DialogInterface.OnClickListener listener) {
		dialog = customDialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		try {
			dialog.dismiss();
			if (listener != null)
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

};
