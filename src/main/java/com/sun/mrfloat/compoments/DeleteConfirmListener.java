/*
 * Dialog button listener that, on click, asks the details window reached through the given button
 * listener to delete its file; any failure is only reported.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final DetailsButtonListener listener;

	DeleteConfirmListener(DetailsButtonListener buttonListener) {
		listener = buttonListener;
	}

	@Override
	public final void onClick(
			DialogInterface dialog, int which) {
		try {
			listener.window.deleteFile();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
}
