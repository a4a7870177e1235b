/*
 * Reads a file off the calling thread and hands its text to the given Handler as the Message
 * object; a failed read still posts, since readFile returns a single space instead of throwing.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class FileReaderThread extends Thread {
	final File file;
	final Handler handler;
	final TextViewer viewer;

	FileReaderThread(TextViewer textViewer, File file, Handler handler) {
		super();
		viewer = textViewer;
		this.file = file;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			String text = TextViewer.readFile(file);
			Message msg = new Message();
			msg.obj = text;
			handler.sendMessage(msg);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
