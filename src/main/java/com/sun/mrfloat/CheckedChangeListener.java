/*
 * Stores each checkbox toggle into the adapter's shared checked array at the row position fixed
 * when the listener was made.
 */
package com.sun.mrfloat;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final CheckboxListAdapter adapter;
	final int position;
	CheckedChangeListener(CheckboxListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.checked[position] = isChecked;
	}
}
