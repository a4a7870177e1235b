/*
 * Polls page.webView every 100 ms and sends message 1 to the handler once it is non-null. An
 * interrupt ends the wait, is reported, and sends nothing.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

final class WebViewReadyThread extends Thread {
	final WebBrowserComponent page;
	final Handler handler;
	
	WebViewReadyThread(WebBrowserComponent page,Handler handler) {
		this.page=page;
		this.handler=handler;
	}
	
	@Override
	public final void run() {
		try {
			while (page.webView==null) {
				Thread.sleep(100);
			}
			handler.sendEmptyMessage(1);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
