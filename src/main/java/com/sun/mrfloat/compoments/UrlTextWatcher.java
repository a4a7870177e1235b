/*
 * Each address bar change starts a new SuggestionFetcher thread with the current text, and results
 * return through SearchResultCallback to uiHandler. Fetches can overlap, and SearchResultHandler
 * drops results for outdated text.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher {
	final WebBrowserComponent page;
	Handler uiHandler;
	
	UrlTextWatcher(WebBrowserComponent page) {
		this.page=page;
		this.uiHandler=new SearchResultHandler(this);
	}
	
	@Override
	public final void onTextChanged(CharSequence s,int start,int before,int count) {
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s,int start,int count,int after) {
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		new SuggestionFetcher(page.service,page.addressBar.getText().toString(),new SearchResultCallback(this)).start();
	}
	
}
