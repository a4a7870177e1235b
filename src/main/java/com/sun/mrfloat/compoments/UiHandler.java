/*
 * Receives HideTimer's message and hides the controller and toolbar, leaving them shown while the
 * audio list is open.
 */
package com.sun.mrfloat.compoments;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class UiHandler extends Handler {
	final VideoComponent owner;

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && owner.audioListView.getVisibility() != View.VISIBLE) {
				owner.playController.setAlpha(0f);
				owner.toolbarView.setAlpha(0f);
			}
			super.handleMessage(msg);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e2) {
			ErrorReporter.report();
		}
	}

	@SuppressWarnings("deprecation")
	UiHandler(VideoComponent videoComponent) {
		// The no-argument Handler binds to the Looper of the thread constructing it, so the hiding
		// runs there rather than on the timer thread.
		super();
		owner = videoComponent;
	}
}
