/*
 * Holds at most one pressed view and releases its pressed state on request; with no view set,
 * clearHighlight does nothing.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * An overlay a FileBrowser may hold over its page: the view it shows highlighted. FileMoreMenu
 * clears the highlight when the menu is touched, and FileBrowser.clearOverlay drops it.
 */
final class Overlay {

	View highlighted;

	void clearHighlight() {
		try {
			if (highlighted != null)
				highlighted.setPressed(false);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
