/*
 * Moves the album's vertical scroller to the previous, current or next page. Without animation it
 * just jumps to that view's top. With animation it sets switching to block touch and starts the
 * smooth scroll. It then rotates the three view references so the target becomes currentView,
 * reports the new position, and starts a waiting thread whose handler reorders the strip once
 * scrolling stops.
 */
package com.sun.mrfloat.compoments;

import android.widget.ImageView;

import com.sun.mrfloat.core.ErrorReporter;

final class PageSwitchTask implements Runnable {
	final PhotoAlbumViewer panel;
	final boolean smoothScroll;
	final int position;

	PageSwitchTask(PhotoAlbumViewer panel, boolean smoothScroll,
			int position) {
		this.panel = panel;
		this.smoothScroll = smoothScroll;
		this.position = position;
	}

	@Override
	public final void run() {
		int dx = 0;
		try {
    		if (smoothScroll) {
    			switch (this.position) {
    			case ScrollTarget.TOP:
    
    				this.panel.switching = true;
    
    				// An id of Integer.MIN_VALUE marks a slot with no page behind it, so the swipe
    				// settles back on the current page instead.
    				if (this.panel.prevView.getId() == Integer.MIN_VALUE) {
    					this.panel.scrollTo(ScrollTarget.CURRENT, true);
    					return;
    				}
    
    				dx = this.panel.prevView.getTop();
    
    				this.panel.scroller.smoothScrollTo(0, dx);
    
    				// Rotating backward makes the old prev the current view and the old current
    				// the next view. The old next is recycled as prev, and ReorderHandler later
    				// moves it to the top of the strip.
    				ImageView temp = this.panel.nextView;
    				this.panel.nextView = this.panel.currentView;
    				this.panel.currentView = this.panel.prevView;
    				this.panel.prevView = temp;
    
    				this.panel.onPageChanged(this.panel.position - 1);
    
    				ReorderHandler handler = new ReorderHandler(this);
    				Thread t = new ScrollWaitThread(this, handler);
    				t.start();
    
    				break;
    			case ScrollTarget.CURRENT:
    
    				// Snapping back changes no views, so touch can resume at once.
    				this.panel.switching = false;
    				this.panel.scroller.smoothScrollTo(0,
    						this.panel.currentView.getTop());
    
    				break;
    			case ScrollTarget.NEXT:
    
    				this.panel.switching = true;
    
    				if (this.panel.nextView.getId() == Integer.MIN_VALUE) {
    					this.panel.scrollTo(ScrollTarget.CURRENT, true);
    					return;
    				}
    
    				dx = this.panel.nextView.getTop();
    
    				this.panel.scroller.smoothScrollTo(0, dx);
    
    				// Rotating forward makes the old next the current view and recycles the old
    				// prev as next, which AppendViewHandler later moves to the end of the strip.
    				ImageView oldPrevView = this.panel.prevView;
    				this.panel.prevView = this.panel.currentView;
    				this.panel.currentView = this.panel.nextView;
    				this.panel.nextView = oldPrevView;
    
    				this.panel.onPageChanged(this.panel.position + 1);
    
    				AppendViewHandler appendHandler = new AppendViewHandler(this);
    				Thread appendWaitThread = new AppendScrollWaitThread(this, appendHandler);
    				appendWaitThread.start();
    
    				break;
    			default:
    				break;
    			}
    		} else {
    			switch (this.position) {
    			case ScrollTarget.TOP:
    				dx = this.panel.prevView.getTop();
    				break;
    			case ScrollTarget.CURRENT:
    				dx = this.panel.currentView.getTop();
    				break;
    			case ScrollTarget.NEXT:
    				dx = this.panel.nextView.getTop();
    				break;
    			default:
    				break;
    			}
    
    			this.panel.scroller.scrollTo(0, dx);
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
