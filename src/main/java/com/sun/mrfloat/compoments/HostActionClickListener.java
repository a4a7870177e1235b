/*
 * Toggles the host main window's edit mode on every click; failures are reported to ErrorReporter
 * rather than thrown.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class HostActionClickListener implements View.OnClickListener {

    final MainWindow host;

    HostActionClickListener(MainWindow host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        try {
            host.toggleEditMode();
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
