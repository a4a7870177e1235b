/*
 * Scroll view for the main window. While the host has a draggedView, it sends every touch event
 * straight to that view instead of scrolling, so a drag keeps getting events after the finger
 * leaves the item. With no view being dragged it behaves as a normal ScrollView.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.sun.mrfloat.core.ErrorReporter;

final class InterceptScrollView extends ScrollView {

    final MainWindow host;

    InterceptScrollView(MainWindow host, Context ctx) {
        super(ctx);
        this.host = host;
    }

    @Override
    public final int getSolidColor() {
        return 0;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // true is returned if dispatching throws, so the event still counts as consumed.
        boolean handled = true;
        try {
            if (host.draggedView != null) {
                handled = host.draggedView.dispatchTouchEvent(ev);
            } else
                handled = super.dispatchTouchEvent(ev);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return handled;
    }
}
