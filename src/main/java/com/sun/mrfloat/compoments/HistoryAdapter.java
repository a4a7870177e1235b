/*
 * Renders the loaded history entries as two-line rows: the title above, the visit time and URL
 * below, plus a date label shown only on the first row of each calendar day. Rendering the last
 * loaded row posts a HistoryRefresher, so reaching the bottom pulls the next page into the owner's
 * entries list. Rows are recycled; each gets its own date label from the owner's createDateHeader
 * and is found again by the owner's dateViewId.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.Calendar;

final class HistoryAdapter extends BaseAdapter {

	final WebHistoryComponent owner;

	HistoryAdapter(WebHistoryComponent component) {
		owner = component;
	}

	@Override
	public final int getCount() {
		try {
			// Any failure while counting is reported as an empty list instead of being thrown.
			return owner.entries.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0L;
	}

	/**
	 * One calendar serves every row; getView resets its time before each read.
	 */
	Calendar calendar = Calendar.getInstance();

	@Override
	public final View getView(int pos, View v, ViewGroup parent) {

		if (v == null) {
			try {
				v = View.inflate(owner.service.getThemedContext(), R.layout.items_list_double_line,
						null);

				TextView titleView = (TextView) v.findViewById(R.id.items_name);
				TextView detailView = (TextView) v.findViewById(R.id.items_detail);
				RelativeLayout container = (RelativeLayout) v
						.findViewById(R.id.items_container);
				titleView.setSingleLine(true);
				titleView.setLines(1);
				detailView.setSingleLine(false);
				detailView.setLines(2);
				v.findViewById(R.id.items_icon).setVisibility(View.GONE);

				// Adds the per-row date label whose text the floating header in
				// HistoryScrollListener copies.
				owner.createDateHeader(container);
			} catch (Error e) {
				ErrorReporter.report();
				return v;
			} catch (Exception e) {
				ErrorReporter.report();
				return v;
			}

		}

		try {
			TextView titleView = (TextView) v.findViewById(R.id.items_name);
			TextView detailView = (TextView) v.findViewById(R.id.items_detail);

			TextView dateHeader = (TextView) v.findViewById(owner.dateViewId);

			// Reaching the last row queues the next page; the refresher does nothing once
			// endReached is set.
			if (pos + 1 >= owner.entries.size()) {
				owner.post(new HistoryRefresher(this));
			}

			final FileEntry entry = (FileEntry) owner.entries.get(pos);

			titleView.setText(entry.mimeType);

			detailView.setText(entry.name + "\n" + entry.path);

			boolean showDateHeader = true;

			calendar.setTimeInMillis(entry.lastModified);
			// Day-of-year never exceeds 366, so year times 1000 plus it gives a distinct number
			// for each calendar day and compares two timestamps in one step.
			final int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

			if (pos == 0) {
				showDateHeader = true;
			} else {
				final FileEntry prev = (FileEntry) owner.entries
						.get(pos - 1);
				calendar.setTimeInMillis(prev.lastModified);
				// The label shows when this row's date differs from the previous row's.
				if (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) != day) {
					showDateHeader = true;
				} else {
					showDateHeader = false;
				}
			}

			// The calendar was moved to the previous row's time above, so it is reset before
			// formatting this row's date; the month is zero-based, hence the plus one.
			calendar.setTimeInMillis(entry.lastModified);
			final String dateText = String.format("%04d-%02d-%02d",
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));

			// The text is set even when the label is hidden, because the scroll listener reads it
			// from whichever row is on top.
			dateHeader.setText(dateText);

			if (showDateHeader)
				dateHeader.setVisibility(View.VISIBLE);
			else
				dateHeader.setVisibility(View.GONE);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return v;
	}
}
