/*
 * Waits for the widget's removal animation to end, then sends the WS service an intent of type
 * 172. The intent carries the widget's id and its WS id, read from the info map the confirm
 * listener holds. Start and repeat events are ignored.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.view.animation.Animation;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class WidgetRemoveAnimationListener implements Animation.AnimationListener {

    final WidgetDeleteConfirmListener parent;

    WidgetRemoveAnimationListener(WidgetDeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // The service is reached through the confirm listener, its click listener and the host
            // window.
            Intent intent = new Intent(parent.parent.host.service, WS.class);
            // Both ids are cast to Integer, so each map value must be an Integer or null; any
            // other type throws and is only reported.
            intent.putExtra("widgetid"
                    , (Integer) parent.widgetInfo.get("KEY_APP_WIDGET_ID"));
            intent.putExtra("widgetWSID"
                    , (Integer) parent.widgetInfo.get("KEY_APP_WIDGET_WSID"));
            intent.putExtra("type", 172);
            parent.parent.host.service.startService(intent);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
