/*
 * Hands ColorPickerView's current color to the ColorPickerDialog callback on OK. The color comes
 * from static picker state, so it reflects the last touch and the wheel color from the last draw.
 */
package com.sun.mrfloat.widget;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class OkClickListener implements
		DialogInterface.OnClickListener {
	final ColorPickerDialog dialog;
	OkClickListener(ColorPickerDialog colorPickerDialog) {
		dialog=colorPickerDialog;
	}
	@Override
	public final void  onClick(DialogInterface dialogInterface, int which) {
		try {
			dialog.callback.onColorSelected(ColorPickerView.currentColor());
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
