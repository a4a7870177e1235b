/*
 * Turns a long press on a WebBrowserComponent into that page's context menu, placed at the
 * coordinates where the touch went down, which it reads from the page's touchStartX and
 * touchStartY.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * A long press on the page opens the menu of the image or link under the finger, where the touch
 * went down.
 */
final class WebLongClickListener implements View.OnLongClickListener {

	final WebBrowserComponent page;

	WebLongClickListener(WebBrowserComponent page) {
		this.page = page;
	}

	@Override
	public final boolean onLongClick(View v) {
		try {
			// The casts to int drop any fraction of the stored touch position.
			page.showContextMenu((int) page.touchStartX, (int) page.touchStartY);
		} catch (Error | Exception e) {
			// A failure is logged and swallowed, so a long press never crashes the window.
			ErrorReporter.report();
		}
		// The WebView still does its own long press, such as selecting text.
		return false;
	}
}
