/*
 * Sends the message that declines resubmitting form data, given as dontResend, to its target when
 * the dialog's cancel button is clicked. A failure to send is reported.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class ResubmitCancelButtonListener implements DialogInterface.OnClickListener {

	final Message message;
	final WebBrowserViewClient client;
	
	ResubmitCancelButtonListener(WebBrowserViewClient client,
			Message dontResend) {
		this.client = client;
		message = dontResend;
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
