/*
 * Feeds the message center list with one row per entry of the page's sorted message array, showing
 * its title and date, with the icon hidden and a tinted more button. Rows are inflated once and
 * reused through convertView, so per-row setup happens only on inflation while per-position text
 * is set on every call.
 */
package com.sun.mrfloat.compoments;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.Date;

final class MessageAdapter extends BaseAdapter {
	MessageAdapter(MessageCenterPage page) {
		owner = page;
	}

	@Override
	public final int getCount() {
		try {
			// If the page's messages array is null, the exception is reported and the list shows
			// no rows.
			return owner.messages.length;
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View item = convertView;		
		try {
			// Only a freshly inflated row gets this setup; a recycled convertView already has it.
			if (item == null) {
				item = View.inflate(owner.service.getThemedContext(), R.layout.items_list_double_line, null);
				item.findViewById(R.id.items_icon).setVisibility(View.GONE);

				ImageView imageView = (ImageView)item.findViewById(R.id.items_list_more_button);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.ic_action_more_bar);
				imageView.setColorFilter(0xFFA24ABE);
				imageView.setOnTouchListener(touch);
			}

			TextView nameView = (TextView) item.findViewById(R.id.items_name);
			nameView.setText((String)owner.messages[position].get(102));

			TextView contentView = (TextView) item.findViewById(R.id.items_detail);
			// Key 101 holds milliseconds since the epoch, formatted with the device's date format.
			contentView.setText(DateFormat.getDateFormat(owner.service).format(new Date((Long)owner.messages[position].get(101))));

		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		return item;
	}

	/**
	 * One touch listener is shared by the more buttons of all rows.
	 */
	View.OnTouchListener touch = new MoreButtonTouchListener(this);
	final MessageCenterPage owner;
}
