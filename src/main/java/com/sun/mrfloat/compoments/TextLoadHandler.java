/*
 * Receives the text posted by FileReaderThread and puts it in the viewer's editor, running on the
 * looper of the thread that constructed the handler.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class TextLoadHandler extends Handler {
	final TextViewer viewer;

	TextLoadHandler(TextViewer textViewer) {
		super();
		viewer = textViewer;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			String text = (String) msg.obj;
			viewer.editor.setText(text);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
