/*
 * Receives suggestion results from the fetch thread and posts them as a Message to the watcher's
 * uiHandler, so the list is updated on the handler's thread.
 */
package com.sun.mrfloat.compoments;

import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class SearchResultCallback extends SuggestionCallback {
	final UrlTextWatcher owner;
	
	SearchResultCallback(UrlTextWatcher owner) {
		this.owner=owner;
	}
	
	@Override
	public final void onSuggestions(Object[] results) {
		try {
			Message msg=new Message();
			msg.obj=results;
			owner.uiHandler.sendMessage(msg);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
