package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Yes on the SSL dialog: continues loading despite the certificate error. The dialog is not
 * cancelable.
 */
final class SslProceedListener implements DialogInterface.OnClickListener {

	final SslErrorHandler handler;
	final BrowserWebViewClient2 client;
	
	SslProceedListener(BrowserWebViewClient2 browserWebViewClient2,
			SslErrorHandler handler) {
		client = browserWebViewClient2;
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
