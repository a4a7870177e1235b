package com.sun.mrfloat;

import com.sun.mrfloat.core.ErrorReporter;

final class WatchdogThread extends Thread {
	final CloseViewConfirm monitor;
	WatchdogThread(CloseViewConfirm monitor) {
		this.monitor = monitor;
	}
	public final void run() {
		try {
			// Checks once per second and stops when another thread has replaced this one as
			// watchdog or 3000 ms have passed since the last touch.
			while (monitor.watchdog == this && System.currentTimeMillis() - monitor.lastTouchTime < 3000) {
					try {
						Thread.sleep(1000);
					} catch (Error e) {
						ErrorReporter.report();
					} catch (Exception e) {
						ErrorReporter.report();
					}
			}
			// Only the current watchdog resets the monitor, so a replaced watchdog exits without
			// doing anything.
			if (monitor.watchdog == this) {
				monitor.reset();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
