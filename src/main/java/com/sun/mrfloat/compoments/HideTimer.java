/*
 * Background thread that hides the video controls after idle time: each second it lowers
 * owner.hideCountdown and, on reaching zero, sends message 1 to owner.handler.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

final class HideTimer extends Thread {
	final VideoComponent owner;

	@Override
	public void run() {
		try {
			while (true) {
				// A newer timer stored in owner.hideTimer, or a negative count, ends this one.
				if (owner.hideCountdown >= 0
						&& owner.hideTimer == this) {
					try {
						Thread.sleep(1000);
						owner.hideCountdown--;
						if (owner.hideCountdown <= 0
								&& owner.hideTimer == this) {
							owner.handler.sendEmptyMessage(1);
							owner.hideCountdown = 5;
							break;
						}
					} catch (Exception e) {
						ErrorReporter.report();
					}
				} else {
					break;
				}
			}
		} catch (Error e2) {
			ErrorReporter.report();
		} catch (Exception e3) {
			ErrorReporter.report();
		}
	}

	HideTimer(VideoComponent videoComponent) {
		super();
		owner = videoComponent;
	}
}
