/*
 * Watches touches on a shortcut's more button. It records where the finger went down and, on the
 * matching up, decides whether the touch was a tap.
 */
package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.widget.TouchHelper;

/**
 * Turns a quick, nearly still touch on the more button into a click, after passing every event to
 * TouchHelper.
 */
final class ShortcutMoreButtonTouchListener implements View.OnTouchListener {

	float downRawX;
	float downRawY;

	final ShortcutAdapter adapter;

	ShortcutMoreButtonTouchListener(ShortcutAdapter adapter) {
		this.adapter = adapter;
		// -1 marks that no down has been seen yet.
		downRawX = -1;
		downRawY = -1;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		TouchHelper.handleTouch(event, view);
		// A short touch that barely moved counts as a click
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// A click needs under 300 ms from down to up and a move smaller than touchSlop on both
			// axes since the down.
			if (event.getEventTime() - event.getDownTime() < 300) {
				// Raw coordinates are screen based, so the test still holds if the button moves
				// during the touch; a down at x 100 and an up at x 104 pass when TOUCH_SLOP is
				// above 4.
				if (Math.abs(event.getRawX() - downRawX) < BaseComponent.TOUCH_SLOP) {
					if (Math.abs(event.getRawY() - downRawY) < BaseComponent.TOUCH_SLOP) {
						view.performClick();
					}
				}
			}
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downRawX = event.getRawX();
			downRawY = event.getRawY();
		}
		// Every event is consumed, so clicks come only from the performClick above.
		return true;
	}

}
