/*
 * Cancels the pending HTTP authentication request when the dialog is cancelled rather than
 * answered by a button. A dismissed dialog therefore still settles the handler, and anything
 * thrown is passed to ErrorReporter.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import com.sun.mrfloat.core.ErrorReporter;

final class HttpAuthDismissListener implements DialogInterface.OnCancelListener {

	final HttpAuthHandler handler;
	final WebBrowserViewClient client;
	
	HttpAuthDismissListener(WebBrowserViewClient client,
			HttpAuthHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		try {
		handler.cancel();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

}
