/*
 * Recycles the color picker view's knob and slider bitmaps each time the owning ColorPickerDialog
 * is dismissed, by any button or other means. The bitmaps are loaded only in the view's
 * constructor.
 */
package com.sun.mrfloat.widget;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class DialogDismissListener implements
		android.content.DialogInterface.OnDismissListener {

	final ColorPickerDialog dialog;

	DialogDismissListener(ColorPickerDialog colorPickerDialog) {
		dialog = colorPickerDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		try {
			dialog.colorView.recycleBitmaps();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

};
