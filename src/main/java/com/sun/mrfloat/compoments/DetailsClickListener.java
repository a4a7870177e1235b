/*
 * Click listener that opens a new details window for its file through the WS view manager each
 * time the view is clicked.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class DetailsClickListener implements View.OnClickListener {
	File file;
	WS service;
	FileBrowser browser;

	public DetailsClickListener(WS service, FileBrowser browser,
			File file) {
		this.file = file;
		this.service = service;
		this.browser = browser;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Because a fresh window is built per click, the size, date and permissions it shows
			// are read from the file at that moment.
			FileDetailsWindow details = new FileDetailsWindow(service, file);
			service.getViewManager().show(details);
		} catch (Error |Exception e) {
			ErrorReporter.report();
		}
	}
}
