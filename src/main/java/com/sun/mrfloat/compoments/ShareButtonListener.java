/*
 * Click handler shared by the three share-page buttons, which it tells apart by view id.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class ShareButtonListener implements View.OnClickListener {
	final QrCodePanel panel;

	ShareButtonListener(QrCodePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		try {
    		switch (view.getId()) {
    		case R.id.qrcode_share_layout_save:
    			// Save and share both render and write the file on a QrSaveThread. The flag
    			// decides whether the result opens a share chooser.
    			new QrSaveThread(this.panel, false).start();
    			break;
    		case R.id.qrcode_share_layout_share:
    			new QrSaveThread(this.panel, true).start();
    			break;
    		case R.id.qrcode_share_layout_add_to_shortcut:
    
    			// The text of the code on screen is passed as both of the last two arguments.
    			ShortcutPage.showNameDialog(this.panel.service,
    					72, 
    					this.panel.qrCodeView.text,
    					this.panel.qrCodeView.text);
    
    			break;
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
