/*
 * Gives all three album pages the same width and height, then snaps back to the current page
 * without animation, because resizing moves every page's top.
 */
package com.sun.mrfloat.compoments;

import android.widget.LinearLayout;

import com.sun.mrfloat.core.ErrorReporter;

final class LayoutParamsTask implements Runnable {
	final PhotoAlbumViewer panel;
	final int width;
	final int height;

	LayoutParamsTask(PhotoAlbumViewer panel, int width, int height) {
		this.panel = panel;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		try {
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    				this.width,
    				this.height
    		);
    
    		// Sharing one params instance keeps the three pages the same size, so each page's top
    		// stays one page height from the next.
    		this.panel.prevView.setLayoutParams(layoutParams);
    		this.panel.currentView.setLayoutParams(layoutParams);
    		this.panel.nextView.setLayoutParams(layoutParams);
    		this.panel.scrollTo(ScrollTarget.CURRENT, false);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
