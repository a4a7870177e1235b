/*
 * Vertical scroller of a WidgetWindow, fed by its HorizontalScrollHost: it scrolls only when the
 * content is taller than itself, and otherwise passes each touch to the content container.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.sun.mrfloat.core.ErrorReporter;

final class VerticalScrollHost extends ScrollView {
	final WidgetWindow widget;

	VerticalScrollHost(final WidgetWindow widget, Context context) {
		super(context);
		this.widget = widget;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns true even when the container ignores a forwarded touch, or after a reported
		// failure.
		boolean result = true;
		try {
			// When the content fits vertically, hand touches straight to it instead of scrolling.
			if (this.widget.container.getHeight() <= this.getHeight()) {
				this.widget.container.dispatchTouchEvent(ev);
			} else {
				result = super.dispatchTouchEvent(ev);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return result;
	}
}
