/*
 * Touch listener that hides the owner's options on any touch. It returns false, so the touch is
 * not consumed and the touched view still handles it.
 */
package com.sun.mrfloat;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class TouchDismissListener implements View.OnTouchListener {
    TouchDismissListener(ViewManager owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            owner.hideOptions();
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return false;
    }

    final ViewManager owner;
}
