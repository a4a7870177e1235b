/*
 * Runs a fresh first-page load off the UI thread: it resets paging state, fixes the query's upper
 * time bound at the current moment, loads one page, then signals the handler to attach the
 * adapter.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

final class HistoryLoadThread extends Thread {

	final WebHistoryComponent owner;

	final Handler handler;

	HistoryLoadThread(WebHistoryComponent component, Handler handler) {
		owner = component;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			owner.endReached = false;
			// Fixing this bound here keeps later pages aligned even if new visits are recorded
			// while paging.
			owner.lastQueryTime = System.currentTimeMillis();
			owner.offset = 0;
			owner.entries.clear();
			owner.loadMore();
			handler.sendEmptyMessage(1);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
