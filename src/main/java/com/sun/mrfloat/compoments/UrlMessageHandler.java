/*
 * Handler that turns a message carrying url and src strings into a call to the browser's
 * showImageLinkMenu, adding the id and type fixed at construction.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class UrlMessageHandler extends Handler {

	final WebBrowserComponent browser;
	
	final int requestType;
	
	final int requestId;
	
	UrlMessageHandler(WebBrowserComponent browser, int id, int type){
		// The no-argument Handler constructor binds to the creating thread's Looper, so
		// handleMessage runs on that thread.
		super();
		this.browser = browser;
		requestId = id;
		requestType = type;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			// A key missing from the bundle yields null, which is passed on unchanged.
			String url = msg.getData().getString("url");
			String src = msg.getData().getString("src");
			browser.showImageLinkMenu(requestId, requestType, url, src);
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}
	
}
