/*
 * Sends the dontResend message when the resubmit dialog is cancelled without a button, so closing
 * the dialog answers the same way as its cancel button.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class ResubmitDismissListener implements DialogInterface.OnCancelListener {

	final Message message;
	final WebBrowserViewClient client;
	
	ResubmitDismissListener(WebBrowserViewClient client,
			Message dontResend) {
		this.client = client;
		message = dontResend;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		try {
		message.sendToTarget();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

}
