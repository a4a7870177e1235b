/*
 * Turns a click on a dialog's neutral button view into a dismiss followed by a DialogInterface
 * callback with BUTTON_NEUTRAL, reporting any throwable instead of letting it escape the click
 * handler.
 */
package com.sun.mrfloat.widget;

import android.content.DialogInterface;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class NeutralButtonListener  implements View.OnClickListener {

	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	NeutralButtonListener (CustomDialog customDialog, DialogInterface.OnClickListener listener) {
        dialog              = customDialog;
        this.listener       = listener;
    }

	public final void onClick(View view)
    {
        // Dismiss and pass the neutral button click on
		try {
            dialog.dismiss();

            // The dialog has already been dismissed when the callback runs.
            if (listener != null) {
                listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
            }
         } catch(Error | Exception err) {
        	ErrorReporter.report();
         }
    }
}
