/*
 * Keeps a sliding window of at most five touch samples: before each add, once five are held, the
 * oldest entry at index 0 is dropped.
 */
package com.sun.mrfloat;

import java.util.ArrayList;

final class BoundedTouchHistory extends ArrayList {
	final MinimizeDragMenu owner;

    BoundedTouchHistory(MinimizeDragMenu minimizeDragMenu) {
        this.owner = minimizeDragMenu;
    }

    @Override
    public final boolean add(Object event) {
        TouchSample touchEvent = (TouchSample) event;
        if (size() >= 5) {
            remove(0);
        }
        return super.add(touchEvent);
    }
}
