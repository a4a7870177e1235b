/*
 * ViewPager that looks for the scroll view whose editor id equals selectedIndex. When a touch's
 * down time falls within 300 ms after the last down time the pager recorded, the event goes to
 * that scroll view first. The pager handles the event only if the scroll view does not consume it.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.sun.mrfloat.core.ErrorReporter;

final class NoteViewPager extends ViewPager {
	private final NoteComponent host;

	NoteViewPager(NoteComponent noteComponent, Context context) {
		super(context);
		host = noteComponent;
	}
	/**
	 * Down time of the last event passed on to the pager itself.
	 */
	long lastTouchTime = 0;

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		ScrollView target = null;
		long downTime;
		try {
			for (int i=0; i<host.editors.length; i++) {
				if (host.editors[i].getId() == host.selectedIndex)
					target = host.scrollViews[i];
			}
			// All events of one gesture share a down time; for example, if the previous gesture
			// went down at 1000 and a new one at 1200, the difference is 200, so the new gesture's
			// events go to the scroll view first. lastTouchTime stays at 1000 while the scroll
			// view consumes them.
			downTime = event.getDownTime();

			// a touch following the previous one within 300 ms goes to the current note's scroll view first
			if (downTime - lastTouchTime > 0 && downTime - lastTouchTime <= 300
					&& target.dispatchTouchEvent(event))
				return true;
		} catch (Error e) {
			ErrorReporter.report();
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			ErrorReporter.report();
			return super.dispatchTouchEvent(event);
		}
		try {
			// Recorded only for events the pager itself handles, so the next gesture within 300 ms
			// is offered to the scroll view.
			lastTouchTime = downTime;
			return super.dispatchTouchEvent(event);
		} catch (Error e) {
			ErrorReporter.report();
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			// An exception in the pager's own handling reports the event as consumed.
			return true;
		}
	}

}
