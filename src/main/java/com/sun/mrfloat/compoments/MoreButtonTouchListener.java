/*
 * Handles touches on each row's more button: every event goes to TouchHelper, and a finger lift
 * becomes a click.
 */
package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.TouchHelper;

final class MoreButtonTouchListener implements View.OnTouchListener{

	MoreButtonTouchListener(MessageAdapter adapter) {
		owner = adapter;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		try {
			TouchHelper.handleTouch(event, view);
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				view.performClick();
			}
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		// Returning true claims every event, so the rest of the gesture keeps coming to this
		// listener.
		return true;
	}

	final MessageAdapter owner;
}
