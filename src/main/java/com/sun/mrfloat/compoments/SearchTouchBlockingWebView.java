/*
 * A WebView that rewrites input that is not a URL in loadUrl and refuses touches while
 * browser.customView is set. The rewrite runs before the superclass call, and if it fails, the
 * failure is reported and the url is loaded as given.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.sun.mrfloat.core.ErrorReporter;

import java.net.URLEncoder;

/**
 * Blocks touches the same way as TouchBlockingWebView, and is built with the stored search engine:
 * typed words handed to loadUrl are searched with it, and a bare host gets http://.
 */
final class SearchTouchBlockingWebView extends WebView {

	final WebBrowserComponent browser;

	/** The search engine's address, to which the encoded words are appended. */
	final String searchEngine;

	SearchTouchBlockingWebView(WebBrowserComponent owner, Context context, String searchEngine){
		super(context);
		browser = owner;
		this.searchEngine = searchEngine;
	}

	@Override
	public final void loadUrl(String url){
		try{
			// The address bar and the suggestion list hand over what was typed, as it was typed.
			if(url != null && !URLUtil.isValidUrl(url)){
				String text = url.trim();
				if(text.indexOf(' ') < 0 && text.indexOf('.') > 0){
					url = "http://" + text;
				}else{
					// encode turns spaces into + and escapes reserved characters, so "a b&c" is
					// appended as "a+b%26c".
					url = searchEngine + URLEncoder.encode(text, "UTF-8");
				}
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
		super.loadUrl(url);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event){
		try{
			// Every touch is dropped while a custom view is shown.
			if(browser.customView != null){
				return false;
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
		return super.dispatchTouchEvent(event);
	}

}
