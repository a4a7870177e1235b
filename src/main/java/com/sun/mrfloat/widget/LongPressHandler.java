/*
 * Runs on the main looper, so the menu always opens on the UI thread whichever thread sends the
 * message. msg.obj carries the view to anchor to.
 */
package com.sun.mrfloat.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Opens the menu at the pressed view when LongPressThread reports a press held for 300 ms.
 */
final class LongPressHandler extends Handler {

	final FloatMenu owner;

	LongPressHandler(FloatMenu floatMenu) {
		super(Looper.getMainLooper());
		owner = floatMenu;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// The finger may have lifted or moved away while the message waited.
			if (owner.tapPending && !owner.moving) {
				owner.tapPending = false;
				// Opens with defaultGravity at the point setPosition stored on ACTION_DOWN.
				owner.show((View) msg.obj, owner.defaultGravity);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
