package com.sun.mrfloat.widget;

import android.content.DialogInterface;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class NeutralButtonListener  implements View.OnClickListener {

	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	NeutralButtonListener (CustomDialog customdialog, DialogInterface.OnClickListener onclicklistener) {
        dialog              = customdialog;
        listener            = onclicklistener;
    }

	public final void onClick(View view)
    {
        // Dismiss and pass the neutral button click on
		try {
            // Dismissed before the listener runs; a throw from either is reported rather than
            // passed on to click dispatch.
            dialog.dismiss();

            if (listener != null) {
                // -3 equals DialogInterface.BUTTON_NEUTRAL.
                listener.onClick(dialog, -3);
            }
         } catch(Error | Exception err) {
        	ErrorReporter.report();
         }
    }
}
