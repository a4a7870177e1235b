/*
 * Vertical scroll view for the photo album that turns each finished drag into a page change by
 * comparing where the drag started and ended. Normal scroll handling still receives every event
 * afterwards.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.core.ErrorReporter;

final class SwipeScrollView extends ScrollView {
	final PhotoAlbumViewer panel;
	float downY = -1;

	SwipeScrollView(PhotoAlbumViewer panel, Context context) {
		super(context);
		this.panel = panel;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		try {
    		// Every touch is refused while a page switch is settling.
    		if (this.panel.switching) {
    			return false;
    		}
    
    		// The start point is taken from the first event after a reset, usually the press.
    		if (downY == -1) {
    			downY = ev.getRawY();
    		}
    
    		switch (ev.getActionMasked()) {
    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_CANCEL:
    
    			float upY = ev.getRawY();
    			// Example: down at 500 and up at 700 gives -200, and beyond -threshold that goes
    			// to the previous page. An offset of +200 goes to the next page, and anything
    			// within the threshold snaps back.
    			float offset = downY - upY;
    
    			downY = -1;
    
    			if (offset < -BaseComponent.threshold) {
    				this.panel.scrollTo(ScrollTarget.TOP, true);
    			} else if (offset > BaseComponent.threshold) {
    				this.panel.scrollTo(ScrollTarget.NEXT, true);
    			} else {
    				this.panel.scrollTo(ScrollTarget.CURRENT, true);
    			}
    
    			break;
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}

		return super.dispatchTouchEvent(ev);
	}
}
