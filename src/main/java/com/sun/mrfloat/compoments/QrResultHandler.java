/*
 * Delivers an encoded matrix to the code view on the looper of the thread that created this
 * handler. It applies the matrix only if this handler is still the panel's newest request.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class QrResultHandler extends Handler {
	final QrCodePanel panel;
	final String content;

	QrResultHandler(QrCodePanel panel, String content) {
		this.panel = panel;
		this.content = content;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
    		// The check is repeated here because a newer request can start after the encoder
    		// thread's own check but before this message runs.
    		if (this.panel.pendingHandler != this) {
    			return;
    		}
    		MatrixView panelView = this.panel.qrCodeView;
    		com.google.zxing.common.BitMatrix matrix = (com.google.zxing.common.BitMatrix) msg.obj;
    		try {
    			// Matrix and text are set together, so serialize and saving describe the code that
    			// is drawn.
    			panelView.matrix = matrix;
    			panelView.text = this.content;
    			panelView.invalidate();
    		} catch (Error e) {
    		    ErrorReporter.report();
    		}  catch (Exception e) {
    		    ErrorReporter.report();
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
		super.handleMessage(msg);
	}
}
