/*
 * Applies suggestion results on the handler's thread. Element 0 holds the query the results were
 * fetched for, and the whole array, element 0 included, becomes the list.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class SearchResultHandler extends Handler {
	final UrlTextWatcher owner;
	
	SearchResultHandler(UrlTextWatcher owner) {
		this.owner=owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			final Object[] items=(Object[])msg.obj;
			final Object query=items[0];
			final String text=owner.page.addressBar.getText().toString();
			// Only apply results that still match the current address bar text
			if (query.equals(text)) {
				owner.page.suggestionItems=items;
				owner.page.suggestionAdapter.notifyDataSetChanged();
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
