/*
 * Shows the outcome of a QR save on the panel's looper. It either opens a dialog with a title and
 * the file path or error text, or opens a system share chooser for the saved image.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.io.File;

final class SaveResultHandler extends Handler {
	final QrCodePanel panel;

	SaveResultHandler(QrCodePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
    		String message = null;
    
    		// 200: share the file, 202: file saved, 204: saving failed
    		switch (msg.what) {
    		// There is no break here: the error title is set, and case 202 then shows it with
    		// String.valueOf of the error as the message.
    		case 204:
    			message = this.panel.service
    					.getString(R.string.painting_Savepic_Error);
    		case 202:
    
    			// Only a plain 202 reaches this point with message still null, so it gets the
    			// success title.
    			if (message == null) {
    				message = this.panel.service
    						.getString(R.string.painting_Savepic_Succ);
    			}
    
    			// A File is shown as its absolute path. Anything else, such as the error sent with
    			// 204, is shown in its string form.
    			String filePath = msg.obj instanceof File
    					? ((File) msg.obj).getAbsolutePath()
    					: String.valueOf(msg.obj);
    
    			if (message != null) {
    				CustomDialog dialog = new CustomDialog(
    						this.panel.service, (byte) 0).withTitle(message)
    						.withMessage(filePath)
    						.withPositiveButton(R.string.CLOSE, null);
    
    				dialog.show();
    			}
    
    			break;
    		case 200:
    
    			// The share case expects msg.obj to be the saved File.
    			Uri uri = Uri.fromFile((File) msg.obj);
    			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
    			intent.setType("image/*");
    			intent.putExtra(Intent.EXTRA_STREAM, uri);
    			// The main window, when it is open, gets out of the way of the chooser.
    			if (this.panel.service.getMainWindow() != null) {
    				this.panel.service.getMainWindow().minimize();
    			}
    			this.panel.service.startActivity(Intent.createChooser(intent, null));
    
    			break;
    		case 201:
    		case 203:
    		default:
    			break;
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
