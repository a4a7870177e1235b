/*
 * When run, goes from the held MinimizeDragMenu to the window in its owner field and calls restore
 * on that window.
 */
package com.sun.mrfloat;

/**
 * Calls restore on the owner's window. It is posted after minimize, so it runs later.
 */
final class RestoreRunnable implements Runnable {
    final MinimizeDragMenu owner;

    RestoreRunnable(MinimizeDragMenu minimizeDragMenu) {
        this.owner = minimizeDragMenu;
    }

    @Override
    public final void run() {
        this.owner.owner.restore();
    }
}
