/*
 * Applies the search dialog on confirm, passing the start and end times held by the search
 * listener and the typed keyword to setFilter.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

final class SearchConfirmListener implements DialogInterface.OnClickListener {

	final HistorySearchClickListener parent;

	final EditText keywordInput;

	SearchConfirmListener(HistorySearchClickListener parent, EditText input) {
		this.parent = parent;
		keywordInput = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// An empty keyword arrives as an empty string, not null, so it still adds a LIKE
			// condition, one that matches any non-null url or title.
			parent.owner.setFilter(parent.startMillis, parent.endMillis,
					keywordInput.getText().toString());
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
