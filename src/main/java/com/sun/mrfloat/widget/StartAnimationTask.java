/*
 * Deferred start of a FloatMenu's main animation. It stamps the menu's startTime before starting,
 * so listeners that captured an older time cancel themselves.
 */
package com.sun.mrfloat.widget;

import android.animation.ValueAnimator;

final class StartAnimationTask implements Runnable {
	StartAnimationTask(FloatMenu menu, long mainStartTime, ValueAnimator mainAnimation) {
		owner=menu;
		this.mainStartTime=mainStartTime;
		this.mainAnimation=mainAnimation;;
	}

	final FloatMenu owner;
	final long mainStartTime;
	final ValueAnimator mainAnimation;
	@Override
	public final void run() {
			owner.startTime = mainStartTime;
			mainAnimation.start();
	}
}
