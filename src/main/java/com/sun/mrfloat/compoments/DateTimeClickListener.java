/*
 * Opens a date and time picker dialog for whichever of the search dialog's start or end fields was
 * tapped, seeded with that field's current value. One instance serves both fields and tells them
 * apart by view identity. Confirming hands the pickers and calendar to DateTimePickListener, which
 * writes the chosen time back.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.Calendar;

final class DateTimeClickListener implements View.OnClickListener {

	final HistorySearchClickListener owner;

	final TextView startView,endView;
	
	DateTimeClickListener(HistorySearchClickListener listener,TextView start,TextView end) {
		owner = listener;
		startView = start;
		endView = end;
	}

	@Override
	public final void onClick(View view) {
		try {
			// A view that is neither field leaves 0, so the pickers open at the epoch in local
			// time.
			long old = 0;
			if (view == startView)
				old = owner.startMillis;
			else if (view == endView)
				old = owner.endMillis;

			DatePicker datePicker = new DatePicker(owner.owner.service);
			TimePicker timePicker = new TimePicker(owner.owner.service);
			timePicker.setIs24HourView(true);
			Calendar calendar = Calendar.getInstance();
			// Pickers take year, month, day, hour and minute separately, so the stored
			// milliseconds are split through a local-time calendar first.
			calendar.setTimeInMillis(old);
			datePicker.updateDate(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			LinearLayout layout = new LinearLayout(owner.owner.service);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(datePicker);
			layout.addView(timePicker);
			final CustomDialog dateTimeQuery = new CustomDialog(owner.owner.service, (byte) 0);
			dateTimeQuery.withCustomView(layout);
			// The same calendar goes to the confirm handler, so its seconds and milliseconds,
			// which the pickers never set, carry over from the seeded value.
			dateTimeQuery
					.withPositiveButton(R.string.OK,new DateTimePickListener(
							this, calendar,datePicker,timePicker,view));
			dateTimeQuery.show();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
