/*
 * Any editor action on the address bar loads its text, as typed, into the WebView and moves focus
 * there. The action is always consumed, whatever its id.
 */
package com.sun.mrfloat.compoments;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;

final class UrlEditorActionListener implements TextView.OnEditorActionListener {
	final WebBrowserComponent owner;
	
	UrlEditorActionListener(WebBrowserComponent page) {
		owner=page;
	}
	
	@Override
	public final boolean onEditorAction(TextView view,int actionId,KeyEvent event) {
		try {
			owner.webView.loadUrl(view.getText().toString());
			owner.webView.requestFocus();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return true;
	}
	
}
