/*
 * Started by the service, the thread records itself in WS.workerThread and then loops forever,
 * checking every 60 seconds. Exceptions, including interruption of the sleep, are printed and the
 * loop continues.
 */
package com.sun.mrfloat;

import android.os.Debug;

/**
 * A thread that kills the process when a debugger is attached.
 * 
 */
final class DebugWatchdogThread extends Thread {

	final WS service;

	DebugWatchdogThread(final WS service) {
		this.service = service;
	}

	@Override
	public final void run() {
		WS.workerThread = this;
		while (true) {
			try {
				Thread.sleep(60000L);
				if (Debug.isDebuggerConnected()) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
