/*
 * Drives a three-bar level animation off the UI thread: about every 35 ms it recomputes three bar
 * scales from the clock and posts message 1 to the animation's handler, so drawing happens on the
 * handler's thread. The loop runs only while the animation's running flag is set and this is still
 * its current thread.
 */
package com.sun.mrfloat.widget;

import com.sun.mrfloat.core.ErrorReporter;

final class BarAnimationThread extends Thread {

	final AudioPlayingAnimation animation;

	BarAnimationThread(AudioPlayingAnimation audioPlayingAnimation) {
		super();
		animation = audioPlayingAnimation;
	}

	@Override
	public final void  run() {
		try {
			// Assigning a different thread to animationThread ends this loop on its next check.
			// Exceptions from sleep or the handler are reported and the loop continues.
			while (animation.running&&animation.animationThread==this) {
				try {
					long t = System.currentTimeMillis();
					// Builds a triangle wave: t/50 % 19 steps 0..18, +1-10 gives -9..9, abs gives
					// 9 down to 0 and back up, so the scale moves 1.0 to 0.1 to 1.0 in 0.1 steps.
					// The three divisors give each bar its own speed.
					animation.firstBarScale = Math.abs(t / 50 % 19 + 1 - 10) % 10 / 10f
							+ 0.1f;
					animation.secondBarScale = Math.abs(t / 40 % 19 + 1 - 10) % 10 / 10f
							+ 0.1f;
					animation.thirdBarScale = Math.abs(t / 60 % 19 + 1 - 10) % 10 / 10f
							+ 0.1f;
					animation.handler.sendEmptyMessage(1);

					Thread.sleep(35);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
