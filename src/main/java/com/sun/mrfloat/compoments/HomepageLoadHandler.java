/*
 * Runs on the handler's thread once signaled: it creates the page's WebView, focuses it and loads
 * the first address. A null page.url loads the homepage from settings, an empty string loads
 * nothing, and any other value is loaded as given.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.StringKey;

final class HomepageLoadHandler extends Handler {
	final WebBrowserComponent page;
	final WS service;
	
	HomepageLoadHandler(WebBrowserComponent page,WS service) {
		this.page=page;
		this.service=service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			page.createWebView();
			page.webView.requestFocus();
			if (page.url==null) {
				final String homepage=service.getSettings().getString(StringKey.KEY_WEBBROWSER_HOMEPAGE);
				page.webView.loadUrl(homepage);
			} else if (page.url.length()>0) {
				page.webView.loadUrl(page.url);
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
