/*
 * Fills a list in which each row shows a checkbox and a label string resource, and keeps each
 * box's state in a checked array shared with CheckedChangeListener. The row count comes from
 * itemIds, so checked and nameIds must be at least that long.
 */
package com.sun.mrfloat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class CheckboxListAdapter extends BaseAdapter {
	final WS owner;
	final boolean[] checked;
	final int[] nameIds;
	final int[] itemIds;
	CheckboxListAdapter(WS owner, boolean[]checked,
			int[] nameIds, int[] itemIds){
		this.owner = owner;
		this.checked = checked;
		this.nameIds = nameIds;
		this.itemIds = itemIds;
	}
	@Override
	public final int getCount() {
		int len = 0;
		try {
			len = itemIds.length;
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return len;
	}
	@Override
	public final Object getItem(int position) {
		// Rows are identified only by position; no item object or id is given out.
		return null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused; when a new row cannot be inflated, null is returned.
		if (view == null) {
			try {
				view = View.inflate(owner.getThemedContext(),
						R.layout.items_list_double_line, null);
			} catch (Error e) {
				ErrorReporter.report();
				return view;
			} catch (Exception e) {
				ErrorReporter.report();
				return view;
			}
		}
		try {
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.items_checkbox);
			// The new listener is attached before setChecked, so restoring a recycled row's state
			// writes to this position's slot and not to the row's former one.
			checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(checked[position]);

			TextView nameText = (TextView) view.findViewById(R.id.items_name);
			nameText.setText(nameIds[position]);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return view;
	}
}
