/*
 * Swallows every touch it receives by returning true, so the view's own touch handling never runs.
 */
package com.sun.mrfloat;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	final WindowMenu owner;

	ConsumeTouchListener(WindowMenu windowMenu) {
		owner = windowMenu;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
