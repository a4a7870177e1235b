/*
 * Waits in the background after a smooth scroll to the previous album page. After 500 ms it
 * samples the scroll position every 100 ms until two reads match, then sends message 1 so that
 * ReorderHandler rebuilds the strip.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;

import com.sun.mrfloat.core.ErrorReporter;

final class ScrollWaitThread extends Thread {
	final PageSwitchTask task;
	final Handler handler;
	int lastScrollY = -1;

	ScrollWaitThread(PageSwitchTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
    		Thread.sleep(500);
    		// Wait until the smooth scroll has come to rest
    		while (this.task.panel.scroller.getScrollY() != this.lastScrollY) {
    			this.lastScrollY = this.task.panel.scroller.getScrollY();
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
