/*
 * Web view that ignores every touch while the owning browser shows a custom view, and dispatches
 * touches as usual otherwise.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sun.mrfloat.core.ErrorReporter;

final class TouchBlockingWebView extends WebView {

	final WebBrowserComponent browser;

	TouchBlockingWebView(WebBrowserComponent owner, Context context){
		super(context);
		browser = owner;
	}

	// Touches are ignored while a fullscreen custom view is shown
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event){
		try{
			if(browser.customView != null){
				// Returning false reports the touch as unhandled, so the page receives none of it.
				return false;
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
		return super.dispatchTouchEvent(event);
	}

}
