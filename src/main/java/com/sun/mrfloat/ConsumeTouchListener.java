package com.sun.mrfloat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the view it is set on.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
	final MenuWindowCallback owner;

	ConsumeTouchListener(MenuWindowCallback menuWindowCallback) {
		owner = menuWindowCallback;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
