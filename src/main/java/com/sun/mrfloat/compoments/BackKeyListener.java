/*
 * Key listener that turns the back key into a step back in the file browser and lets every other
 * key pass through unhandled.
 */
package com.sun.mrfloat.compoments;

import android.view.KeyEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class BackKeyListener implements View.OnKeyListener {
	final FileBrowser browser;

	BackKeyListener(final FileBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					FileBrowser.showPreviousPage(browser);
				// Returning true for both the down and the up event keeps the back key from
				// reaching other handlers. Acting only on down moves back once per press.
				return true;
			default:
				return false;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

		return false;
	}
}
