/*
 * Opens the history search dialog with a keyword box and start and end time fields, prefilled from
 * the component's current filter or, if either bound is unset, from the last 24 hours. Confirm
 * passes the keyword and the two stored bounds to setFilter through SearchConfirmListener; the
 * clear button drops every filter through ClearSearchListener. startMillis and endMillis live here
 * so the date pickers can change them while the dialog is open.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;

import java.util.Calendar;

final class HistorySearchClickListener implements View.OnClickListener {
	final WebHistoryComponent owner;

	long startMillis = 0, endMillis = 0;

	HistorySearchClickListener(WebHistoryComponent component) {
		owner = component;
	}

	/**
	 * Formats as year-month-day hours:minutes in local time; returns an empty string if formatting
	 * fails.
	 */
	static String formatDateTime(long millis) {

		String s = "";
		try {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(millis);
			s = String.format("%04d-%02d-%02d %02d:%02d",
					c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE));
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return s;
	}

	@Override
	public final void onClick(View view) {

		try {
			// Both bounds are needed; a filter with only one falls back to the default window.
			if (owner.endTime != null && owner.startTime != null) {
				endMillis = owner.endTime;
				startMillis = owner.startTime;

			} else {
				endMillis = System.currentTimeMillis();
				// Rounds down to a whole minute: 125,000 ms leaves 120,000, then the start is
				// 86,400,000 ms, one day, earlier.
				endMillis -= endMillis % 60000l;
				startMillis = endMillis - 86400000l;
			}
			View content = View.inflate(owner.service,
					R.layout.webbrowser_history_search_layout, null);
			final EditText input = (EditText) content
					.findViewById(R.id.webbrowser_history_search_keyword);
			if (owner.keyword != null) {
				input.setText(owner.keyword);
				// Selecting the whole keyword lets typing replace it.
				input.setSelection(0, owner.keyword.length());
			}
			input.requestFocus();
			input.showKeyboard();
			final TextView startTime = (TextView) content
					.findViewById(R.id.webbrowser_history_search_starttime);

			final TextView endTime = (TextView) content
					.findViewById(R.id.webbrowser_history_search_endtime);

			startTime.setText(formatDateTime(startMillis));
			endTime.setText(formatDateTime(endMillis));
			final CustomDialog query = new CustomDialog(owner.service, (byte) 0);
			query.withTitle(R.string.icon_hint_search);
			query.withCustomView(content);
			query.withPositiveButton(R.string.icon_hint_search,
					new SearchConfirmListener(this,input));
			query.withNegativeButton(R.string.CLEAR_ALL,
					new ClearSearchListener(this));

			query.show();
			// The same listener serves both time fields and tells them apart by the tapped view.
			final DateTimeClickListener dateTimeClickListener = new DateTimeClickListener(
					this, startTime, endTime);
			startTime.setOnClickListener(dateTimeClickListener);
			endTime.setOnClickListener(dateTimeClickListener);

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
