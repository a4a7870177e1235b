/*
 * Holds one raw screen position and its event time in milliseconds, for the velocity calculation
 * in MinimizeDragMenu's history.
 */
package com.sun.mrfloat;

final class TouchSample {
    final MinimizeDragMenu owner;
    public float x;
    public float y;
    public long time;

    public TouchSample(MinimizeDragMenu minimizeDragMenu, float x, float y, long time) {
        this.owner = minimizeDragMenu;
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
