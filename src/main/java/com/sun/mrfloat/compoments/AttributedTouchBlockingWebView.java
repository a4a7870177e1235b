package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.a_2;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Blocks touches the same way as TouchBlockingWebView, but is built with an extra string argument.
 */
final class AttributedTouchBlockingWebView extends a_2 {

	final WebBrowserComponent browser;

	AttributedTouchBlockingWebView(WebBrowserComponent owner, Context context, String set){
		super(context, set);
		browser = owner;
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
