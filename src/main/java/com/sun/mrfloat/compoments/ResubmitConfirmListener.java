/*
 * Sends the given message to its target when the resubmit dialog's confirm button is clicked,
 * which answers the form-resubmission question. Errors are caught and reported.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class ResubmitConfirmListener implements DialogInterface.OnClickListener {

	final Message message;
	final WebBrowserViewClient client;
	
	ResubmitConfirmListener(WebBrowserViewClient client,
			Message message) {
		this.client = client;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
		message.sendToTarget();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

}
