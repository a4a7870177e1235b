/*
 * Builds a color-picker dialog that hosts a ColorPickerView in the base dialog's content frame and
 * shows as a system alert window. OK hands the picker's current color to the caller's callback
 * through OkClickListener, and every dismissal recycles the view's bitmaps through
 * DialogDismissListener.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

public final class ColorPickerDialog extends CustomDialog {

	ColorPickerView colorView;
	ColorSelectedCallback callback;

	private DialogInterface.OnClickListener negativeListener;

	/**
	 * Field initializers run before the constructor body, so this listener exists when the body
	 * passes it to the OK button.
	 */
	private DialogInterface.OnClickListener okListener = new OkClickListener(this);

	public ColorPickerDialog(Context context, ColorSelectedCallback callback) {
		super(context, (byte) 0);
		try {

			this.callback = callback;
			// Replaces the TYPE_PHONE window type that the CustomDialog constructor sets.
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			colorView = new ColorPickerView(context);
			withCustomView(colorView);
			withPositiveButton(context.getString(R.string.OK), okListener);
			withNegativeButton(context.getString(R.string.CANCEL),
					negativeListener);

			setOnDismissListener(new DialogDismissListener(this));

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
