/*
 * Runnable posted by CopyProgressHandler that scrolls its window's log view, reached as
 * owner.owner.scrollView, to the bottom so the newest line shows.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class CopyScrollLogRunnable implements Runnable {

    final CopyProgressHandler owner;

    CopyScrollLogRunnable(CopyProgressHandler owner) {
        this.owner = owner;
    }

    /**
     * Posted, so the scroll happens after the appended log line is laid out.
     */
    @Override
    public final void run() {
        try {
            this.owner.owner.scrollView.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }
}
