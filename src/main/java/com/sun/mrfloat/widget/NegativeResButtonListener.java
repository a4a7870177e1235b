package com.sun.mrfloat.widget;

import android.content.DialogInterface;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class NegativeResButtonListener implements View.OnClickListener {
	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	NegativeResButtonListener (CustomDialog customdialog, DialogInterface.OnClickListener onclicklistener) {
        dialog              = customdialog;
        listener            = onclicklistener;
    }

	public final void onClick(View view)
    {
         // Dismiss and pass the negative button click on
		try {
            // Dismissed before the listener runs; a throw from either is reported rather than
            // passed on to click dispatch.
            dialog.dismiss();

            if (listener != null) {
                // -2 equals DialogInterface.BUTTON_NEGATIVE.
                listener.onClick(dialog, -2);
            }
         } catch(Error | Exception err) {
        	ErrorReporter.report();
         }
    }
}
