/*
 * Ends the welcome screen when the WelcomeTimerThread message arrives: removes the welcome view
 * from the window manager, drops the background bitmap, then tells the service the welcome is
 * finished.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class WelcomeHandler extends Handler {
	final WelcomeWindow welcomeWindow;
	final WS service;
	final ImageView backView;

	WelcomeHandler(WelcomeWindow welcomeWindow, WS service, ImageView backView) {
		super();
		this.welcomeWindow = welcomeWindow;
		this.service = service;
		this.backView = backView;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			this.service.getViewManager().getWindowManager().removeView(this.welcomeWindow.welcomeView);
			this.backView.setImageBitmap(null);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		// Kept in its own try so the finish call still runs when removal failed.
		try {
			WS.onWelcomeFinished();
		} catch (Exception e) {}
	}
}
