/*
 * A background thread that FloatMenu.onTouch starts on each press. It polls the owner's
 * longPressThread and tapPending, which the UI thread changes, and hands the view to the
 * main-thread handler once the delay has passed.
 */
package com.sun.mrfloat.widget;

import android.os.Message;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Sends targetView to owner.handler after 300 ms, unless the tap stops pending or another thread
 * replaces this one.
 */
final class LongPressThread extends Thread {
	final FloatMenu owner;
	/**
	 * Milliseconds slept so far, counted in steps of 50.
	 */
	private long elapsedMillis = 0;
	private long delayMillis = 0;
	private View targetView;

	public LongPressThread(FloatMenu menu, View target) {
		super();
		owner = menu;
		// 300 ms, which is six steps of 50.
		delayMillis = 300;//点击重绘超时时间
		targetView = target;
	}

	@Override
	public final void run() {
		try {
				// Checked before the first sleep in case the press has already ended.
				if (owner.longPressThread != this || !owner.tapPending)
					return;
				
				elapsedMillis = 0;
				// Runs six 50 ms sleeps, so a cancellation is noticed within 50 ms and nothing is
				// sent. An interrupted sleep lands in the catch and also sends nothing.
				while (!(elapsedMillis >= delayMillis)) {
					Thread.sleep(50);
					elapsedMillis += 50;
					if (owner.longPressThread != this || !owner.tapPending)
						return;

				}
				if (owner.longPressThread != this || !owner.tapPending)
					return;
				
				// LongPressHandler checks tapPending again on arrival, because time passes before
				// the message runs.
				Message msg = new Message();
				msg.obj = targetView;
				owner.handler.sendMessage(msg);
				

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
