/*
 * Handler whose every message invalidates the panel's paint view; PaintCanvas creates it in a
 * field initializer, so it uses the looper of the thread that constructs that canvas.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class RedrawHandler extends Handler {
	final PaintCanvas owner;

	RedrawHandler(PaintCanvas owner) {
		this.owner = owner;
	}

	@Override
    public final void handleMessage(Message msg) {
		try {
        	owner.panel.paintView.invalidate();	
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
    }
}
