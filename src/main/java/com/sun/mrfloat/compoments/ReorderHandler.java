package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Runs on the looper of the thread that built it, once ScrollWaitThread reports that the scroll
 * has stopped.
 */
final class ReorderHandler extends Handler {
	final PageSwitchTask task;

	ReorderHandler(PageSwitchTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
    		// Moving prevView to index 0 shifts the content down by one page, so the scroll is
    		// offset to keep the visible page still.
    		this.task.panel.strip.removeView(this.task.panel.prevView);
    		this.task.panel.strip.addView(this.task.panel.prevView, 0);
    		this.task.panel.scroller.scrollTo(0, this.task.panel.prevView
    				.getHeight());
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
		// This is outside the try so touches are re-enabled even if the reorder fails.
		this.task.panel.switching = false;
	}
}
