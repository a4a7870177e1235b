/*
 * Registers itself as the list's hierarchy listener, binds the rows that are already attached, and
 * then binds each row that the ListView adds through addView. Every row gets the same style, which
 * is fixed at construction.
 */
package com.sun.mrfloat.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Gives a list's rows a style (ListStyles): the rows shown now and every row the list adds later
 * are handed to the binder. A newer ListBinder on the same list replaces this one.
 */
public final class ListBinder implements ViewGroup.OnHierarchyChangeListener {

	/** Styles one row. */
	public interface RowBinder {
		void bind(View row, int style);
	}

	final RowBinder binder;
	final int style;

	public ListBinder(ListView list, RowBinder binder, int style) {
		this.binder = binder;
		this.style = style;
		try {
			// A ViewGroup holds a single hierarchy listener, so this replaces any listener set
			// earlier on the list.
			list.setOnHierarchyChangeListener(this);
			for (int i = 0; i < list.getChildCount(); i++) {
				binder.bind(list.getChildAt(i), style);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		try {
			binder.bind(child, style);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Removal needs no work, because a row is bound again whenever it is added back.
	 */
	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
