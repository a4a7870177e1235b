/*
 * Wraps an item click listener so that choosing an item first dismisses the dialog and then passes
 * the same click on to the wrapped listener.
 */
package com.sun.mrfloat;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;

final class DismissingItemClickListener implements AdapterView.OnItemClickListener {

	final CustomDialog dialog;

	final AdapterView.OnItemClickListener delegate;

	final WS service;

	DismissingItemClickListener(final WS service, final CustomDialog dialog,
			final AdapterView.OnItemClickListener delegate) {
		this.service = service;
		this.dialog = dialog;
		this.delegate = delegate;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		try {
			// Because the dialog is dismissed first, the delegate runs with the dialog already
			// gone. If dismiss throws, the delegate is not called and the error is only reported.
			this.dialog.dismiss();
			this.delegate.onItemClick(parent, view, position, id);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
