/*
 * Runs when the clear dialog's positive button is pressed and erases every stroke on the painting
 * canvas; the dialog and button index are ignored.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
	final PaintToolbarListener owner;

	ClearConfirmListener(PaintToolbarListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			owner.panel.paintView.clear();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
}
