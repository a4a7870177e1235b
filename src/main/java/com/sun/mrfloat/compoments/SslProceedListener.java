/*
 * Lets the page load go on despite the SSL error by calling proceed on the SslErrorHandler when
 * the dialog's button is clicked. Any throw is reported.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.sun.mrfloat.core.ErrorReporter;

final class SslProceedListener implements DialogInterface.OnClickListener {

	final SslErrorHandler handler;
	final WebBrowserViewClient client;
	
	SslProceedListener(WebBrowserViewClient client,
			SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
		handler.proceed();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

}
