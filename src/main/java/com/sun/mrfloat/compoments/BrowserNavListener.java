/*
 * One click listener serves all the page's toolbar buttons. It dispatches on view id to go back,
 * reload, stop, or open the more menu, and ignores ids not listed.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class BrowserNavListener implements View.OnClickListener {
	final WebBrowserComponent page;
	
	BrowserNavListener(WebBrowserComponent page) {
		this.page=page;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			// Errors from the WebView calls are reported, not rethrown.
			switch (v.getId()) {
				case R.id.webbrowser_layout_previous_page:
					page.webView.goBack();
					break;
				case R.id.webbrowser_layout_reload:
					page.webView.reload();
					break;
				case R.id.webbrowser_layout_stop:
					page.webView.stopLoading();
					break;
				case R.id.webbrowser_layout_more:
					page.showMoreMenu();
					break;
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
