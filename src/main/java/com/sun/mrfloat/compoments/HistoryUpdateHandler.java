/*
 * Attaches the adapter to the list when HistoryLoadThread reports a finished load; the message
 * content is ignored, and the handler runs on the thread that created it in startLoad.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class HistoryUpdateHandler extends Handler {

	final WebHistoryComponent owner;

	HistoryUpdateHandler(WebHistoryComponent component) {
		owner = component;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		try {
			owner.listView.setAdapter(owner.adapter);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
