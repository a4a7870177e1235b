/*
 * Handles a click on a widget's delete control outside edit mode; in edit mode clicks do nothing.
 * It finds the widget's view id and maps it to an entry in the host's widgetList. It then shows a
 * yes/no dialog titled with the widget's name and icon. Confirming passes the view id and the
 * entry to WidgetDeleteConfirmListener.
 */
package com.sun.mrfloat.compoments;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.HashMap;

final class WidgetDeleteClickListener implements View.OnClickListener {

    final MainWindow host;

    WidgetDeleteClickListener(MainWindow host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (host.editMode) {
                return;
            }
            int viewId = v.getId();
            if (viewId == Integer.MIN_VALUE) {
                // the widget's id is held by the third ancestor of the clicked view
                View ancestor = (View) v.getParent();
                ancestor = (View) ancestor.getParent();
                ancestor = (View) ancestor.getParent();
                viewId = ancestor.getId();
            }
            // View ids are offset from list positions by widgetOffset; with offset 20, id 22
            // selects widgetList entry 2.
            final int listIndex = viewId - host.widgetOffset;
            final HashMap info = (HashMap) host.widgetList.get(listIndex);

            String msg = host.service.getString(R.string.MainWindow_delete_widget_confirm
                    , (String) info.get("KEY_APP_WIDGET_NAME"));

            // The positive button gets the view id, not the list index, and that id later indexes
            // the host's itemViews.
            new CustomDialog(host.service, (byte) 0).withTitle(msg)
                    .withTitleIcon((Drawable) info.get("KEY_APP_WIDGET_ICON"))
                    .withPositiveButton(R.string.YES, new WidgetDeleteConfirmListener(this
                            , viewId, info))
                    .withNegativeButton(R.string.NO, null).show();

        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
