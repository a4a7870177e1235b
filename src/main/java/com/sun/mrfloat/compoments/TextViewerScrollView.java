/*
 * A ScrollView for TextViewer that sends a quick second touch straight to its first child instead
 * of letting the scroll view claim it.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sun.mrfloat.core.ErrorReporter;

final class TextViewerScrollView extends ScrollView {
	final TextViewer viewer;
	long lastDownTime = 0;

	TextViewerScrollView(TextViewer textViewer, Context context) {
		super(context);
		viewer = textViewer;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		try {
			final View child = getChildAt(0);
			final long downTime = ev.getDownTime();
			// A second touch within 300 ms goes straight to the child, shifted by the scroll offset
			if ((downTime - lastDownTime) > 0 && (downTime - lastDownTime) <= 300) {
				// The offset is undone afterwards because the same event goes on to super if the
				// child does not take it.
				ev.offsetLocation(0, getScrollY());
				handled |= child.dispatchTouchEvent(ev);
				ev.offsetLocation(0, -getScrollY());
			}
			if (handled) {
				return true;
			}
			try {
				// Updated only when the child did not take the event.
				lastDownTime = downTime;
				return super.dispatchTouchEvent(ev);
			} catch (Exception e) {
				// An exception from normal dispatch is treated as handled.
				return true;
			}
		} catch (Error e) {
			ErrorReporter.report();
			// After a reported failure, the event still goes through normal dispatch.
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			ErrorReporter.report();
			return super.dispatchTouchEvent(ev);
		}
	}
}
