/*
 * Holds the menu and the run time it was made with. At the end of the animation it compares that
 * time with the menu's current startTime, and only a match clears starting and redraws menuView.
 * Cancel, repeat and start do nothing.
 */
package com.sun.mrfloat.widget;

import android.animation.Animator;

/**
 * Ends the menu's opening state when the last bar has faded in, unless a newer run took over.
 */
final class StartAnimatorListener implements Animator.AnimatorListener {
	final FloatMenu owner;
	final long startTime;

	StartAnimatorListener(FloatMenu floatMenu, long time) {
		owner = floatMenu;
		startTime = time;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// For example, a run stamped 100 that is replaced by one stamped 250 ends while
		// owner.startTime is 250, so its end changes nothing.
		if (owner.startTime == startTime) {
			owner.starting = false;
			owner.menuView.invalidate();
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
