/*
 * Cancels the pending HTTP authentication request through its HttpAuthHandler when the dialog's
 * cancel button is clicked. Anything thrown by cancel goes to ErrorReporter and does not reach the
 * dialog.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import com.sun.mrfloat.core.ErrorReporter;

final class HttpAuthCancelButtonListener implements DialogInterface.OnClickListener {

	final HttpAuthHandler handler;
	final WebBrowserViewClient client;
	
	HttpAuthCancelButtonListener(WebBrowserViewClient client,
			HttpAuthHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
		handler.cancel();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

}
