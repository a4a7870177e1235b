/*
 * Handles the stop button of a FileProcessWindow through the window's shared active flag, which
 * this listener only ever sets to false.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class StopButtonListener implements View.OnClickListener {
	final FileProcessWindow window;

	StopButtonListener(FileProcessWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		try {
			// Only a click from the stop button's id acts; any other view is ignored.
			switch (v.getId()) {
			case R.id.filebrowser_fileprocesswindow_stopbutton:
				// the first press only marks the window inactive, the next one closes it
				if (!window.active)
					window.service.getViewManager().hideWindow(window, true);
				// Set after the check, so the press that clears the flag never hides the window.
				window.active = false;
				break;
			default:
				break;
			}
		} catch (Error er) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
