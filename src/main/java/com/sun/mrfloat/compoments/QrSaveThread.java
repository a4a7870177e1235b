/*
 * Renders the current QR code into a PNG in the service's picture directory, off the main thread,
 * and reports back through the panel's saveHandler. It sends 200 to share the file, 202 when only
 * saving, and 204 with the thrown error on any failure.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;

final class QrSaveThread extends Thread {
	final QrCodePanel panel;
	boolean share = false;

	public QrSaveThread(QrCodePanel panel, boolean share) {
		this.panel = panel;
		this.share = share;
	}

	@Override
	public final void run() {
		try {
    		MatrixView view = this.panel.qrCodeView;
    		int scale = 3;
    		// If no code has been encoded yet, matrix is null and getWidth throws, which leads to
    		// the 204 message.
    		com.google.zxing.common.BitMatrix matrix = view.matrix;
    		// getWidth() and getHeight() are each multiplied by scale; for example 25 gives 75
    		// pixels.
    		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() * scale,
    				matrix.getHeight() * scale, Bitmap.Config.RGB_565);
    		Canvas canvas = new Canvas(bitmap);
    		// RGB_565 has no alpha channel, so the canvas is filled white before the view draws on
    		// it.
    		canvas.drawColor(Color.WHITE);
    		view.draw(canvas);
    
    		// createTempFile makes a new file with a unique name starting with QRC, so earlier
    		// saves are not overwritten.
    		File saveFile = File.createTempFile("QRC", ".png",
    				this.panel.service.getPictureDir());
    		// try-with-resources closes the stream even when compress throws.
    		try (FileOutputStream out = new FileOutputStream(saveFile)) {
    			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    		}
    
    		Message msg = new Message();
    		msg.obj = saveFile;
    		msg.what = this.share ? 200 : 202;
    
    		this.panel.saveHandler.sendMessage(msg);
		} catch (Error | Exception e) {
		    ErrorReporter.report();
		    try {
    			Message msg = new Message();
    			msg.what = 204;
    			msg.obj = e;
    
    			this.panel.saveHandler.sendMessage(msg);
		    } catch (Error e2) {
		        ErrorReporter.report();
		    }  catch (Exception e2) {
		        ErrorReporter.report();
		    }
		}
	}
}
