/*
 * ClosablePopup.performClick attaches this listener to each fade, and only onAnimationEnd acts. It
 * clears animating so clicks work again, sets a hidden bar to GONE so the content below takes its
 * space, and puts alpha back to 1.
 */
package com.sun.mrfloat.widget;

import android.animation.Animator;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Ends a fade of a ClosablePopup's bar: a hidden bar is taken out of the layout.
 */
final class PopupFadeListener implements Animator.AnimatorListener {
	final ClosablePopup owner;

	PopupFadeListener(ClosablePopup closablePopup) {
		owner = closablePopup;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		try {
			owner.animating = false;
			if (owner.dismissed) {
				owner.bar.setVisibility(View.GONE);
			}
			// Also runs for a bar that ended hidden: it is GONE by then, and performClick sets
			// alpha back to 0 before showing it again.
			owner.bar.setAlpha(1f);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
