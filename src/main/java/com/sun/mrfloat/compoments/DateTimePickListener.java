/*
 * Applies a confirmed date and time pick: reads both pickers into the shared calendar, then stores
 * the resulting milliseconds on the search listener and shows them, formatted, in the tapped
 * field.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sun.mrfloat.core.ErrorReporter;

import java.util.Calendar;

final class DateTimePickListener implements DialogInterface.OnClickListener {

	final DateTimeClickListener parent;

	final Calendar calendar;
	final DatePicker datePicker;
	final TimePicker timePicker;
	final View sourceView;
	

	DateTimePickListener(DateTimeClickListener parent,
			Calendar calendar,DatePicker datePicker,TimePicker timePicker,View view) {
			this.parent = parent;
			this.calendar = calendar;
			this.datePicker = datePicker;
			this.timePicker = timePicker;
			sourceView = view;
			
	}

	
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		try {
			// Only year through minute are set; seconds and milliseconds stay as they were in the
			// seeded value.
			calendar.set(datePicker.getYear(),
					datePicker.getMonth(), datePicker
							.getDayOfMonth(), timePicker
							.getCurrentHour().intValue(),
					timePicker.getCurrentMinute().intValue());

			// The source view is matched by identity against the two fields, so a pick updates at
			// most one of startMillis or endMillis, which SearchConfirmListener reads later.
			if (sourceView == parent.startView) {
				parent.owner.startMillis = calendar.getTimeInMillis();
				parent.startView.setText(HistorySearchClickListener.formatDateTime(parent.owner.startMillis));
			} else if (sourceView == parent.endView) {
				parent.owner.endMillis = calendar.getTimeInMillis();
				parent.endView.setText(HistorySearchClickListener.formatDateTime(parent.owner.endMillis));
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}


}
