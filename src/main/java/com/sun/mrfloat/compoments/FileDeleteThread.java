/*
 * Deletes a set of files and folders on a background thread and reports progress through a
 * Handler. run first flattens the roots into pendingFiles with each folder's contents ahead of the
 * folder, then sums their sizes into totalBytes, then deletes them one by one. Messages carry a
 * code in what: 0x67 names the file about to go, 0x65 carries a percentage in arg1, 0x66 carries a
 * status line, and 0x64 is sent when run ends. Each stage checks operation.active, so clearing it
 * stops the work between files.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.util.ArrayList;

final class FileDeleteThread extends Thread {
	final FileDeleteComponent operation;
	final Handler handler;
	final File[] rootFiles;
	private File[] pendingFiles;
	long bytesDone = 0;
	long totalBytes = 0;

	FileDeleteThread(FileDeleteComponent operation, Handler handler,
			File[] rootFiles) {
		this.operation = operation;
		this.handler = handler;
		this.rootFiles = rootFiles;
	}

	private void deleteFiles() {
		// The loop stops as soon as operation.active turns false; the final 100% message is still
		// sent after it.
		for (int i = 0; i < pendingFiles.length && operation.active; i++)
			try {
				Message msg = new Message();
				msg.what = 0x67;
				msg.obj = pendingFiles[i].getName();
				handler.sendMessage(msg);

				// This is measured before delete(), because length() of a file that is already gone
				// gives 0. A file that stays is counted once, in the catch below.
				long length = pendingFiles[i].length();

				if (!pendingFiles[i].delete()) {
					throw new Exception();
				}
				bytesDone += length;

				Message update = new Message();
				update.what = 0x65;
				// Example: 250 of 1000 bytes done gives 0.25 * 100 = 25. With totalBytes 0, 0 /
				// 0.0 is NaN and the int cast yields 0.
				update.arg1 = (int) (bytesDone / (double) totalBytes * 100);

				handler.sendMessage(update);

				update = new Message();
				update.what = 0x66;
				update.obj = (pendingFiles[i].getName() + "...OK");
				handler.sendMessage(update);
			} catch (Exception e2) {
				// A failed file still adds its length, so the percentage keeps moving toward 100
				// past files that could not be removed.
				try {
					bytesDone += pendingFiles[i].length();
				} catch (Exception ee) {
				}

				Message progressMsg = new Message();
				progressMsg.what = 0x65;
				progressMsg.arg1 = (int) ((double) bytesDone / (double) totalBytes * 100);
				handler.sendMessage(progressMsg);

				Message logMsg = new Message();
				logMsg.what = 0x66;
				// The failure line is HTML: the path in red, followed by the exception's message.
				logMsg.obj = (logMsg.obj = ("<font size=\"5\" color=\"RED\">"
						+ pendingFiles[i].getAbsolutePath() + "...Failed</font><br>" + e2
						.getLocalizedMessage()));
				handler.sendMessage(logMsg);

				ErrorReporter.report();
			}
		Message doneMsg = new Message();
		doneMsg.what = 0x65;
		doneMsg.arg1 = 100;
		handler.sendMessage(doneMsg);
	}

	/**
	 * Each child is added after its own contents, so delete() reaches a folder only after trying
	 * everything inside it.
	 */
	private void collectFiles(File parent, ArrayList<File> pendings) {
		try {
			// listFiles returns null for an unreadable folder; the outer catch then reports it and
			// that folder's contents are skipped.
			for (File current : parent.listFiles()) {
				if (!operation.active) {
					break;
				}
				try {
					if (current.isDirectory()) {
						collectFiles(current, pendings);
					}
					pendings.add(current);
				} catch (Error |Exception e2) {
					ErrorReporter.report();
				}
			}
		} catch (Error |Exception e) {
			ErrorReporter.report();
		}
	}

	private long computeTotalSize() {
		long ret = 0;
		try {
			for (File current : pendingFiles) {
				try {
					if (!operation.active) {
						// Cancellation returns 0 rather than a partial sum.
						ret = 0;
						break;
					}
					ret += current.length();
				} catch (Exception e1) {
					ErrorReporter.report();
				}
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return 0;
		}
		return ret;
	}

	public final void run() {
		try {
			// a cancelled collection keeps no partial list
			collect: if (operation.active) {
				ArrayList<File> pendings = new ArrayList();
				for (File current : rootFiles) {
					if (!operation.active) {
						break collect;
					}
					try {
						if (current.isDirectory()) {
							collectFiles(current, pendings);
						}
						// Roots go in after their contents, matching the order collectFiles keeps.
						pendings.add(current);
					} catch (Error |Exception e2) {
						ErrorReporter.report();
					}
				}
				try {
					pendingFiles = pendings.toArray(new File[1]);
				} catch (Error |Exception e) {
					ErrorReporter.report();
				}
			}
			if (operation.active) {
				totalBytes = computeTotalSize();
			}
			if (operation.active) {
				deleteFiles();
			}
			// The end message goes out even when cancellation skipped the later stages.
			Message msg = new Message();
			msg.what = 0x64;
			handler.sendMessage(msg);
		} catch (Error |Exception e) {
			ErrorReporter.report();
		}
	}
}
