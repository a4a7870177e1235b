/*
 * Background encoder that turns one piece of text into a QR bit matrix with ZXing. It posts the
 * matrix to the handler that started it, unless a newer request has taken its place.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.EncodeHintType;
import com.sun.mrfloat.core.ErrorReporter;

import java.util.Hashtable;

final class QrEncodeThread extends Thread {
	final QrCodePanel panel;
	final String content;
	final Handler handler;

	QrEncodeThread(QrCodePanel panel, String content, Handler handler) {
		this.panel = panel;
		this.content = content;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
    		com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
    		// If encoding fails nothing is posted, so the code view keeps its previous code.
    		try {
    			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
    			// Encoding as UTF-8 lets characters outside ASCII survive.
    			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    
    			// Asking for width and height 0 makes the writer return the code at its natural
    			// size, one matrix cell per module plus its margin.
    			com.google.zxing.common.BitMatrix matrix = writer.encode(this.content, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0, hints);
    			Message m = new Message();
    			m.obj = matrix;
    
    			// Drop the result if a newer request has replaced this one
    			if (this.panel.pendingHandler == this.handler) {
    				this.panel.pendingHandler.sendMessage(m);
    			}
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
	}
}
