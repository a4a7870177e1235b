package com.sun.mrfloat.widget;

import android.animation.ValueAnimator;

final class StartAnimationTask implements Runnable {
	StartAnimationTask(FloatMenu owner2, long mainStartTime, ValueAnimator mainAnimation) {
		owner=owner2;
		val$mainStartTime=mainStartTime;
		val$mainAnimation=mainAnimation;;
	}

	final FloatMenu owner;
	final long val$mainStartTime;
	final ValueAnimator val$mainAnimation;
	@Override
	public final void run() {
			owner.startTime = val$mainStartTime;
			val$mainAnimation.start();
	}
}
