/*
 * Runs once a forward smooth scroll has settled. It moves the recycled view to the end of the
 * strip and scrolls again so the page on screen does not move.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

final class AppendViewHandler extends Handler {
	final PageSwitchTask task;

	AppendViewHandler(PageSwitchTask pageSwitchTask) {
		this.task = pageSwitchTask;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
    		// Removing and re-adding puts nextView last in the strip. Scrolling by prevView's
    		// height then keeps the middle view, now currentView, in view.
    		this.task.panel.strip.removeView(task.panel.nextView);
    		this.task.panel.strip.addView(task.panel.nextView);
    		this.task.panel.scroller.scrollTo(0, this.task.panel.prevView
    				.getHeight());
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
		// This sits outside the try so touch input is unblocked even when the reorder throws.
		this.task.panel.switching = false;
	}
}
