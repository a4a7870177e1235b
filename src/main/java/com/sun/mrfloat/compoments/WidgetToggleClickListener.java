package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class WidgetToggleClickListener implements View.OnClickListener {

    final MainWindow host;

    WidgetToggleClickListener(MainWindow host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        try {
            // In edit mode the view id indexes itemVisible. The flag flips and the grid is
            // laid out again at the current size.
            if (host.editMode) {
                int id = v.getId();
                host.itemVisible[id] = !host.itemVisible[id];
                host.layoutGrid(host.parentView.getWidth(), host.parentView.getHeight());
            } else
                MainWindow.startItem(host, v.getId());
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
