/*
 * Waits in the background after a smooth scroll to the next album page. Once the scroller stops
 * moving, it sends message 1 so that AppendViewHandler can rebuild the strip on its own looper.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

final class AppendScrollWaitThread extends Thread {
	final PageSwitchTask task;
	final Handler handler;
	/**
	 * Starting at -1 makes the first loop test differ from any non-negative scroll position, so at
	 * least one 100 ms sample is always taken.
	 */
	int lastScrollY = -1;

	AppendScrollWaitThread(PageSwitchTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
    		Thread.sleep(500);
    		// Wait until the smooth scroll has come to rest
    		while (this.task.panel.scroller.getScrollY() != this.lastScrollY) {
    			lastScrollY = this.task.panel.scroller.getScrollY();
    			Thread.sleep(100);
    		}
    		this.handler.sendEmptyMessage(1);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
