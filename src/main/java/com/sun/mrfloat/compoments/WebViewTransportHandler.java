/*
 * Finishes a pop-up window request once the page's WebView exists: the view is put into the
 * WebViewTransport and the original creation message is sent on, so WebView can connect the new
 * window. The incoming msg only acts as a trigger.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.sun.mrfloat.core.ErrorReporter;

final class WebViewTransportHandler extends Handler {
	final WebBrowserComponent page;
	final WebView.WebViewTransport transport;
	final Message message;
	
	WebViewTransportHandler(WebBrowserComponent page,WebView.WebViewTransport transport,Message message) {
		this.page=page;
		this.transport=transport;
		this.message=message;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			transport.setWebView(page.webView);
			message.sendToTarget();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
