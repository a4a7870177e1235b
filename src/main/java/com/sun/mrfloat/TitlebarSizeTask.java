/*
 * Sets the owner's title bar height from one of two dimension resources. The small-titlebar
 * setting, read each time the task runs, chooses small or large. Errors are reported, and the size
 * is then left unchanged.
 */
package com.sun.mrfloat;

import android.content.res.Resources;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class TitlebarSizeTask implements Runnable {
	final BaseComponent owner;
	final Resources resources;
	final WS service;

	TitlebarSizeTask(BaseComponent baseComponent, Resources res,
			WS service) {
		owner = baseComponent;
		resources = res;
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			int titlebarSizeResource;
			if (this.service.getSettings().getBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_SMALL_TITLEBAR)) {
				titlebarSizeResource = R.dimen.BasicWindowView_TITLEBAR_SIZE_SMALL;
			} else {
				titlebarSizeResource = R.dimen.BasicWindowView_TITLEBAR_SIZE_LARGE;
			}

			// getDimensionPixelSize converts the dimension to whole pixels for the current display
			// density.
			int titleBarSize = resources.getDimensionPixelSize(titlebarSizeResource);
			owner.setTitlebarSize(titleBarSize);
		} catch (Error error) {
			ErrorReporter.report();
		} catch (Exception exception) {
			ErrorReporter.report();
		}
	}
}
