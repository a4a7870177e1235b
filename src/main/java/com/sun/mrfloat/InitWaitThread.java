/*
 * Waits on a background thread until HostActivity.current is set, polling every 100 ms with no
 * time limit. It then gives that activity the window's service and sends message 1 to the supplied
 * handler, so that the rest of the work runs on the handler's thread.
 */
package com.sun.mrfloat;

import android.os.Handler;

import com.sun.mrfloat.compoments.HostActivity;
import com.sun.mrfloat.core.ErrorReporter;

final class InitWaitThread extends Thread {

	final BaseComponent host;

	final Handler handler;

	InitWaitThread(final BaseComponent host, final Handler handler) {
		this.host = host;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			while (HostActivity.current == null) {
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
					// do nothing
				}
			}
			HostActivity.current.setService(this.host.service);
			this.handler.sendEmptyMessage(1);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
