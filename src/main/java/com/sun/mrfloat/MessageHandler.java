/*
 * Handler on the main looper for window messages. What 100 moves the window in obj to arg1 and
 * arg2, what 101 raises that window if it is covered, and other codes are ignored.
 */
package com.sun.mrfloat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class MessageHandler extends Handler {

	/** On the main thread, whichever thread first loads BaseComponent. */
	MessageHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			switch (msg.what) {
				case 100:
					((BaseComponent) msg.obj).moveTo(msg.arg1, msg.arg2);
					break;
				case 101: {
					// Only a window still on screen: the click of the release may have closed it.
					BaseComponent window = (BaseComponent) msg.obj;
					if (window.isWindowAdded() && !window.isMinimized()) {
						window.service.getViewManager().raiseIfCovered(window);
					}
					break;
				}
				default:
					break;
			}
			// The base handleMessage runs after every message, known or not.
			super.handleMessage(msg);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
