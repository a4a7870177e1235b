/*
 * Loads a tapped suggestion: String items load as a URL and FileEntry items load their path. The
 * WebView takes focus in every case, even when nothing loads. Position indexes the same array the
 * adapter shows.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

final class UrlListClickListener implements AdapterView.OnItemClickListener {
	final WebBrowserComponent page;
	
	UrlListClickListener(WebBrowserComponent page) {
		this.page=page;
	}
	
	@Override
	public final void onItemClick(AdapterView parent,View v,int position,long id) {
		try {
			final Object item=page.suggestionItems[position];
			if (item instanceof String) {
				page.webView.loadUrl((String)item);
			} else if (item instanceof FileEntry) {
				page.webView.loadUrl(((FileEntry)item).path);
			}
			page.webView.requestFocus();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
