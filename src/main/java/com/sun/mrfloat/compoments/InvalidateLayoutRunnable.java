/*
 * Redraws the font size bar and asks for a new layout. FontSizeScaleListener posts it to the owner
 * view, so it runs after the listener's call returns and the bar's progress has been set.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

final class InvalidateLayoutRunnable implements Runnable {

    final FontSizeScaleListener owner;

    InvalidateLayoutRunnable(FontSizeScaleListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.owner.fontSizeBar.invalidate();
            this.owner.owner.fontSizeBar.requestLayout();
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }
}
