/*
 * Cancel button listener for an SSL error dialog: SslErrorHandler.cancel() stops the load instead
 * of proceeding past the certificate error.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.sun.mrfloat.core.ErrorReporter;

final class SslCancelListener implements DialogInterface.OnClickListener {
	final WebBrowserViewClient owner;
	final SslErrorHandler handler;
	
	SslCancelListener(WebBrowserViewClient owner, SslErrorHandler handler) {
		this.owner=owner;
		this.handler=handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		try {
			handler.cancel();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
