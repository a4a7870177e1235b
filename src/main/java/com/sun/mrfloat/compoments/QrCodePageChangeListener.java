/*
 * Listens to the QR code panel's pager and acts only when a page is selected: it moves the page
 * dots, starts encoding the typed text on page 1 and shows which text was encoded on page 2.
 * Scroll callbacks are ignored.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * Keeps the dots in step with the pager and reacts to the code and share pages.
 */
final class QrCodePageChangeListener implements OnPageChangeListener {
	final QrCodePanel panel;

	QrCodePageChangeListener(QrCodePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		try {
    		// The dots are set before the switch, so they move even if a case below throws.
    		this.panel.progressBar.setCurrentPage(position);
    
    		switch (position) {
    		case 2:
    
    			// Names the text of the last delivered code, which can lag the input while
    			// encoding is still running.
    			this.panel.infoText.setText(this.panel.service.getString(
    					R.string.QRCodeGeneratorTextHasBeenGenerated,
    					this.panel.qrCodeView.text));
    
    			break;
    		case 1:
    
    			// Entering page 1 re-encodes whatever is typed, so edits on page 0 take effect.
    			QrCodePanel.startGenerating(this.panel, this.panel.inputView.getText().toString());
    			break;
    		default:
    			// Page 0 and any other page only update the dots.
    			break;
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
