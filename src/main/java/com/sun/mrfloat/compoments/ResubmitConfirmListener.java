package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * OK on the resubmission dialog: sends the resend message so the WebView resubmits the form.
 */
final class ResubmitConfirmListener implements DialogInterface.OnClickListener {

	final Message message;
	final BrowserWebViewClient2 client;
	
	ResubmitConfirmListener(BrowserWebViewClient2 browserWebViewClient2,
			Message message) {
		client = browserWebViewClient2;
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
