/*
 * Keeps a floating date header above the history list in step with scrolling. It copies the date
 * label of the top visible row whenever that row changes, and pushes the header up as the next
 * day's label arrives beneath it.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;

final class HistoryScrollListener implements AbsListView.OnScrollListener {

	final WebHistoryComponent owner;

	final TextView dateHeader;

	final RelativeLayout.LayoutParams headerParams;

	private int lastFirstVisible;

	HistoryScrollListener(WebHistoryComponent component,
			TextView header, RelativeLayout.LayoutParams params) {
		owner = component;
		dateHeader = header;
		headerParams = params;
		// MIN_VALUE never matches a real position, so the first onScroll always copies a label.
		lastFirstVisible = Integer.MIN_VALUE;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		View firstListChild = null;
		try {
			if (lastFirstVisible != firstVisibleItem) {
				firstListChild = owner.listView.getChildAt(0);
				if (firstListChild == null)
					return;
				View dateView = firstListChild.findViewById(owner.dateViewId);
				TextView dateText = (TextView) dateView;
				dateHeader.setText(dateText.getText());
				lastFirstVisible = firstVisibleItem;
			}
			int pos = 1;
			firstListChild = owner.listView.getChildAt(pos);
			// With a single row there is no second one, and the header stays in place.
			View dateView = firstListChild == null ? null : firstListChild.findViewById(owner.dateViewId);
			if (dateView != null && dateView.getVisibility() == View.VISIBLE) {
				// The header slides up by its overlap with the next visible label: with the second
				// row's top at 30 and a header height of 50, the margin is -20; at 80 it clamps to
				// 0.
				pos = firstListChild.getTop() - dateHeader.getHeight();
				pos = Math.min(0, pos);
				headerParams.topMargin = pos;
				dateHeader.setLayoutParams(headerParams);
			} else {
				// Resetting only when nonzero avoids a layout request on every scroll frame.
				if (headerParams.topMargin != 0) {
					headerParams.topMargin = 0;
					dateHeader.setLayoutParams(headerParams);

				}
			}

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
