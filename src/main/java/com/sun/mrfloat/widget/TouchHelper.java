/*
 * A static-only helper with a private constructor. handleTouch maps the event's masked action to
 * setPressed on the given view, and any throwable goes to ErrorReporter.report.
 */
package com.sun.mrfloat.widget;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Gives a view the pressed look for touches that a listener consumes before the view sees them:
 * pressed on DOWN, released on UP or CANCEL or when the finger leaves the view.
 */
public final class TouchHelper {

	private TouchHelper() {
	}

	public static void handleTouch(MotionEvent event, View view) {
		try {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				view.setPressed(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// The event is in the view's own coordinates.
				if (event.getX() < 0 || event.getY() < 0 || event.getX() > view.getWidth()
						|| event.getY() > view.getHeight()) {
					view.setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				view.setPressed(false);
				break;
			default:
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
