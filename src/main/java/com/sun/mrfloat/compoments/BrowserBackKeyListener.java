/*
 * Key listener for a browser's WebView that routes Back presses through WebBrowserComponent,
 * reading its customView and webChromeClient to close a fullscreen view and otherwise driving the
 * WebView itself. Other keys return false so the view handles them, and any throwable is reported
 * and also yields false.
 */
package com.sun.mrfloat.compoments;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.sun.mrfloat.core.ErrorReporter;

final class BrowserBackKeyListener implements View.OnKeyListener {
	
	final WebBrowserComponent browser;
	
    BrowserBackKeyListener(WebBrowserComponent browser){
		this.browser = browser;
	}
	
	// Back closes a fullscreen custom view first, then stops loading, then navigates back
	@Override
	public final boolean onKey(View target, int keyCode, KeyEvent event){
		try{
		 // The cast assumes the listener sits on a WebView; any other view throws here, is
		 // reported, and the key goes unconsumed.
		 WebView view=(WebView)target;
		 switch(keyCode){
		  case KeyEvent.KEYCODE_BACK:
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				if(browser.customView != null){
					browser.webChromeClient.onHideCustomView();
				}else{
					// Progress below 100 means a page is still loading, so a Back press stops it
					// instead of going back.
					if(view.getProgress()!=100){
						view.stopLoading();
					}else{
						view.goBack();
					}
				}
			}
			// Both the down and the up event of Back are consumed, but only the down event acts.
			return true;
		 }
		 return false;
		 }catch(Error e){ErrorReporter.report();}catch(Exception e){ErrorReporter.report();}
		 return false;
	}
	
}
