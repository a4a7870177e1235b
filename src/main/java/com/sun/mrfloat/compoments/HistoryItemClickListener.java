/*
 * Opens a tapped history row by passing to startService an intent that targets WS, carries the
 * row's URL as its data and has a "type" extra of 51.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final WebHistoryComponent owner;

	HistoryItemClickListener(WebHistoryComponent component) {
		owner = component;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long rowId) {
		try {

			// The row position indexes straight into the owner's entries, which the adapter
			// renders in the same order; path holds the URL that queryHistory read.
			final FileEntry entry = (FileEntry) owner.entries.get(pos);
			final String url = entry.path;
			final Intent intent = new Intent(owner.service, WS.class);
			intent.putExtra("type", 51);
			intent.setData(Uri.parse(url));
			owner.service.startService(intent);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
