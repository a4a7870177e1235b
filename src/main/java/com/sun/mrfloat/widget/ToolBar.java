/*
 * A LinearLayout whose children come from its layout. setTitle creates a single white, one-line
 * TextView on first use and inserts it at index 0. collapse and expand record the state in
 * collapsed and switch every child after index 0 between GONE and VISIBLE. Any Error or Exception
 * in these calls goes to ErrorReporter.report instead of reaching the caller.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Bar of a window that holds the buttons its layout puts in it, on a background of the window's
 * colour. setTitle puts a title in front of them. Collapsed, only the first child stays.
 */
public final class ToolBar extends LinearLayout {

	TextView titleView;
	boolean collapsed;

	public ToolBar(Context context) {
		super(context);
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setTitle(int resId) {
		try {
			if (titleView == null) {
				titleView = new TextView(getContext());
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setSingleLine();
				titleView.setTextColor(0xFFFFFFFF);
				// Width 0 with weight 1 gives the title all the width the other children leave.
				// Being inserted at index 0, it becomes the child that collapse keeps, so a
				// collapsed bar with a title shows only the title.
				addView(titleView, 0, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			titleView.setText(resId);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void setContentColor(int color) {
		setBackgroundColor(color);
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	public final void collapse() {
		try {
			collapsed = true;
			// The loop starts at 1, so child 0 is never hidden. Children added while collapsed
			// stay visible until collapse runs again.
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.GONE);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void expand() {
		try {
			collapsed = false;
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
