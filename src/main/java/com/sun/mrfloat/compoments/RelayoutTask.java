/*
 * Runnable that keeps a width and height fixed at construction and, when run, lays out the main
 * window's grid at that size, reporting any failure.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

final class RelayoutTask implements Runnable {

    final MainWindow host;
    final int width;
    final int height;

    RelayoutTask(MainWindow host, int width, int height) {
        this.host = host;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        try {
            host.layoutGrid(width, height);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
