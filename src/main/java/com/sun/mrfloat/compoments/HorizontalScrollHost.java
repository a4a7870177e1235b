/*
 * Horizontal scroller of a WidgetWindow: it scrolls sideways only when the window's content is
 * wider than itself, and otherwise passes each touch to the window's vertical scroller.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sun.mrfloat.core.ErrorReporter;

final class HorizontalScrollHost extends HorizontalScrollView {
	final WidgetWindow widget;

	HorizontalScrollHost(final WidgetWindow widget, Context context) {
		super(context);
		this.widget = widget;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Forwarded touches and reported failures both return true, so the event counts as
		// consumed.
		boolean result = true;
		try {
			// When the content fits horizontally, hand touches straight to the vertical scroller.
			if (this.widget.container.getWidth() <= this.getWidth()) {
				this.widget.verticalScroll.dispatchTouchEvent(ev);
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
