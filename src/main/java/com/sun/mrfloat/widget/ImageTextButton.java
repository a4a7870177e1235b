/*
 * Sets and clears the selected state together with a bottom compound drawable, keeping the left,
 * top and right drawables the view already has. Each call reads getCompoundDrawables again, so the
 * icon from android:drawableTop is kept. reset also restores enabled and unpressed.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * A button with an icon above its label (android:drawableTop and android:text in the layout). A
 * selected tab carries a mark below its label.
 */
public final class ImageTextButton extends TextView {

	public ImageTextButton(Context context) {
		super(context);
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Selects the button and shows the drawable markRes below its label.
	 */
	public final void select(int markRes) {
		try {
			setSelected(true);
			// Indices 0 to 3 are left, top, right and bottom, and only the bottom changes.
			// Intrinsic bounds size the mark to its own width and height.
			setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1],
					getCompoundDrawables()[2], getResources().getDrawable(markRes));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void deselect() {
		try {
			setSelected(false);
			// A null bottom removes the mark and the space it took below the label.
			setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1],
					getCompoundDrawables()[2], null);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Back to the state the layout gave: enabled, not pressed, not selected.
	 */
	public final void reset() {
		try {
			setEnabled(true);
			setPressed(false);
			// deselect does the unselecting and also removes the mark.
			deselect();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
