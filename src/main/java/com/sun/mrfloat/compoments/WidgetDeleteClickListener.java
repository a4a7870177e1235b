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
            // Deleting is ignored while the grid is in edit mode.
            if (host.editMode) {
                return;
            }
            int resid = v.getId();
            // This id marks a child view; the widget's real id sits on its third ancestor.
            if (resid == 0x80000000) {
                // the widget's id is held by the third ancestor of the clicked view
                View vv = (View) v.getParent();
                vv = (View) vv.getParent();
                vv = (View) vv.getParent();
                resid = vv.getId();
            }
            // The list index is the view id minus widgetOffset. Example: offset 100 and id 103
            // give entry 3. The raw id goes to the confirm listener.
            final int widgetID = resid - host.widgetOffset;
            final int widgetId = resid;
            final HashMap info = (HashMap) host.widgetList.get(widgetID);

            String msg = host.service.getString(R.string.MainWindow_delete_widget_confirm
                    , (String) info.get("KEY_APP_WIDGET_NAME"));

            new CustomDialog(host.service, (byte) 0).withTitle(msg)
                    .withTitleIcon((Drawable) info.get("KEY_APP_WIDGET_ICON"))
                    .withPositiveButton(R.string.YES, new WidgetDeleteConfirmListener(this
                            , widgetId, info))
                    .withNegativeButton(R.string.NO, null).show();

        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
