/*
 * Background clean-up started by the crash-restore task. It deletes every file in the service's
 * temp directory, then every log file last modified more than 30 days ago.
 */
package com.sun.mrfloat;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class FileCleanupThread extends Thread {

	final CrashRestoreTask task;

	FileCleanupThread(final CrashRestoreTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		final WS service = this.task.service;

		// clear temporary files
		try {
			// listFiles returns null when the directory is missing; that case ends in the catch
			// and is reported.
			for (final File file : service.getTempDir().listFiles()) {
				file.delete();
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

		// clear logs older than 30 days
		try {
			long cur = System.currentTimeMillis();
			for (final File file : service.getLogDir().listFiles()) {
				// 30 days is 2,592,000,000 ms, and the L suffix keeps the product in long
				// arithmetic. Each pass has its own catch, so a failure in the temp pass does not
				// skip the log pass.
				if ((cur - file.lastModified()) > (30L * 24 * 60 * 60 * 1000)) {
					file.delete();
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
