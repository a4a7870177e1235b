/*
 * Opens the page's history on a long press and reports any failure instead of letting it escape.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * A long press on the browser's back button opens the history window.
 */
final class HistoryOpenListener implements View.OnLongClickListener {

	final WebBrowserComponent page;

	HistoryOpenListener(WebBrowserComponent page) {
		this.page = page;
	}

	@Override
	public final boolean onLongClick(View v) {
		try {
			page.openHistory();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// Returning true consumes the long press, so no ordinary click follows, even when opening
		// the history failed.
		return true;
	}
}
