/*
 * An activity that records itself in the static instance when created, clears that slot when
 * destroyed, and sends its task to the background right after creation.
 */
package com.sun.mrfloat.compoments;

import android.app.Activity;
import android.os.Bundle;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

/**
 * Invisible (translucent) activity whose context hosts the browser's WebViews, so the pages can
 * open the dialogs and pickers that need an activity. It stays alive behind the other apps while
 * the browser windows float over them.
 */
public final class PopupHost extends Activity {

	/** The running host, or null until it is created; the WebViews are built on it. */
	static PopupHost instance = null;

	WS service;

	final void setService(WS service) {
		this.service = service;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			instance = this;
			// Nothing of it shows, so it steps back at once and leaves the screen to the user.
			moveTaskToBack(true);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the slot only if it still refers to this activity, so a newer host created before
		// this one is destroyed is not forgotten.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
