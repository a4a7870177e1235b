/*
 * Handles the search dialog's clear button by passing null start, end and keyword to the owning
 * component's setFilter, which reloads the full history only if some filter was set.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class ClearSearchListener implements DialogInterface.OnClickListener {
	final HistorySearchClickListener parent;

	ClearSearchListener(HistorySearchClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The nested owner reference reaches the WebHistoryComponent through the search
			// listener that built this dialog.
			parent.owner.setFilter(null, null, null);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
