/*
 * Toggles a bar between visible and gone with a 200 ms alpha fade, keeping dismissed and animating
 * as its state. PopupFadeListener ends each fade by clearing animating and, for a hidden bar,
 * setting GONE.
 */
package com.sun.mrfloat.widget;

import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

/**
 * Shows and hides a bar (a window's toolbar) over the content below it, with a short fade. A
 * click toggles it; BACK hides it while it shows.
 */
public class ClosablePopup {

	final WS service;
	final View content;
	final View bar;
	/** True while the bar is hidden. */
	protected boolean dismissed;
	/** True while a fade runs. */
	boolean animating;

	public ClosablePopup(WS service, View content, View bar) {
		this.service = service;
		this.content = content;
		this.bar = bar;
		// Starts in step with the bar, so INVISIBLE also counts as hidden.
		dismissed = bar.getVisibility() != View.VISIBLE;
	}

	/**
	 * Shows the bar if it is hidden, hides it otherwise.
	 */
	public void performClick() {
		try {
			// A click during a fade is ignored, so dismissed flips exactly once per fade.
			if (animating) {
				return;
			}
			animating = true;
			dismissed = !dismissed;
			if (!dismissed) {
				// A bar being shown is made visible at alpha 0 so the fade starts from nothing. A
				// bar being hidden stays visible until the fade ends.
				bar.setAlpha(0f);
				bar.setVisibility(View.VISIBLE);
			}
			bar.animate().alpha(dismissed ? 0f : 1f).setDuration(200)
					.setListener(new PopupFadeListener(this));
		} catch (Error | Exception e) {
			// Cleared here because no fade listener will clear it if the fade never started, and
			// without this later clicks would stay ignored.
			animating = false;
			ErrorReporter.report();
		}
	}

	/**
	 * True while the bar fades in or out; touches should then leave it alone.
	 */
	public boolean isPopupShown() {
		return animating;
	}

	public void handleBack() {
		if (!dismissed) {
			performClick();
		}
	}
}
