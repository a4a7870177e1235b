package com.sun.mrfloat;

/**
 * One recorded touch: raw screen position and event time in milliseconds.
 */
final class TouchSample {
    final MinimizeDragMenu owner;
    public float x;
    public float y;
    public long time;

    public TouchSample(MinimizeDragMenu minimizeDragMenu, float x2, float y2, long time2) {
        this.owner = minimizeDragMenu;
        this.x = x2;
        this.y = y2;
        this.time = time2;
    }
}
