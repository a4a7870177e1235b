/*
 * Loads the next page into the history list when posted by the adapter, then restores the scroll
 * position so the new rows append below without the view jumping.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class HistoryRefresher implements Runnable {

	final HistoryAdapter adapter;

	HistoryRefresher(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {

		try {
			if (!adapter.owner.endReached) {
				int index = adapter.owner.listView.getFirstVisiblePosition();
				View firstItem = adapter.owner.listView.getChildAt(0);
				// Keeping the top row's pixel offset lets setSelectionFromTop restore a partly
				// scrolled row exactly.
				int top = firstItem != null ? firstItem.getTop() : 0;
				adapter.owner.loadMore();
				adapter.owner.adapter.notifyDataSetChanged();
				adapter.owner.listView.setSelectionFromTop(index, top);

			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
