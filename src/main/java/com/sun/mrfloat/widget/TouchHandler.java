/*
 * Delegates each touch to TouchHelper.handleTouch for the pressed state, then returns false so the
 * view's own handlers still run.
 */
package com.sun.mrfloat.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that only gives the touched view its pressed look and leaves the touch to the
 * view, so clicks still work.
 */
public final class TouchHandler implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		TouchHelper.handleTouch(event, v);
		return false;
	}
}
