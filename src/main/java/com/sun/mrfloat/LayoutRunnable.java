/*
 * Runnable that calls the window's getLayoutParams, discards the result, and reports any throwable
 * instead of letting it escape.
 */
package com.sun.mrfloat;

import com.sun.mrfloat.core.ErrorReporter;

final class LayoutRunnable implements Runnable {

	final BaseComponent host;

	LayoutRunnable(final BaseComponent host) {
		this.host = host;
	}

	@Override
	public final void run() {
		try {
			this.host.getLayoutParams();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
