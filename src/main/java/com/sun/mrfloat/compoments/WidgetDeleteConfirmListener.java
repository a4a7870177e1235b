/*
 * After the delete dialog is confirmed, shrinks the widget's item view to nothing. Through
 * WidgetRemoveAnimationListener, it then asks the WS service to remove the widget once the shrink
 * ends.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.HashMap;

final class WidgetDeleteConfirmListener implements DialogInterface.OnClickListener {

    final WidgetDeleteClickListener parent;
    final int slot;
    final HashMap widgetInfo;

    WidgetDeleteConfirmListener(WidgetDeleteClickListener parent, int slot, HashMap info) {
        this.parent = parent;
        this.slot = slot;
        widgetInfo = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Scales from full size to zero about the view's centre over 50 ms; fillAfter keeps it at
        // zero size after the animation ends.
        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(50);
        anim.setFillAfter(true);
        parent.host.itemViews[slot].startAnimation(anim);
        // Setting the listener after startAnimation still works, because the animation only begins
        // on the view's next draw.
        anim.setAnimationListener(new WidgetRemoveAnimationListener(this));
    }
}
