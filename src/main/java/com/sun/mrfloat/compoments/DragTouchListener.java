/*
 * Handles touches on the main window's items. Outside edit mode it forwards them to TouchHelper
 * and turns short, still taps into clicks. In edit mode it drags the touched view by changing its
 * FrameLayout margins and reports each position to the host's dropItem. The host's draggedView
 * marks the view being dragged, so the start margins are captured once per drag.
 */
package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.TouchHelper;

final class DragTouchListener implements View.OnTouchListener {
    final MainWindow host;

    /**
     * Raw screen coordinates of the last down, and the margins the dragged view had when the drag
     * began; all are -1 before the first touch.
     */
    private float downRawX, downRawY;
    private int startLeftMargin, startTopMargin;

    DragTouchListener(MainWindow host) {
        this.host = host;
        downRawX = -1;
        downRawY = -1;
        startLeftMargin = -1;
        startTopMargin = -1;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        try {
            if (host.editMode) {
                v.clearAnimation();
                v.bringToFront();
            } else {
                if (v.getVisibility() == View.VISIBLE)
                    TouchHelper.handleTouch(event, v);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                // ACTION_DOWN falls through to here, so the down event also positions the view,
                // with a zero offset.
                case MotionEvent.ACTION_MOVE:
                    if (host.editMode) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                        // Start margins are captured only when a new view begins dragging, so
                        // later MOVE events offset from the original position instead of piling
                        // up.
                        if (host.draggedView != v) {
                            startLeftMargin = lp.leftMargin;
                            startTopMargin = lp.topMargin;
                            host.draggedView = v;
                        }
                        // Raw coordinates are used because the view itself moves; view-relative
                        // coordinates would shift with each margin change.
                        lp.leftMargin = (int) (startLeftMargin + event.getRawX() - downRawX);
                        lp.topMargin = (int) (startTopMargin + event.getRawY() - downRawY);
                        v.setLayoutParams(lp);
                        host.dropItem(v, lp.leftMargin, lp.topMargin, false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release in edit mode, dropItem gets the start margins with true.
                    if (host.editMode)
                        host.dropItem(v, startLeftMargin, startTopMargin, true);
                    // A click needs under 300 ms between down and up and movement under TOUCH_SLOP
                    // on both axes, in or out of edit mode.
                    if (event.getEventTime() - event.getDownTime() < 300
                            && Math.abs(downRawX - event.getRawX()) < BaseComponent.TOUCH_SLOP
                            && Math.abs(downRawY - event.getRawY()) < BaseComponent.TOUCH_SLOP)
                        v.performClick();
                    host.draggedView = null;
                    break;

                // Cancel and other actions end the drag like a release but never click.
                default:
                    if (host.editMode)
                        host.dropItem(v, startLeftMargin, startTopMargin, true);
                    host.draggedView = null;
                    break;
            }
            v.invalidate();
            // Every event is consumed; false is returned only when handling throws.
            result = true;
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return result;
    }
}
