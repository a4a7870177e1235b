/*
 * Last-resort handler for uncaught exceptions in the window service. It saves the window state and
 * the list of open windows to settings, commits them, reports the error, then ends the process.
 */
package com.sun.mrfloat;

import com.sun.mrfloat.core.ErrorReporter;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

	final WS service;

	CrashHandler(final WS service) {
		this.service = service;
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		// save the current window state
		this.service.getViewManager().saveValues();

		// record crashed info to help resume crashed window
		CrashReportSaver.saveCrashedWindows(this.service.settings, this.service.getViewManager());
		// The commit must come before System.exit, which ends the process with no further steps.
		this.service.settings.commit();
		ErrorReporter.report();
		System.exit(1);
	}
}
