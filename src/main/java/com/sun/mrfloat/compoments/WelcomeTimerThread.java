/*
 * Waits three seconds on its own thread, then sends one empty message to the handler;
 * WelcomeHandler treats any message as the cue to close the welcome screen.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

final class WelcomeTimerThread extends Thread {
	final WelcomeWindow welcomeWindow;
	final Handler handler;

	WelcomeTimerThread(WelcomeWindow welcomeWindow, Handler handler) {
		super();
		this.welcomeWindow = welcomeWindow;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(3000);
			this.handler.sendEmptyMessage(1);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
