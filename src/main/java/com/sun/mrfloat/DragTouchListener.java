/*
 * Tells a tap from a drag on the owner component. Down and move events mark the owner as dragging
 * (state 103) once the finger leaves TOUCH_SLOP. While dragging, each event is offset by the
 * view's left edge and any pending long press is cancelled. A quick release without dragging posts
 * a MinimizeRunnable, which hides the owner. Every event is consumed.
 */
package com.sun.mrfloat;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class DragTouchListener implements View.OnTouchListener {
	final BaseComponent owner;
	/**
	 * downTime and the raw down coordinates start at 0 and -1 until the first ACTION_DOWN records
	 * real values.
	 */
	long downTime = 0;
	float downRawX = -1;
	float downRawY = -1;

    DragTouchListener(BaseComponent baseComponent) {
		owner = baseComponent;
	}

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = event.getEventTime();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // fall through: the down event is checked for dragging too
                case MotionEvent.ACTION_MOVE:
                    // Nothing in this listener clears state 103, so once a gesture passes the
                    // slop, later events keep being handled as a drag.
                    if (Math.abs(this.downRawX - event.getRawX()) > BaseComponent.TOUCH_SLOP || Math.abs(this.downRawY - event.getRawY()) > BaseComponent.TOUCH_SLOP)
                        this.owner.dragState = 103;
                    if (this.owner.dragState == 103) {
                        // Offsets the event's x by the view's left edge, then cancels any pending
                        // long press so a drag cannot also fire one.
                        event.offsetLocation(view.getLeft(), 0.0f);
                        if (this.owner.longPressTimer != null)
                            this.owner.longPressTimer.cancel();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap is a release within 300 ms, never marked as a drag, that moved
                    // strictly less than TOUCH_SLOP on both axes. post defers the hide to a later
                    // pass of the view's message queue.
                    if (this.owner.dragState != 103 && event.getEventTime() - this.downTime < 300) {
                        if (Math.abs(this.downRawX - event.getRawX()) < BaseComponent.TOUCH_SLOP)
                            if (Math.abs(this.downRawY - event.getRawY()) < BaseComponent.TOUCH_SLOP)
                                this.owner.post(new MinimizeRunnable(this));
                    }
                // ACTION_UP falls through to here, so every path returns true.
                default:
                    return true;
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception exception) {
            ErrorReporter.report();
        }
        return true;
    }
}
